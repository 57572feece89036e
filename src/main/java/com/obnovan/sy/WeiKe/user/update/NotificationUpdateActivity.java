/*
 * Downloads the update package to update.apk in the external cache directory and reports progress
 * in a notification. onCreate prepares the notification builder and starts a worker thread.
 * download streams the response to the file and posts a DOWN_PROGRESS message for each new whole
 * percent; the thread then posts DOWN_OK or DOWN_ERROR. handleMessage runs on the main thread and
 * updates the single notification id. On either outcome it clears the application's download flag
 * and finishes the activity.
 */
package com.obnovan.sy.WeiKe.user.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obnovan.sy.ToolsBox.utils.CustomApplication;
import com.obnovan.sy.ToolsBox.view.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，进度显示在通知栏
 */
public class NotificationUpdateActivity extends Activity {

    private static final int NOTIFY_ID = 0;
    private static final int DOWN_PROGRESS = 1, DOWN_OK = 2, DOWN_ERROR = 3;
    private String url = "http://m.update-service.example/api/update/download";
    private CustomApplication app;
    private NotificationManager manager;
    private Notification.Builder builder;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_PROGRESS:
                    builder.setProgress(100, msg.arg1, false).setContentText(msg.arg1 + "%");
                    manager.notify(NOTIFY_ID, builder.build());
                    break;
                case DOWN_OK:
                    app.setDownload(false);
                    // setProgress(0, 0, false) removes the bar from the notification.
                    builder.setProgress(0, 0, false).setContentText("下载完成");
                    manager.notify(NOTIFY_ID, builder.build());
                    finish();
                    break;
                case DOWN_ERROR:
                    app.setDownload(false);
                    // Removes the progress notification before the failure toast.
                    manager.cancel(NOTIFY_ID);
                    MyToast.getInstance(NotificationUpdateActivity.this, "下载失败");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (CustomApplication) getApplication();
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        builder = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本");
        final File file = new File(getExternalCacheDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(download(file) ? DOWN_OK : DOWN_ERROR);
            }
        }).start();
    }

    private boolean download(File file) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // getContentLength gives -1 when the length is unknown; the percent then stays 0
            // throughout.
            long total = conn.getContentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[4096];
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // Example: with a total of 8192, after the first 4096-byte read done*100/total is
                // 50. A message is sent only when this value changes, so small reads do not flood
                // the handler.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    handler.sendMessage(handler.obtainMessage(DOWN_PROGRESS, percent, 0));
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
