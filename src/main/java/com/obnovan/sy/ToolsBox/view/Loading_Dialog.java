/*
 * Builds an untitled dialog around the loading_dialog layout with the given message. Each
 * createLoadingDialog call makes a new Dialog and returns it unshown, so the caller must show and
 * dismiss it.
 */
package com.obnovan.sy.ToolsBox.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obnovan.sy.R;

/**
 * 加载中对话框
 */
public class Loading_Dialog {

    private Context context;
    private String msg;

    public Loading_Dialog(Context context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    public Dialog createLoadingDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context);
        // The title feature must be requested before content is set, or the platform throws.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(view);
        return loadingDialog;
    }
}
