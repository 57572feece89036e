/*
 * Holds one process-wide CookieStore in a mutable static field, null until assigned.
 */
package com.obnovan.sy.ToolsBox.http;

import org.apache.http.client.CookieStore;

/**
 * 发送验证码时的会话，注册时继续使用
 */
public class MyCookieStore {

    public static CookieStore cookieStore = null;
}
