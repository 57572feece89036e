/*
 * Static values for the session cookie; the class holds no other state.
 */
package com.obnovan.sy.Config;

public class Constants {

    /**
     * 会话cookie的名字和域
     */
    public static final String COOKIE_NAME = "JSESSIONID";
    public static final String COOKIE_DOMAIN = "dada.example";
}
