/*
 * Search screen with a back button, a text box, a scan button and a WebView that MyInitWebView
 * loads with the search URL and a JSObject_home bridge, without a refresh layout. The hardware
 * back key first steps back through the web view's history. The scan button starts CaptureActivity
 * for a result, and a successful scan fills the text box with the decoded content.
 */
package com.obnovan.sy.WeiKe.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obnovan.sy.R;
import com.obnovan.sy.ThirdParty.zxing.android.CaptureActivity;
import com.obnovan.sy.ToolsBox.Hybrid.JSObject;
import com.obnovan.sy.ToolsBox.Hybrid.JSObject_home;
import com.obnovan.sy.ToolsBox.Hybrid.MyInitWebView;

public class SearchActivity extends Activity {

	private Context context;
	private Button back;
	private EditText editText;
	private ImageView imageView;
	private WebView webView;
	private String url = "http://m.campus.example/api/Search/index";
	private static final int REQUEST_CODE_SCAN = 0;
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";

	// 接管点击返回按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// webView is assigned in initWebView during onCreate, so this relies on onCreate having
		// finished; when there is no page history the key is handled as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		// Set before initWebView, which passes it to JSObject_home and MyInitWebView.
		context = this;
		initView();
		initWebView();
	}

	public void initView() {
		back = (Button) findViewById(R.id.top_btn_back);
		editText = (EditText) findViewById(R.id.search_et_input);
		imageView = (ImageView) findViewById(R.id.scan);
		back.setOnClickListener(listener);
		imageView.setOnClickListener(listener);
	}

	/**
	 * 初始化webview
	 */
	public void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		JSObject jsobject = new JSObject_home(context);
		new MyInitWebView(context, webView, url,
				jsobject, "jsobject_home", null, false, false);
	}

	public View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_btn_back:// 返回
				finish();
				overridePendingTransition(R.anim.push_bottom_out,
						R.anim.base_slide_remain);
				break;
			case R.id.scan:// 扫描
				Intent intent = new Intent(SearchActivity.this,
						CaptureActivity.class);
				// Request code 0 is matched in onActivityResult to tell scan results apart.
				startActivityForResult(intent, REQUEST_CODE_SCAN);
				break;

			}

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans and empty results are ignored; only the decoded text is used, and it
		// only fills the box without starting a search.
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
			editText.setText(data.getStringExtra(DECODED_CONTENT_KEY));
		}
	}

}
