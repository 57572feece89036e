/*
 * Checks that JSObject_home calls from page scripts open the right screens and recolour the home
 * top bar. JUnit builds a new instance per test, so each test gets a fresh Main_FA and bridge.
 * After each bridge call, next takes the activity that main started, and the test builds that
 * activity from the intent. It then checks the title, the loaded URL and, for web pages, the
 * registered jsobject_home interface.
 */
package com.obnovan.sy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnovan.sy.ThirdParty.pay_Alipay.PayDemoActivity;
import com.obnovan.sy.ToolsBox.Hybrid.JSObject_home;
import com.obnovan.sy.WeiKe.course.SecondClass;
import com.obnovan.sy.WeiKe.course.Shop;
import com.obnovan.sy.WeiKe.home.Main_FA;
import com.obnovan.sy.WeiKe.user.WebViewActivity;
import com.obnovan.sy.WeiKe.user.account.login.LoginFirstActivity;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BridgeTest extends AppCase {

    private final Main_FA main = Robolectric.setupActivity(Main_FA.class);
    private final JSObject_home bridge = new JSObject_home(main);

    private Intent next(Class<?> expected) {
        // getNextStartedActivity consumes intents in start order, so the checks must follow the
        // bridge calls in the same order.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void assertWebPage(String title, String url) {
        Activity page = Robolectric.buildActivity(WebViewActivity.class, next(WebViewActivity.class)).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.top_txt_name)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("jsobject_home"));
    }

    /** Page scripts reach the bridge on a thread of their own; the top bar may change only on the UI thread. */
    private int topbarColourAfter(Runnable bridgeCall) throws InterruptedException {
        // The top bar background must be a ColorDrawable for these casts to work.
        View topbar = main.findViewById(R.id.home_topbar);
        int before = ((ColorDrawable) topbar.getBackground()).getColor();
        Thread thread = new Thread(bridgeCall);
        thread.start();
        thread.join();
        // The colour must be unchanged after join: the bridge has to post its change to the main
        // looper instead of touching the view from the worker thread.
        assertEquals(before, ((ColorDrawable) topbar.getBackground()).getColor());
        // Running the queued main-looper work applies the posted change, which is then read back.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ColorDrawable) topbar.getBackground()).getColor();
    }

    @Test
    public void webPagesOpenWithTheirTitles() {
        bridge.Catagory("http://m.campus.example/c/1");
        assertWebPage("分类", "http://m.campus.example/c/1");
        bridge.CourseDetail("http://m.campus.example/course/7");
        assertWebPage("课程详情", "http://m.campus.example/course/7");
        bridge.Buy("http://m.campus.example/buy/7");
        assertWebPage("确认订单", "http://m.campus.example/buy/7");
        bridge.ChoosePayWay("http://m.campus.example/pay/7");
        assertWebPage("选择支付方式", "http://m.campus.example/pay/7");
        bridge.Cart("http://m.campus.example/cart");
        assertWebPage("购物车", "http://m.campus.example/cart");
        bridge.ShopDetail("http://m.campus.example/shop/3", "某机构");
        assertWebPage("某机构", "http://m.campus.example/shop/3");
        bridge.baikecontent("http://m.school.example/baike/42.html");
        // baikecontent is expected to rewrite its URL by inserting /api after the host, so
        // /baike/42.html becomes /api/baike/42.html.
        assertWebPage("百科详情", "http://m.school.example/api/baike/42.html");
    }

    @Test
    public void searchPayLoginAndSecondClassOpenTheirScreens() {
        bridge.Search("http://m.campus.example/shop/9");
        Activity shop = Robolectric.buildActivity(Shop.class, next(Shop.class)).setup().get();
        assertEquals("机构", ((TextView) shop.findViewById(R.id.top_txt_name)).getText().toString());
        assertEquals("http://m.campus.example/shop/9", shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());

        bridge.Pay("课程", "Java 入门", "9.9");
        Activity pay = Robolectric.buildActivity(PayDemoActivity.class, next(PayDemoActivity.class)).setup().get();
        // Only the body is checked: the second Pay argument must reach tv_body.
        assertEquals("Java 入门", ((TextView) pay.findViewById(R.id.tv_body)).getText().toString());

        bridge.redirect_login("http://m.campus.example/");
        next(LoginFirstActivity.class);

        bridge.SecondClass("2");
        Activity second = Robolectric.buildActivity(SecondClass.class, next(SecondClass.class)).setup().get();
        // SecondClass("2") should take its title from index 1 of first_class_item, so the argument
        // counts from 1. The page should load the fixed class URL whatever the argument.
        assertEquals(main.getResources().getStringArray(R.array.first_class_item)[1],
                ((TextView) second.findViewById(R.id.top_txt_name)).getText().toString());
        WebView web = (WebView) second.findViewById(R.id.webview);
        assertEquals("http://m.campus.example/api/class", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("jsobject_home"));
    }

    @Test
    public void homethemeColoursTheTopBar() throws Exception {
        // "b" gives the AppTheme_trans colour and "a" gives 0, a fully transparent ARGB value.
        assertEquals(main.getResources().getColor(R.color.AppTheme_trans), topbarColourAfter(() -> bridge.hometheme("b")));
        assertEquals(0, topbarColourAfter(() -> bridge.hometheme("a")));
    }
}
