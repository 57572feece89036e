/*
 * Keeps a session cookie value in SharedPreferences under Constants.COOKIE_NAME and moves it
 * between an Apache DefaultHttpClient and storage. setShared must be called first, since every
 * other method reads the static shared field. saveCookie copies the named cookie out of a client's
 * store, and setRequestCookies rebuilds it into a client's store for later requests.
 */
package com.obnovan.sy.ToolsBox.http;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obnovan.sy.Config.Constants;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

public class Local {

    private static SharedPreferences shared;

    public static void setShared(SharedPreferences shared) {
        Local.shared = shared;
    }

    public static void saveStrCookie(String cookie){

        SharedPreferences.Editor editor = shared.edit();
        editor.putString(Constants.COOKIE_NAME, cookie);
        editor.commit();

    }

    /**
     * Returns false both when the key is missing and when it holds an empty string.
     */
    public static boolean hasCookie(){
        String _session_id = shared.getString(Constants.COOKIE_NAME, null);

        if (_session_id != null && !_session_id.equals("")){
            return true;
        }else {
            return false;
        }


    }

    public static String getCookie(){
        String _session_id = shared.getString(Constants.COOKIE_NAME, null);

        return _session_id;
    }


    /**
     * Only a cookie whose name equals Constants.COOKIE_NAME is kept; with several matches the last
     * wins, and with none an empty string is saved, which makes hasCookie return false.
     */
    public static void saveCookie(DefaultHttpClient httpClient){

        List<Cookie> cookies = httpClient.getCookieStore().getCookies();

        String strCookie = "";

        for (Cookie cookie : cookies) {

            if (Constants.COOKIE_NAME.equals(cookie.getName()))
                strCookie = cookie.getValue(); //sessionId

        }

        saveStrCookie(strCookie);

    }

    /**
     * 把保存的cookie加入请求
     *
     * @param httpClient
     */
    private void setRequestCookies(DefaultHttpClient httpClient) {
        // Nothing is added when the stored value is missing or empty; otherwise a version-0 cookie
        // with path "/" and Constants.COOKIE_DOMAIN is rebuilt from it.
        String cookie = Local.getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            BasicClientCookie c = new BasicClientCookie(Constants.COOKIE_NAME, cookie);
            c.setVersion(0);
            c.setPath("/");
            c.setDomain(Constants.COOKIE_DOMAIN);
            httpClient.getCookieStore().addCookie(c);
        }
    }

}
