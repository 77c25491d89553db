/*
 * Scans QR codes from the camera preview. Once the preview surface exists, the camera is opened, a
 * decode thread is started and one preview frame at a time is sent to it. The decode thread
 * rotates the frame upright, reads the scan window given by getCropRect and posts success or
 * failure to the UI-thread handler. A failure asks the camera for the next frame, so frames are
 * decoded strictly one after another; a success passes the text to the registered IHandleDecode
 * and requests no further frame. onResume and onPause pair the camera with the decode thread, and
 * the surface callbacks decide when initCamera may run.
 */
package com.evlalor.gui.common.activity;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.evlalor.gui.R;
import com.evlalor.gui.widget.zxing.IHandleDecode;
import com.evlalor.gui.widget.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：相机预览，扫描框内的画面逐帧交给解码线程，解出的文字交给IHandleDecode
 */
public class CaptureActivity extends BaseActivity implements HandleDecode, SurfaceHolder.Callback {
    private static final String TAG = "CaptureActivity";

    private CameraManager cameraManager;
    private IHandleDecode iHandleDecode;
    private SurfaceView mPreview;
    private View mContainer;
    private View mCropView;
    /**
     * Set while the preview surface exists, so onResume can open the camera at once instead of
     * waiting for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Created in initCamera only after the camera opens, and quit and cleared in onPause; it stays
     * null when opening failed.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Reused for every frame on the decode thread, which is why it is reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    /**
     * Receives the decode thread's results on the UI thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == R.id.decode_succeeded) {
                handleDecode((Result) msg.obj, msg.getData());
            } else if (msg.what == R.id.decode_failed) {
                // Only a failure requests another frame; after a success, scanning stops until the
                // activity is resumed and initCamera runs again.
                cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
            }
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.activity_capture);
        setTitleText(getString(R.string.titlebar_qr_title));
        mPreview = (SurfaceView) findViewById(R.id.capture_preview);
        mContainer = findViewById(R.id.capture_container);
        mCropView = findViewById(R.id.capture_crop_view);

        // The scan line sweeps down the scan window.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.capture_scan_line).startAnimation(animation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager on each resume, because onPause closes the previous driver.
        cameraManager = new CameraManager();
        if (hasSurface) {
            initCamera(mPreview.getHolder());
        } else {
            // With no surface yet, initCamera runs later from surfaceCreated.
            mPreview.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The decode thread is quit and joined before the driver closes, so no frame is still
        // being decoded once the camera is gone.
        if (decodeThread != null) {
            decodeThread.quit();
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            decodeThread = null;
        }
        // Drops success and failure messages posted before the thread stopped, so none of them
        // reaches handleDecode or requests a frame after pause.
        handler.removeCallbacksAndMessages(null);
        cameraManager.closeDriver();
        // While a surface exists the callback stays registered so surfaceDestroyed can clear
        // hasSurface; it is removed only when no surface was created.
        if (!hasSurface) {
            mPreview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
        } catch (Exception e) {
            // No camera or no permission: the screen stays, picking from the album still works.
            Log.w(TAG, "open camera failed", e);
            // Releases whatever was half opened; returning before the decode thread is made leaves
            // decodeThread null for onPause.
            cameraManager.closeDriver();
            return;
        }
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Each frame message carries the bytes in obj and the frame width and height in arg1 and
        // arg2.
        decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
                return true;
            }
        });
        cameraManager.startPreview();
        // Asks for the first frame only; the UI handler requests each later one after a failed
        // decode.
        cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
    }

    /**
     * Runs on the decode thread. The frame is turned upright (the preview is shown rotated by 90
     * degrees) and only the scan window is read.
     */
    private void decode(byte[] data, int width, int height) {
        // Rotates clockwise into a height-wide, width-high frame. With width 4 and height 3, pixel
        // (x 0, y 0) lands at index 2, the top-right corner. Only the first width*height bytes are
        // read, as luminance.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Rect rect = getCropRect();
        // Clips the window to the upright frame, which is height pixels wide and width pixels
        // high.
        rect.intersect(0, 0, height, width);
        Result result = null;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(rotated, height, width,
                    rect.left, rect.top, rect.width(), rect.height(), false))));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result != null) {
            // Results reach the UI thread through handler, so handleDecode never runs on the
            // decode thread.
            handler.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
        } else {
            handler.sendEmptyMessage(R.id.decode_failed);
        }
    }

    public void setHandleDecode(IHandleDecode iHandleDecode) {
        this.iHandleDecode = iHandleDecode;
    }

    /**
     * Hands decoded text to the IHandleDecode; subclasses call it for codes read elsewhere too.
     */
    protected void notifyHandleDecode(String decodeString) {
        if (iHandleDecode != null) {
            iHandleDecode.onHandleDecode(decodeString);
        }
    }

    @Override
    public void handleDecode(Result result, Bundle bundle) {
        // The bundle is unused; only the decoded text is passed on.
        notifyHandleDecode(result.getText());
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * The scan window in the upright preview frame's pixels.
     */
    @Override
    public Rect getCropRect() {
        Point resolution = cameraManager.getCameraResolution();
        int[] containerLocation = new int[2];
        int[] cropLocation = new int[2];
        mContainer.getLocationInWindow(containerLocation);
        mCropView.getLocationInWindow(cropLocation);
        // Upright, the frame is resolution.y wide and resolution.x high.
        int left = (cropLocation[0] - containerLocation[0]) * resolution.y / mContainer.getWidth();
        int top = (cropLocation[1] - containerLocation[1]) * resolution.x / mContainer.getHeight();
        int width = mCropView.getWidth() * resolution.y / mContainer.getWidth();
        int height = mCropView.getHeight() * resolution.x / mContainer.getHeight();
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps initCamera from running twice for one surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
