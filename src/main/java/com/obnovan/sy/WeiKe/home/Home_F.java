/*
 * Home tab fragment that loads the home page into a WebView through MyInitWebView_pulltorefresh,
 * which also gets the pull-to-refresh view, the top bar and a JSObject_home bridge named
 * "jsobject_home". Tapping the search box opens SearchActivity with a slide animation. hometheme,
 * marked for JavaScript, opens LoginFirstActivity with the home URL.
 */
package com.obnovan.sy.WeiKe.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obnovan.sy.R;
import com.obnovan.sy.ToolsBox.Hybrid.JSObject;
import com.obnovan.sy.ToolsBox.Hybrid.JSObject_home;
import com.obnovan.sy.ToolsBox.Hybrid.MyInitWebView_pulltorefresh;
import com.obnovan.sy.ToolsBox.view.AbSlidingPlayView;
import com.obnovan.sy.WeiKe.user.account.login.LoginFirstActivity;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;

public class Home_F extends Fragment implements View.OnClickListener {
	// 首页
	private String url = "http://m.campus.example/api/home/";
	private WebView webview;
	private PullToRefreshView pullToRefreshView;
	private LinearLayout home_topbar;// 首页topbar
	private EditText searchEdittext;// 输入框
	private AbSlidingPlayView viewPager;// 机构
	private ArrayList<View> allListView;// 机构
	private ScrollView sv_jigou;// 机构
	private ScrollView sv_course;// 课程
	/**
	 * The search box is wired to this listener, not to the fragment's own onClick.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_et_input:// 输入框
				startActivity(new Intent(getContext(), SearchActivity.class));
				getActivity().overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_up_out);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_f, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		home_topbar = (LinearLayout) view.findViewById(R.id.home_topbar);
		EditText searchInput = (EditText) view.findViewById(R.id.search_et_input);// 输入框
		Drawable drawable = getResources().getDrawable(
				R.drawable.search_icon);
		// setCompoundDrawables draws nothing unless bounds are set; these give a 60 by 70 px icon
		// starting 10 px from the left edge.
		drawable.setBounds(10, 0, 70, 70);
		searchInput.setCompoundDrawables(drawable, null, null, null);
		searchInput.setOnClickListener(listener);
		webview = (WebView) view.findViewById(R.id.home_webview);
		pullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_to_refresh);
		JSObject jsobject = new JSObject_home(getActivity());
		// The top bar is passed in alongside the web view and refresh view, so
		// MyInitWebView_pulltorefresh can work with it as the page scrolls or refreshes.
		new MyInitWebView_pulltorefresh(getActivity(), webview, url, jsobject,
				"jsobject_home", pullToRefreshView, home_topbar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Ignores its string argument; every call starts LoginFirstActivity with this fragment's home
	 * URL in the "url" extra.
	 */
	@JavascriptInterface
	public void hometheme(String s) {
		startActivity(new Intent(getActivity(), LoginFirstActivity.class)
				.putExtra("url", url));

	}

}
