/*
 * Activity that shows a second-level class page in a WebView, titled by the "first_class_id" extra
 * it was started with. onCreate reads that id before initView, because initView sets the title
 * through settoptext, which switches on the id. Pull-to-refresh waits three seconds, clears the
 * cache and reloads the same fixed URL. The back button in the top bar closes the activity.
 */
package com.obnovan.sy.WeiKe.course;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obnovan.sy.R;
import com.obnovan.sy.ToolsBox.Hybrid.JSObject_home;
import com.obnovan.sy.ToolsBox.Hybrid.MyWebViewClient;

public class SecondClass extends Activity {

	private WebView webView;
	private MyWebViewClient WVClient;
	private WebSettings webSettings;
	private JSObject_home jsobject;
	private SwipeRefreshLayout swipeRefreshLayout;
	private String url = "http://m.campus.example/api/class";
	private long exitTime = 0;
	private Handler mHandler = new Handler();
	private Button testBtn;
	private Button callJSBtn;
	private TextView top_txt_name;
	private String  first_class_id;
	private Button top_btn_back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
          
		// Callers must pass a "first_class_id" string extra: with no extras at all getExtras()
		// returns null and this line throws, and a null id would make the switch in settoptext
		// throw.
		first_class_id=getIntent().getExtras().getString("first_class_id");
		initView();
	}

	public void initView() {
		
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each pull posts its own delayed task; after 3000 ms it stops the spinner, clears
				// the cache (including disk files, since the flag is true) and reloads url.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {                  
						swipeRefreshLayout.setRefreshing(false);
						webView.clearCache(true);
						webView.loadUrl(url);
					}
				}, 3000);
			}
		});
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
   top_txt_name = (TextView)findViewById(R.id.top_txt_name);
   top_txt_name.setText(settoptext());
   top_btn_back = (Button)findViewById(R.id.top_btn_back);
   top_btn_back.setOnClickListener(listener);
		webView = (WebView) findViewById(R.id.webview);
		WVClient = new MyWebViewClient(this, true);
		jsobject = new JSObject_home(this);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true); 
		webSettings.setSavePassword(false); 
		// Replaces the whole user agent string, so the server sees only this value and not the
		// default WebView agent.
		webSettings.setUserAgentString("mac os");
		webSettings.setDefaultTextEncodingName("utf-8"); 
		webView.loadUrl(url);
		webView.setWebViewClient(WVClient);
		webView.addJavascriptInterface(jsobject, "jsobject_home");
	}

	/**
	 * 设置标题
	 */
	public String 	settoptext(){
		// Stays empty for any id other than "1" to "5", which map to indices 0 to 4 of
		// first_class_item; for example "3" yields the third entry.
		String s="";
		switch(first_class_id){
		case "1":s= this.getResources().getStringArray(R.array.first_class_item)[0]; 
		break;
		case "2":s= this.getResources().getStringArray(R.array.first_class_item)[1];
		break;
		case "3":s= this.getResources().getStringArray(R.array.first_class_item)[2];
		break;
		case "4":s= this.getResources().getStringArray(R.array.first_class_item)[3];
		break;
		case "5":s= this.getResources().getStringArray(R.array.first_class_item)[4];
		break;
		}
		return s;
	}
	public View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_btn_back:
				  finish();
				break;
			}

		}

	};

}
