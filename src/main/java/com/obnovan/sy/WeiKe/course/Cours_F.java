/*
 * Course tab fragment that inflates the shared home layout, sets its top bar title and hands the
 * web view, a JSObject_home bridge and the swipe-refresh container to MyInitWebView together with
 * the course category URL. All page loading and refresh handling is left to MyInitWebView.
 */
package com.obnovan.sy.WeiKe.course;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnovan.sy.R;
import com.obnovan.sy.ToolsBox.Hybrid.JSObject_home;
import com.obnovan.sy.ToolsBox.Hybrid.MyInitWebView;

public class Cours_F extends Fragment {
	private String url = "http://m.campus.example/api/catalog/category";

	private WebView webView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView top_txt_name;
	private long exitTime = 0;
	private String shop_id;
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the root XML are not resolved against
		// the container; the fragment framework attaches the returned view itself.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_home, null);
		initView(view);

		return view;
	}

	public void initView(View view) {
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		webView = (WebView) view.findViewById(R.id.webview);
		top_txt_name = (TextView) view.findViewById(R.id.top_txt_name);
		top_txt_name.setText("课程");
		// Built only for its side effects; the instance is not kept, and the bridge object is
		// exposed to page script under the name "jsobject_home".
		new MyInitWebView(getActivity(), webView, url, new JSObject_home(
				getActivity()), "jsobject_home", swipeRefreshLayout, true, false);

	}

	public View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			default:
				break;
			}

		}

	};

}
