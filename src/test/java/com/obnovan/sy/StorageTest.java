/*
 * Checks several storage helpers. These are Local's cookie store and mySharepreference, the copy
 * of CustomApplication.cookie into a WebView's CookieManager by MyInitWebView, DataCleanManager's
 * size text and cleaning, the swipe-to-finish layout, and ActivityUtil's activity list.
 */
package com.obnovan.sy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.obnovan.sy.ToolsBox.Hybrid.JSObject_home;
import com.obnovan.sy.ToolsBox.Hybrid.MyInitWebView;
import com.obnovan.sy.ToolsBox.http.Local;
import com.obnovan.sy.ToolsBox.http.mySharepreference;
import com.obnovan.sy.ToolsBox.utils.CustomApplication;
import com.obnovan.sy.ToolsBox.utils.DataCleanManager;
import com.obnovan.sy.WeiKe.user.SettingActivity;
import com.obnovan.sy.WeiKe.user.account.login.LoginFirstActivity;
import com.sy_library.utils.ActivityUtil;

import java.io.File;
import java.nio.file.Files;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StorageTest extends AppCase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void localAndSharePreferenceKeepValues() {
        // Local reads and writes through the preferences handed to setShared, so this call comes
        // before the other Local calls. With two cookies in the client, getCookie then returns the
        // JSESSIONID value abc, not the theme cookie.
        Local.setShared(app.getSharedPreferences("local", Context.MODE_PRIVATE));
        assertFalse(Local.hasCookie());
        DefaultHttpClient client = new DefaultHttpClient();
        client.getCookieStore().addCookie(new BasicClientCookie("JSESSIONID", "abc"));
        client.getCookieStore().addCookie(new BasicClientCookie("theme", "dark"));
        Local.saveCookie(client);
        assertTrue(Local.hasCookie());
        assertEquals("abc", Local.getCookie());

        mySharepreference.getMysh().setsh(app, "search_history", "last", "java");
        assertEquals("java", mySharepreference.getMysh().getsh(app, "search_history", "last"));
        // A key that was never set reads back as an empty string.
        assertEquals("", mySharepreference.getMysh().getsh(app, "search_history", "none"));
    }

    @Test
    public void webViewGetsTheSessionCookie() {
        BasicClientCookie cookie = new BasicClientCookie("JSESSIONID", "s42");
        cookie.setDomain("m.campus.example");
        cookie.setPath("/");
        // CustomApplication.cookie is static, so the finally block sets it back to null to keep it
        // out of later tests.
        CustomApplication.cookie = cookie;
        try {
            Activity activity = Robolectric.setupActivity(LoginFirstActivity.class);
            String url = "http://m.campus.example/api/home/";
            new MyInitWebView(activity, new WebView(activity), url, new JSObject_home(activity), "jsobject_home", null, false, false);
            // Constructing MyInitWebView alone must place the cookie in CookieManager for the
            // URL's host.
            assertTrue(CookieManager.getInstance().getCookie(url).contains("JSESSIONID=s42"));
        } finally {
            CustomApplication.cookie = null;
        }
    }

    @Test
    public void cacheSizeIsSummedAndCleaned() throws Exception {
        File cache = app.getCacheDir();
        // An empty directory reads 0.0Byte. 1024 bytes plus 512 bytes in the subfolder give 1536
        // bytes, shown as 1.50KB. Adding 1258291 - 1536 bytes brings the total to 1258291 bytes,
        // which is about 1.20 times 1048576, so it shows as 1.20MB.
        assertEquals("0.0Byte", DataCleanManager.getCacheSize(cache));
        new File(cache, "pages").mkdir();
        Files.write(new File(cache, "a.bin").toPath(), new byte[1024]);
        Files.write(new File(cache, "pages/b.bin").toPath(), new byte[512]);
        assertEquals("1.50KB", DataCleanManager.getCacheSize(cache));
        Files.write(new File(cache, "c.bin").toPath(), new byte[1258291 - 1536]);
        assertEquals("1.20MB", DataCleanManager.getCacheSize(cache));
        DataCleanManager.cleanInternalCache(app);
        assertEquals(0, cache.listFiles().length);
    }

    /**
     * Drags horizontally from x 10 to x 10 + distance on a single timestamp, as a down, one move
     * and an up.
     */
    private static void swipe(View view, float distance) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + distance, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10 + distance, 10, 0));
    }

    @Test
    public void slidingRightFinishesOnlyPastHalfTheWidth() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        View layout = settings.findViewById(R.id.sildingFinishLayout);
        assertTrue(layout.getWidth() > 0);
        // A drag of a quarter of the width must not finish the screen, while three quarters must.
        // This pins the finish threshold between those two distances.
        swipe(layout, layout.getWidth() / 4f);
        assertFalse(settings.isFinishing());
        swipe(layout, layout.getWidth() * 3 / 4f);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void removeLastActivityFinishesTheLastLoginScreen() {
        LoginFirstActivity first = Robolectric.setupActivity(LoginFirstActivity.class);
        LoginFirstActivity last = Robolectric.setupActivity(LoginFirstActivity.class);
        // Two login screens are set up, and removeLastActivity must finish only the most recently
        // created one.
        ActivityUtil.removeLastActivity();
        assertTrue(last.isFinishing());
        assertFalse(first.isFinishing());
    }
}
