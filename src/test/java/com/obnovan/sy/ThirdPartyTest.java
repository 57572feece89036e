/*
 * Runs third-party flows against fakes. A QR code fed to CaptureActivity's camera fills
 * SearchActivity's search box, and an unpaid PayDemoActivity order reports failure.
 * WXEntryActivity either binds the stored phone, refuses it, or handles a failed response. The
 * update download must save the package and post a notification.
 */
package com.obnovan.sy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obnovan.sy.ThirdParty.login_Wechat.wxapi.WXEntryActivity;
import com.obnovan.sy.ThirdParty.pay_Alipay.PayDemoActivity;
import com.obnovan.sy.ThirdParty.zxing.android.CaptureActivity;
import com.obnovan.sy.WeiKe.home.SearchActivity;
import com.obnovan.sy.WeiKe.user.update.NotificationUpdateActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ThirdPartyTest extends AppCase {

    @Test
    public void scannedQrCodeFillsTheSearchBox() throws Exception {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        assertEquals("http://m.campus.example/api/Search/index",
                shadowOf((android.webkit.WebView) search.findViewById(R.id.webview)).getLastLoadedUrl());
        search.findViewById(R.id.scan).performClick();
        // The scan button starts CaptureActivity for a result. Its intent is reused both to build
        // the capture screen and to deliver the result back to the search screen.
        Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        // Each callback registered on the fake surface is told the surface was created, so the
        // activity can open its camera before the private camera field is read by reflection.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode("http://m.campus.example/course/7", BarcodeFormat.QR_CODE, size.width, size.height);
        // The frame uses the camera's default NV21 layout of width * height luma bytes plus half
        // that again for chroma. For example, 640x480 gives 460800 bytes. Only the luma plane is
        // filled, with 0 for set QR modules and 255 elsewhere, while the chroma bytes stay zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        // Passing the frame through the preview callback triggers decoding. A successful decode
        // must finish CaptureActivity with RESULT_OK and the decoded text in its result intent.
        shadowOf(camera).invokePreviewCallback(frame);

        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("http://m.campus.example/course/7", ((EditText) search.findViewById(R.id.search_et_input)).getText().toString());
    }

    @Test
    public void unpaidOrderToastsFailure() {
        // The order's subject, body and price come in as extras, and the pay click must end in the
        // failure toast.
        Intent intent = new Intent().putExtra("subject", "课程").putExtra("body", "Java 入门").putExtra("price", "9.9");
        PayDemoActivity pay = Robolectric.buildActivity(PayDemoActivity.class, intent).setup().get();
        pay.findViewById(R.id.pay).performClick();
        waitForToast("支付失败");
    }

    @Test
    public void weChatBindingSignsInTheStoredAccount() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences("login_history", Context.MODE_PRIVATE).edit().putString("phone", "13600000000").commit();
        // With 13600000000 stored, the binding is refused and the screen finishes. With
        // 13800000001 stored, it succeeds and the real name from the reply is saved under
        // login_history.
        WXEntryActivity unknown = Robolectric.setupActivity(WXEntryActivity.class);
        waitForToast("绑定失败");
        assertTrue(unknown.isFinishing());

        app.getSharedPreferences("login_history", Context.MODE_PRIVATE).edit().putString("phone", "13800000001").commit();
        WXEntryActivity bind = Robolectric.setupActivity(WXEntryActivity.class);
        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals("王明", app.getSharedPreferences("login_history", Context.MODE_PRIVATE).getString("realname", ""));

        WXEntryActivity refused = Robolectric.setupActivity(WXEntryActivity.class);
        SendAuth.Resp denied = new SendAuth.Resp();
        // A response with errCode -4 is passed straight to onResp. The failure toast must appear
        // at once and the screen must finish, without any network call.
        denied.errCode = -4;
        refused.onResp(denied);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        // The test waits for the total shown-toast count to reach 4, so every toast these three
        // screens post has appeared before it ends.
        waitFor(() -> ShadowToast.shownToastCount() == 4);
    }

    @Test
    public void updateDownloadWritesThePackageAndNotifies() throws Exception {
        NotificationUpdateActivity update = Robolectric.setupActivity(NotificationUpdateActivity.class);
        waitFor(update::isFinishing);
        // update.apk in the external cache must match the stub's package file byte for byte. The
        // first posted notification's text must report that the download is done.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/update-package.bin")),
                Files.readAllBytes(new File(update.getExternalCacheDir(), "update.apk").toPath()));
        Notification done = shadowOf((NotificationManager) update.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("下载完成", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
