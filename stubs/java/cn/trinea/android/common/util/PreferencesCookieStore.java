/*
 * Stand-in for trinea's PreferencesCookieStore (cn.trinea.android.common.util), which no registry
 * serves: an Apache CookieStore kept in SharedPreferences, so cookies outlive the client and the process.
 */
package cn.trinea.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreferencesCookieStore implements CookieStore {

    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private final SharedPreferences cookiePrefs;

    public PreferencesCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
    }

    private static String key(Cookie cookie) {
        return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        String key = key(cookie);
        if (cookie.isExpired(new Date())) {
            cookiePrefs.edit().remove(key).commit();
        } else {
            Date expiry = cookie.getExpiryDate();
            cookiePrefs.edit().putString(key, cookie.getName() + "\n" + cookie.getValue() + "\n"
                    + cookie.getDomain() + "\n" + cookie.getPath() + "\n"
                    + (expiry == null ? "" : expiry.getTime())).commit();
        }
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<Cookie>();
        for (Object value : cookiePrefs.getAll().values()) {
            String[] fields = value.toString().split("\n", -1);
            BasicClientCookie cookie = new BasicClientCookie(fields[0], fields[1]);
            cookie.setDomain(fields[2]);
            cookie.setPath(fields[3]);
            if (!fields[4].isEmpty()) {
                cookie.setExpiryDate(new Date(Long.parseLong(fields[4])));
            }
            cookies.add(cookie);
        }
        return cookies;
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        SharedPreferences.Editor editor = cookiePrefs.edit();
        boolean cleared = false;
        for (Cookie cookie : getCookies()) {
            if (cookie.isExpired(date)) {
                editor.remove(key(cookie));
                cleared = true;
            }
        }
        editor.commit();
        return cleared;
    }

    @Override
    public synchronized void clear() {
        cookiePrefs.edit().clear().commit();
    }
}
