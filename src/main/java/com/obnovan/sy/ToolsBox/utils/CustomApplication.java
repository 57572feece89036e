/*
 * Stores the application object in a static field on creation so getcustomapplication can reach
 * it; that method returns null before onCreate runs. Also holds a process-wide session cookie that
 * setCookie overwrites and a download flag. The nickname is read from login_history and is empty
 * when unsaved.
 */
package com.obnovan.sy.ToolsBox.utils;

import android.app.Application;

import org.apache.http.cookie.Cookie;

public class CustomApplication extends Application {

    private static CustomApplication customApplication;
    /**
     * 登录后的会话cookie，WebView 加载页面时带上
     */
    public static Cookie cookie = null;
    private boolean download = false;

    @Override
    public void onCreate() {
        super.onCreate();
        customApplication = this;
    }

    public static CustomApplication getcustomapplication() {
        return customApplication;
    }

    public void setCookie(Cookie cookie) {
        CustomApplication.cookie = cookie;
    }

    public String getNickname() {
        return new SharePreferenceUtil(this, "login_history").getNickname();
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
