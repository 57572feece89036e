/*
 * Shows a loading dialog while a page loads. onPageStarted creates and shows one only when
 * hasprogress is set and no dialog is open. onPageFinished dismisses it and clears the field, so
 * the next load can show a fresh one. Changing hasprogress affects only later page starts; a
 * dialog that is already open is still dismissed.
 */
package com.obnovan.sy.ToolsBox.Hybrid;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnovan.sy.ToolsBox.view.Loading_Dialog;

/**
 * 链接在同一个 WebView 中打开；hasprogress 时加载期间显示加载框
 */
public class MyWebViewClient extends WebViewClient {

    private Context context;
    private boolean hasprogress;
    private Dialog loadingdialog;

    public MyWebViewClient(Context context, boolean hasprogress) {
        this.context = context;
        this.hasprogress = hasprogress;
    }

    public void setHasprogress(boolean hasprogress) {
        this.hasprogress = hasprogress;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (hasprogress && loadingdialog == null) {
            loadingdialog = new Loading_Dialog(context, "加载中...").createLoadingDialog();
            loadingdialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (loadingdialog != null) {
            loadingdialog.dismiss();
            loadingdialog = null;
        }
    }
}
