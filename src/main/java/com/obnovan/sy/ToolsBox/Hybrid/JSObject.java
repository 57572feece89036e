/*
 * Base bridge object that a WebView page calls by method name. Only redirect_login acts: it opens
 * LoginFirstActivity with the page's URL as the "url" extra. The other @JavascriptInterface hooks
 * stay empty for subclasses to override.
 */
package com.obnovan.sy.ToolsBox.Hybrid;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.obnovan.sy.WeiKe.user.account.login.LoginFirstActivity;

import java.io.Serializable;

public abstract class JSObject implements Serializable {
	private Context context;
	//从html的javascript中调用提供的对象的方法，并传递参数

	public void setContext(Context context) {
		this.context = context;
	}
	
	@JavascriptInterface
	public void redirect_login(String rurl) {
		// context stays null until setContext runs, so calling redirect_login first throws.
		Intent intent = new Intent(context, LoginFirstActivity.class);
		intent.putExtra("url", rurl);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void Catagory(String name) {

	}

	@JavascriptInterface
	public void CourseDetail(String link) {
		
	}

	@JavascriptInterface
	public void ShopDetail(String link) {

	}

	@JavascriptInterface
	public void SecondClass(String link) {

	}

	@JavascriptInterface
	public void Buy(String link) {

	}
}
