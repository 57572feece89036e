/*
 * Sets up a WebView for a hybrid page. It enables JavaScript, DOM storage and databases with
 * network-only caching, copies the app's session cookie into the WebView cookie store for the
 * target URL, loads that URL and attaches the given bridge object under obname. The constructor
 * runs this setup first, then either wires a SwipeRefreshLayout to reload the page or disables it.
 * myloadurl reloads the same URL on demand.
 */
package com.obnovan.sy.ToolsBox.Hybrid;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obnovan.sy.R;
import com.obnovan.sy.ToolsBox.utils.CustomApplication;
import com.obnovan.sy.ToolsBox.utils.NetState;
import com.obnovan.sy.ToolsBox.view.Loading_Dialog;
import com.obnovan.sy.ToolsBox.view.MyToast;

import java.lang.reflect.Field;

import org.apache.http.cookie.Cookie;

public class MyInitWebView {

	private String TAG;
	private Context context;
	private String url;
	private JSObject jsobject;
	private String obname;
	private boolean hasprogress;
	private WebView webView;
	private WebSettings webSettings;

	private MyWebChromeClient chromeClient;
	private MyWebViewClient WVClient;
	private Loading_Dialog loadingdialog;
	private SwipeRefreshLayout swipeRefreshLayout;

	private String errorHtml = "<html><body style='align:center'>"
			+ "<h1>确保网络连接正常!</h1>" + "</body></html>";

	private Handler mHandler = new Handler();

	public MyInitWebView(Context context, WebView webView, String url,
			JSObject jsobject, String obname, SwipeRefreshLayout swipeRefreshLayout,
			boolean swiprefresh, boolean hasprogress) {
		this.context = context;
		this.webView = webView;
		this.url = url;
		this.jsobject = jsobject;
		this.obname = obname;
		this.hasprogress = hasprogress;
		initWebView();
		// With swiprefresh set but a null layout, no refresh is wired; with it unset, a given
		// layout is disabled so pulling does nothing.
		if (swiprefresh) {
			this.swipeRefreshLayout = swipeRefreshLayout;
			if(swipeRefreshLayout!=null){
				initSwiprefreshlayout();
			}
		} else {
			if(swipeRefreshLayout!=null){
				swipeRefreshLayout.setEnabled(false);
			}	
		}
	}

	public void initWebView() {
		WVClient = new MyWebViewClient(context, false);
		chromeClient = new MyWebChromeClient();
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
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
		// The cookie is stored for url before the first loadUrl, so the initial request already
		// carries the session; with no app cookie nothing is added.
		if (sessionCookie != null) {
			String cookieString = sessionCookie.getName() + "="
					+ sessionCookie.getValue() + "; domain="
					+ sessionCookie.getDomain() + ";path="
					+ sessionCookie.getPath();
			cookieManager.setCookie(url, cookieString);
			CookieSyncManager.getInstance().sync();
			Log.i("mssg", sessionCookie.getName() + " cookieString");
		}

		webView.loadUrl(url);
		webView.setWebViewClient(WVClient);
		webView.setWebChromeClient(chromeClient);
		// Page scripts reach jsobject's @JavascriptInterface methods under the name obname.
		webView.addJavascriptInterface(jsobject, obname);
	}

	public void myloadurl() {
		webView.loadUrl(url);
	}

	public void initSwiprefreshlayout() {

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Without network the page is left as is: the spinner stops at once and MyToast
				// gets the no_net_toast string.
				if (NetState.isNetworkAvailable(context)) {
					webView.loadUrl(url);
					WVClient.setHasprogress(false);
					// The spinner stops on a fixed 2000 ms timer, not on page completion, and
					// clearCache(true) also drops disk-cached files.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							webView.clearCache(true);
							swipeRefreshLayout.setRefreshing(false);
						}
					}, 2000);
				} else {
					swipeRefreshLayout.setRefreshing(false);
					MyToast.getInstance(context, context.getResources().getString(R.string.no_net_toast));
				}
			}
		});

		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Raise the pull distance needed to trigger a refresh
		ViewTreeObserver vto = swipeRefreshLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				// Trigger distance is the larger of 10% of the parent's height and 900 dp in
				// pixels; e.g. density 3 and a 1920 px parent give max(192, 2700) = 2700 px.
				float mDistanceToTriggerSync = Math.max(((View) swipeRefreshLayout.getParent())
						.getHeight() * 0.1f, 900 * metrics.density);
				try {
					// The private mDistanceToTriggerSync field is written by reflection; if it is
					// missing or inaccessible, the stack trace is printed and the default distance
					// stays.
					Field field = SwipeRefreshLayout.class
							.getDeclaredField("mDistanceToTriggerSync");
					field.setAccessible(true);
					field.setFloat(swipeRefreshLayout, mDistanceToTriggerSync);
				} catch (Exception e) {
					e.printStackTrace();
				}

				ViewTreeObserver obs = swipeRefreshLayout.getViewTreeObserver();
				// Removing the listener after the first pass sets the distance once, after the
				// parent has a measured height, instead of on every layout.
				obs.removeOnGlobalLayoutListener(this);
			}
		});
	}

}
