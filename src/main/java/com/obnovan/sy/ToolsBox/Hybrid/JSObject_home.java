/*
 * Turns home-page JavaScript calls into Android screens. Most hooks put a fixed Chinese title
 * under "top_center" and the page's link under "url" into a Bundle, then open WebViewActivity with
 * it, so one generic web screen serves many pages. Other hooks open SecondClass, Shop or
 * PayDemoActivity with ids or order fields. hometheme recolours the host Activity's top bar, so
 * the context given must be that Activity.
 */
package com.obnovan.sy.ToolsBox.Hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obnovan.sy.R;
import com.obnovan.sy.ThirdParty.pay_Alipay.PayDemoActivity;
import com.obnovan.sy.WeiKe.course.SecondClass;
import com.obnovan.sy.WeiKe.course.Shop;
import com.obnovan.sy.WeiKe.user.WebViewActivity;
import com.obnovan.sy.WeiKe.user.account.login.LoginFirstActivity;

import java.util.ArrayList;
import java.util.List;

public class JSObject_home extends JSObject {

    /**
     * Separate from JSObject's private context, which setContext fills; every method here uses
     * this one, set by the constructor.
     */
    private Context context;

    //从html的javascript中调用提供的对象的方法，并传递参数
    public JSObject_home(Context context) {
        this.context = context;
    }


    @JavascriptInterface
    public String JsCallAndroid() {
        // Shows a short toast and returns a fixed string, which the calling JavaScript receives as
        // the call's result.
        Toast.makeText(context, "JsCallAndroid", Toast.LENGTH_SHORT).show();
        return "JS call Andorid";
    }

    @Override
    @JavascriptInterface
    public void redirect_login(String rurl) {
        // Unlike the base version, rurl is dropped, so the login screen gets no "url" extra.
        context.startActivity(new Intent(context, LoginFirstActivity.class));
    }

    @JavascriptInterface
    public void hometheme(final String name) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "b" picks AppTheme_trans; any other value picks the
                // transparent colour, and a null name throws inside the Runnable.
                if (name.equals("b")) {
                    ((Activity) context).findViewById(R.id.home_topbar).setBackgroundColor(context.getResources().getColor(R.color.AppTheme_trans));
                } else {
                    ((Activity) context).findViewById(R.id.home_topbar).setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            }
        });
    }

    @JavascriptInterface
    public void redirect_login() {
    }

    public String[] searchhistory() {
        List<String> datalist = new ArrayList<String>();
        SharedPreferences recsp = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        return null;
    }

    @Override
    @JavascriptInterface
    public void Catagory(String link) {

        Bundle bn = new Bundle();
        bn.putString("top_center", "分类");
        bn.putString("url", link);

        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context is not an Activity;
        // every WebViewActivity launch below adds the same flag.
        context.startActivity(
                new Intent(context, WebViewActivity.class)
                        .putExtras(bn)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    @Override
    @JavascriptInterface
    public void SecondClass(String link) {
        // The link argument goes out as the first_class_id extra, not as a URL, so the page must
        // send the category id here.
        context.startActivity(
                new Intent(context, SecondClass.class)
                        .putExtra("first_class_id", link)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    @JavascriptInterface
    public void Search(String link) {
        Bundle bn = new Bundle();
        bn.putString("shop_id", link);
        // Opens the native Shop screen with the argument as "shop_id"; no FLAG_ACTIVITY_NEW_TASK
        // is added, so it joins the caller's task.
        context.startActivity(
                new Intent(context, Shop.class)
                        .putExtras(bn)
        );
    }

    @JavascriptInterface
    public void ShopDetail(String link, String title) {
        Bundle bn = new Bundle();
        bn.putString("top_center", title);
        bn.putString("url", link);
        context.startActivity(
                new Intent(context, WebViewActivity.class)
                        .putExtras(bn)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    @JavascriptInterface
    public void Cart(String link) {

        Bundle bn = new Bundle();
        bn.putString("top_center", "购物车");
        bn.putString("url", link);
        context.startActivity(
                new Intent(context, WebViewActivity.class)
                        .putExtras(bn)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    @Override
    @JavascriptInterface
    public void CourseDetail(String link) {
        Bundle bn = new Bundle();
        bn.putString("top_center", "课程详情");
        bn.putString("url", link);
        context.startActivity(
                new Intent(context, WebViewActivity.class)
                        .putExtras(bn)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    @Override
    @JavascriptInterface
    public void Buy(String link) {
        Toast.makeText(context, "ddd", Toast.LENGTH_LONG).show();

        Bundle bn = new Bundle();
        bn.putString("top_center", "确认订单");
        bn.putString("url", link);
        context.startActivity(
                new Intent(context, WebViewActivity.class)
                        .putExtras(bn)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    @JavascriptInterface
    public void ChoosePayWay(String link) {
        Bundle bn = new Bundle();
        bn.putString("top_center", "选择支付方式");
        bn.putString("url", link);
        context.startActivity(
                new Intent(context, WebViewActivity.class)
                        .putExtras(bn)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    //启动支付宝支付页面
    @JavascriptInterface
    public void Pay(String subject, String body, String price) {
        // All three values are forwarded unparsed, as the caller's strings, under the keys
        // subject, body and price.
        Bundle bn = new Bundle();
        bn.putString("subject", subject);
        bn.putString("body", body);
        bn.putString("price", price);
        context.startActivity(
                new Intent(context, PayDemoActivity.class)
                        .putExtras(bn)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    @JavascriptInterface
    public void showShare() {

    }

    @JavascriptInterface
    public void baikecontent(String url) {
        // Takes the text between the last "/" and the last "." as the id, e.g. "a/b/42.html" gives
        // "42"; a URL with no "." after its last "/" makes substring throw.
        String id = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));

        Bundle bn = new Bundle();
        bn.putString("top_center", "百科详情");
        // Only the extracted id survives; it is appended to a fixed base address to form the page
        // URL.
        bn.putString("url", "http://m.school.example/api/baike/" + id + ".html");
        context.startActivity(
                new Intent(context, WebViewActivity.class)
                        .putExtras(bn)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }
}
