/*
 * Prepares a WebView as MyInitWebView does: it enables JavaScript and storage, copies the app
 * session cookie for the URL, loads the URL and registers the bridge object. Here built-in zoom is
 * on and the client is created with true. Refreshing goes through a PullToRefreshView instead,
 * which hides the home top bar during the pull and reloads the URL once the pull closes.
 */
package com.obnovan.sy.ToolsBox.Hybrid;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obnovan.sy.ToolsBox.utils.CustomApplication;
import com.obnovan.sy.ToolsBox.view.Loading_Dialog;
import com.yalantis.phoenix.PullToRefreshView;

import org.apache.http.cookie.Cookie;

public class MyInitWebView_pulltorefresh {

	private String TAG;
	private Context context;
	private String url;
	private JSObject jsobject;
	private String obname;
	private WebView webView;
	private WebSettings webSettings;
	private LinearLayout home_topbar;

	private MyWebChromeClient chromeClient;
	private MyWebViewClient WVClient;
	private Loading_Dialog loadingdialog;
	private PullToRefreshView pullToRefreshView;

	private String errorHtml = "<html><body style='align:center'>"
			+ "<h1>确保网络连接正常!</h1>" + "</body></html>";

	private Handler mHandler = new Handler();

	public MyInitWebView_pulltorefresh(Context context, WebView webView,
                                       String url, JSObject jsobject, String obname,
                                       PullToRefreshView pullToRefreshView,
                                       LinearLayout home_topbar) {
		this.context = context;
		this.webView = webView;
		this.url = url;
		this.jsobject = jsobject;
		this.obname = obname;
		this.pullToRefreshView = pullToRefreshView;
		this.home_topbar = home_topbar;
		initWebView();
		// The pull listener is wired only when a view is given; home_topbar is then used on every
		// refresh, so it must not be null.
		if (pullToRefreshView != null) {
			initpullToRefreshView();
		}
	}

	public void initWebView() {
		WVClient = new MyWebViewClient(context, true);
		chromeClient = new MyWebChromeClient();
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSavePassword(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		Cookie sessionCookie = CustomApplication.cookie;
		if (sessionCookie != null) {
			String cookieString = sessionCookie.getName() + "="
					+ sessionCookie.getValue() + "; domain="
					+ sessionCookie.getDomain() + ";path="
					+ sessionCookie.getPath();
			// Storing the cookie before loadUrl lets the first request carry the session.
			cookieManager.setCookie(url, cookieString);
			CookieSyncManager.getInstance().sync();
			Log.i("mssg", sessionCookie.getName() + " cookieString");
		}
		webView.loadUrl(url);
		webView.setWebViewClient(WVClient);
		webView.setWebChromeClient(chromeClient);
		// Page scripts reach jsobject's bridge methods under the name obname.
		webView.addJavascriptInterface(jsobject, obname);
	}

	public void myloadurl() {
		webView.loadUrl(url);
	}

	public void initpullToRefreshView() {
		pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// No network check is made here, unlike MyInitWebView; the bar is hidden at once
				// while the refresh animation plays.
				home_topbar.setVisibility(View.GONE);
				// After a fixed 1000 ms the bar returns and the spinner stops before loadUrl runs,
				// so the reload itself happens with no refresh indicator showing.
				pullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						home_topbar.setVisibility(View.VISIBLE);
						pullToRefreshView.setRefreshing(false);
						webView.loadUrl(url);
					}
				}, 1000);
			}
		});
	}
}
