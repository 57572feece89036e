/*
 * Checks the Main_FA tab screen: the page each tab's WebView loads, the title text for each tab,
 * the home search box and pull-to-refresh, the course list's swipe refresh, and the user tab's
 * switch between logged-out and logged-in panels. The field initializer sets up a fresh Main_FA
 * for every test method, since JUnit creates a new test instance per method. tab() clicks and then
 * idles the main looper, so work posted by the click is done before the asserts run.
 */
package com.obnovan.sy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovan.sy.WeiKe.home.Main_FA;
import com.obnovan.sy.WeiKe.home.SearchActivity;
import com.obnovan.sy.WeiKe.user.WebViewActivity;
import com.yalantis.phoenix.PullToRefreshView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTest extends AppCase {

    private final Main_FA main = Robolectric.setupActivity(Main_FA.class);

    /**
     * Reads the last URL given to the WebView with this id from its Robolectric shadow. The shadow
     * records loadUrl calls instead of fetching pages, so the value is exactly what the app asked
     * to load.
     */
    private String lastUrl(int webViewId) {
        return shadowOf((WebView) main.findViewById(webViewId)).getLastLoadedUrl();
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.top_txt_name)).getText().toString();
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnHomeAndSwitchesTabs() {
        assertEquals("http://m.campus.example/api/home/", lastUrl(R.id.home_webview));
        tab(R.id.tab_course);
        assertEquals("课程", title());
        assertEquals("http://m.campus.example/api/catalog/category", lastUrl(R.id.webview));
        tab(R.id.tab_user);
        assertEquals("我的学社", title());
        tab(R.id.tab_home);
        assertNotNull(main.findViewById(R.id.home_webview));
    }

    @Test
    public void homeSearchBoxOpensSearchAndPullReloads() {
        main.findViewById(R.id.search_et_input).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        WebView home = (WebView) main.findViewById(R.id.home_webview);
        // Loading about:blank first means the later URL assert passes only if the pull loads the
        // home page again.
        home.loadUrl("about:blank");
        PullToRefreshView pull = (PullToRefreshView) main.findViewById(R.id.pull_to_refresh);
        long t = SystemClock.uptimeMillis();
        // The gesture is a down, two moves and an up, all with one timestamp. It drags from y 10
        // to y 900, an 890 pixel vertical pull, with x held at 100.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 30, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 900, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        // The top bar is hidden while the refresh runs. Advancing the looper by one second must
        // bring it back and reload the home URL.
        assertEquals(View.GONE, main.findViewById(R.id.home_topbar).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_topbar).getVisibility());
        assertEquals("http://m.campus.example/api/home/", lastUrl(R.id.home_webview));
    }

    @Test
    public void coursesSwipeReloads() throws Exception {
        tab(R.id.tab_course);
        WebView web = (WebView) main.findViewById(R.id.webview);
        web.loadUrl("about:blank");
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener. Reading it
        // by reflection lets the test call onRefresh directly instead of simulating a drag.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_container))).onRefresh();
        assertEquals("http://m.campus.example/api/catalog/category", lastUrl(R.id.webview));
    }

    @Test
    public void userTabShowsLoginStateAndCardsOpenWebPages() {
        tab(R.id.tab_user);
        // With no login_history data, the logged-out panel shows. After a phone, a nickname and
        // sex 2 are written and the tab is selected again, the name, the image_sexw icon and the
        // logged-in panel appear.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_haslogin).getVisibility());

        main.getSharedPreferences("login_history", Context.MODE_PRIVATE).edit()
                .putString("phone", "13800000002").putString("nickname", "小红").putInt("sex", 2).commit();
        tab(R.id.tab_user);
        assertEquals("小红", title());
        assertEquals(R.drawable.image_sexw, shadowOf(((ImageView) main.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_haslogin).getVisibility());

        // The intent the card started is used to build a real WebViewActivity, so the title and
        // URL that page receives can be checked.
        main.findViewById(R.id.tab_2_rl).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, card).setup().get();
        assertEquals("订单", ((TextView) page.findViewById(R.id.top_txt_name)).getText().toString());
        assertEquals("http://m.campus-app.example/api/personalcenter/orderlist",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
