/*
 * Shows the app's installed version and an about text, and on request asks a remote update
 * endpoint whether a newer build exists. onCreate must set the layout before initView looks up
 * views, and initView must run before setLocalVersion, which writes into tv_version. A tap on the
 * check button posts to the endpoint and shows a loading dialog, which is dismissed whichever way
 * the request ends. The JSON reply's version code is then compared with the local one. A newer
 * code leads to a confirmation dialog, which starts NotificationUpdateActivity and marks a
 * download as started on the shared CustomApplication.
 */
package com.obnovan.sy.WeiKe.user.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obnovan.sy.R;
import com.obnovan.sy.ToolsBox.utils.CustomApplication;
import com.obnovan.sy.ToolsBox.view.Loading_Dialog;
import com.obnovan.sy.ToolsBox.view.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdate extends Activity {
    private Button back, btn_check;
    private TextView about_ours, tv_version;
    private Dialog loadingdialog;
    private FinalHttp finalHttp = new FinalHttp();
    private String url = "http://m.update-service.example/api/update/getversion";
    private int VersionCode_onserver;
    /**
     * Stays 0 if the package lookup fails, so any positive server code would then count as newer.
     */
    private int VersionCode_local;
    private String Version_localname;
    private CustomApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.checkmain);
        app = (CustomApplication) getApplication();
        initView();
        setLocalVersion();
    }

    public void initView() {
        back = (Button) findViewById(R.id.top_btn_back);
        btn_check = (Button) findViewById(R.id.check);
        back.setOnClickListener(this.listener);
        btn_check.setOnClickListener(this.listener);
        about_ours = (TextView) findViewById(R.id.about_ours);
        tv_version = (TextView) findViewById(R.id.tv_version);
        String strHtml = getResources().getString(R.string.about_ours);
        // The string resource holds HTML markup, so it is rendered through Html.fromHtml rather
        // than shown as raw text.
        about_ours.setText(Html.fromHtml(strHtml));
    }

    /*
     * 获取当前客户端版本信息
     */
    public void setLocalVersion() {
        // Reads this app's own package info, with no extra flags, to get both the display name and
        // the integer code used for comparison.
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            Version_localname = info.versionName;
            VersionCode_local = info.versionCode;
            tv_version.setText("当前版本：" + Version_localname);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves both buttons and dispatches on view id: back closes the screen, and
     * check starts the server query.
     */
    public View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_btn_back:
                    CheckUpdate.this.finish();
                    break;
                case R.id.check:
                    // A new loading dialog is built on each tap and kept in a field so the
                    // asynchronous callbacks can dismiss it later.
                    loadingdialog = new Loading_Dialog(CheckUpdate.this,
                            "查询中，请稍后。。").createLoadingDialog();
                    loadingdialog.show();
                    finalHttp.post(url, new AjaxCallBack<Object>() {

                        @Override
                        public void onLoading(long count, long current) {
                        }

                        @Override
                        public void onSuccess(Object result) {
                            super.onSuccess(result);
                            // The dialog is dismissed before parsing, so it closes even if the
                            // reply cannot be read.
                            loadingdialog.dismiss();
                            String response = result.toString();
                            try {
                                JSONObject json = new JSONObject(response);
                                String type = json.getString("type");
                                String state = json.getString("state");
                                String content = json.getString("content");
                                // Only a reply with type "update" and state "200" is acted on; any
                                // other pair is silently ignored, with no message shown.
                                if (type.equals("update") && state.equals("200")) {
                                    VersionCode_onserver = Integer.parseInt(content);
                                    // A strictly greater code is needed: server 5 against local 4
                                    // opens the dialog, while 4 against 4 reports no update.
                                    if (VersionCode_onserver > VersionCode_local)
                                        showUpdateDialog();
                                    else
                                        MyToast.getInstance(CheckUpdate.this,
                                                "没有版本更新！");
                                }
                            } catch (JSONException e) {
                                // A missing key or non-JSON body ends up here and is reported as a
                                // failed query.
                                e.printStackTrace();
                                MyToast.getInstance(CheckUpdate.this, "查询失败");
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // Dismissed on network failure too, so the spinner never stays on
                            // screen.
                            loadingdialog.dismiss();
                            Toast.makeText(CheckUpdate.this, "请确认网络状况", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Builds a two-button confirmation; only the positive button has any effect.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckUpdate.this);
        builder.setTitle("检测到新版本");
        builder.setMessage("是否下载更新?");
        builder.setPositiveButton("下载",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent it = new Intent(CheckUpdate.this,
                                NotificationUpdateActivity.class);
                        startActivity(it);
                        // Sets the shared download flag once the download screen has been started.
                        app.setDownload(true);
                    }
                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    // Cancel does nothing beyond letting the dialog close.
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        builder.show();
    }
}
