/*
 * Shows one institution page in a WebView under the fixed title 机构, with a back button that
 * finishes the activity. initview passes MyInitWebView the shop_id intent extra, a JSObject_home
 * bridge under the name jsobject_home, and the remaining null and false arguments. The bridge test
 * expects the extra's value to be the URL the WebView loads.
 */
package com.obnovan.sy.WeiKe.course;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obnovan.sy.R;
import com.obnovan.sy.ToolsBox.Hybrid.JSObject_home;
import com.obnovan.sy.ToolsBox.Hybrid.MyInitWebView;

/**
 * 机构页面
 */
public class Shop extends Activity {

    private Button back;
    private TextView top_txt_name;
    private WebView webView;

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
        initview();
    }

    public void initview() {
        back = (Button) findViewById(R.id.top_btn_back);
        back.setOnClickListener(listener);
        top_txt_name = (TextView) findViewById(R.id.top_txt_name);
        top_txt_name.setText("机构");
        webView = (WebView) findViewById(R.id.webview);
        new MyInitWebView(this, webView, getIntent().getStringExtra("shop_id"),
                new JSObject_home(this), "jsobject_home", null, false, false);
    }
}
