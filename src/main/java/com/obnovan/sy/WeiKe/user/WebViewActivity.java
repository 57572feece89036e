/*
 * Opens the URL from the Intent's "url" extra in a JavaScript-enabled WebView, exposing a
 * JSObject_home to the page as "jsobject_home". The header title is the "top_center" extra when
 * present, else tab[from], where from defaults to 0. The back button only finishes the activity.
 */
package com.obnovan.sy.WeiKe.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obnovan.sy.R;
import com.obnovan.sy.ToolsBox.Hybrid.JSObject_home;
import com.obnovan.sy.ToolsBox.Hybrid.MyWebChromeClient;
import com.obnovan.sy.ToolsBox.Hybrid.MyWebViewClient;

public class WebViewActivity extends Activity {
	private TextView top_title;
	private WebView webView;
	private Button back;
	private int from;
	private String url;
	private String[] tab = {"购物车", "订单", "优惠券", "听课证", "添加关注"};
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			   case R.id.top_btn_back:
				   finish();
			   break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewactivity);
		
		from = getIntent().getIntExtra("from", 0);
		url = getIntent().getStringExtra("url");
		initview();
	}
	
	public void initview() {
		back = (Button) findViewById(R.id.top_btn_back);
		back.setOnClickListener(listener);
		top_title = (TextView) findViewById(R.id.top_txt_name);
		String top_center = getIntent().getStringExtra("top_center");
		// A missing "top_center" falls back to tab[from]. For example, from = 4 gives "添加关注", and
		// a from outside 0–4 throws.
		top_title.setText(top_center != null ? top_center : tab[from]);
	
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		// JavaScript must be on for the page to call the object registered as "jsobject_home".
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient(WebViewActivity.this, true));
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.addJavascriptInterface(new JSObject_home(this), "jsobject_home");
		// Reads "url" from the Intent again, the same extra already stored in the url field.
		webView.loadUrl(this.getIntent().getStringExtra("url"));
	}

    /**
     * Holds a Context so showToast can display a short toast there.
     */
    public class MyObject{
         Context mContext;
        
        public MyObject(Context c){  
            mContext = c;  
        }  
        
        public void showToast(String hello){  
            Toast.makeText(mContext, hello, Toast.LENGTH_SHORT).show();
        }  
    } 

}
