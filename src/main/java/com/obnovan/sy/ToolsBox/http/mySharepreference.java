/*
 * Lazily creates one shared instance that writes and reads string values by key in an app-private
 * SharedPreferences file named on each call.
 */
package com.obnovan.sy.ToolsBox.http;

import android.content.Context;
import android.content.SharedPreferences;

public class mySharepreference {

	public static mySharepreference mysh = null;
	Context context = null;
	SharedPreferences mySharedPreferences = null;
	SharedPreferences.Editor editor = null;
	
	public static mySharepreference getMysh() {
		if (mysh==null) {
			mysh = new mySharepreference();
		}
		return mysh;

	}
	
	/**
	 * commit writes synchronously, and true is returned whatever commit reports.
	 */
	public boolean setsh(Context context,String shname,String key,String value) {
		mySharedPreferences = context.getSharedPreferences(shname,
				Context.MODE_PRIVATE);  
		editor = mySharedPreferences.edit();
  		editor.putString(key, value);
  	    editor.commit();
		return true;
	}

	public String getsh(Context context,String shname,String key) {
		mySharedPreferences = context.getSharedPreferences(shname,
				Context.MODE_PRIVATE);
		// A missing key yields "" rather than null.
		String value = mySharedPreferences.getString(key, "");
		return value;

	}
	
	
}
