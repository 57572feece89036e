/*
 * Covers the settings area: Feedback posting, SettingActivity's cache size, cache cleaning and row
 * navigation, logout, and CheckUpdate's version check against StubServer. Network state is
 * switched through the ConnectivityManager shadow. Files of known size are written into the app's
 * cache directories. The version the stub reports is steered by the stub.version system property.
 */
package com.obnovan.sy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obnovan.sy.ThirdParty.login_Wechat.wxapi.WXEntryActivity;
import com.obnovan.sy.WeiKe.user.Feedback;
import com.obnovan.sy.WeiKe.user.Profile;
import com.obnovan.sy.WeiKe.user.SettingActivity;
import com.obnovan.sy.WeiKe.user.update.CheckUpdate;
import com.obnovan.sy.WeiKe.user.update.NotificationUpdateActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

public class SettingsTest extends AppCase {

    @Test
    public void feedbackIsPostedOnlyWithNetworkAndClosesOnSuccess() {
        Feedback feedback = Robolectric.setupActivity(Feedback.class);
        ((EditText) feedback.findViewById(R.id.feadback_et)).setText("  课程很好  ");
        // The real network info is saved so it can be restored after simulating no connection with
        // null.
        ConnectivityManager cm = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        feedback.findViewById(R.id.tijiao).performClick();
        assertEquals(feedback.getString(R.string.no_net_toast), ShadowToast.getTextOfLatestToast());

        assertFalse(feedback.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(connected);
        ((EditText) feedback.findViewById(R.id.feadback_et)).setText("   ");
        feedback.findViewById(R.id.tijiao).performClick();
        waitForToast("提交失败！");
        assertFalse(feedback.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((EditText) feedback.findViewById(R.id.feadback_et)).setText("  课程很好  ");
        feedback.findViewById(R.id.tijiao).performClick();
        waitForToast("提交成功！");
        assertTrue(feedback.isFinishing());
        // StubServer.feedback records each posted text. Its last entry shows the spaces around the
        // text were trimmed before sending.
        assertEquals("课程很好", StubServer.feedback.get(StubServer.feedback.size() - 1));
    }

    @Test
    public void settingsShowCacheCleanItAndOpenEachRow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A 2048-byte file in the external cache shows as 2.00KB, so the displayed size counts the
        // external cache. Cleaning removes both that file and a file in the internal cache,
        // leaving 0.0Byte.
        File download = new File(app.getExternalCacheDir(), "update.apk");
        Files.write(download.toPath(), new byte[2048]);
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        TextView size = (TextView) settings.findViewById(R.id.tv_cachesize);
        assertEquals("2.00KB", size.getText().toString());

        File cached = new File(settings.getCacheDir(), "page.html");
        Files.write(cached.toPath(), new byte[2048]);
        settings.findViewById(R.id.setting4).performClick();
        assertFalse(cached.exists());
        assertFalse(download.exists());
        assertEquals("0.0Byte", size.getText().toString());

        // Rows and screens are paired by index: clicking rows[i] must start screens[i].
        int[] rows = {R.id.setting0, R.id.setting2, R.id.setting5, R.id.setting6};
        Class<?>[] screens = {Profile.class, WXEntryActivity.class, Feedback.class, CheckUpdate.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutClearsTheLoginAndClosesSettings() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.getSharedPreferences("login_history", Context.MODE_PRIVATE).edit()
                .putString("phone", "13800000001").putString("nickname", "小明").putInt("sex", 1).commit();
        settings.findViewById(R.id.setting7).performClick();
        waitFor(settings::isFinishing);
        waitForToast("您已退出");
        // Polls until no thread has setlogout on its stack, so the background logout work is
        // finished before the cleared values are read.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getMethodName().equals("setlogout"))));
        // After logout, phone reads as an empty string instead of the default "x", and sex reads
        // as -1 instead of the default 0. So both values were overwritten, not removed.
        assertEquals("", settings.getSharedPreferences("login_history", Context.MODE_PRIVATE).getString("phone", "x"));
        assertEquals(-1, settings.getSharedPreferences("login_history", Context.MODE_PRIVATE).getInt("sex", 0));
    }

    @Test
    public void updateCheckComparesTheServerVersion() {
        CheckUpdate check = Robolectric.setupActivity(CheckUpdate.class);
        // The installed version reads 1.0. The stub's default reply makes the check offer an
        // update, and the dialog's positive button starts NotificationUpdateActivity.
        assertEquals("当前版本：1.0", ((TextView) check.findViewById(R.id.tv_version)).getText().toString());

        check.findViewById(R.id.check).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(NotificationUpdateActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

        // With stub.version set to 1, the check reports no update. The finally block clears the
        // property so later tests see the stub's default again.
        System.setProperty("stub.version", "1");
        try {
            check.findViewById(R.id.check).performClick();
            waitForToast("没有版本更新！");
        } finally {
            System.clearProperty("stub.version");
        }
    }
}
