/*
 * Scans a QR code from the camera preview and returns its text to the caller. onCreate registers
 * for surface callbacks; once the surface exists, the camera is opened, bound to it and set to
 * deliver every preview frame to onPreviewFrame. Each frame is decoded in full, and the first
 * success is returned under the key codedContent with RESULT_OK before the activity finishes. The
 * camera field is released by closeCamera from both surfaceDestroyed and onPause, and the back
 * button returns RESULT_CANCELED.
 */
package com.obnovan.sy.ThirdParty.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.obnovan.sy.R;

import java.io.IOException;

/**
 * 扫一扫：相机预览，识别到二维码后把内容返回给调用者
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String DECODED_CONTENT_KEY = "codedContent";
    private Camera camera;
    private SurfaceView surfaceView;
    private final MultiFormatReader reader = new MultiFormatReader();

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_btn_back:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        findViewById(R.id.top_btn_back).setOnClickListener(listener);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the camera cannot be opened or bound, for example when another app holds it, the
        // scanner closes without setting a result.
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    private void closeCamera() {
        // The null check lets surfaceDestroyed and onPause both call this in either order. The
        // callback is cleared first so no frame is delivered for a released camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Treats the first width*height bytes of the frame as luminance over the whole preview,
        // with no crop and no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra(DECODED_CONTENT_KEY, text));
            finish();
        } catch (ReaderException e) {
            // 这一帧没有二维码，等下一帧
        } finally {
            // Reset after every attempt, hit or miss, so state from one frame does not carry into
            // the next.
            reader.reset();
        }
    }
}
