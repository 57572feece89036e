/*
 * Keeps at most one toast in a static field; getInstance cancels that toast, then makes and shows
 * the new one.
 */
package com.obnovan.sy.ToolsBox.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示，新的提示替换还在显示的上一条
 */
public class MyToast {

    private static Toast toast;

    public static void getInstance(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
