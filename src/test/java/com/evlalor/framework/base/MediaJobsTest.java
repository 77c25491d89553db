/*
 * Drives whole flows under Robolectric: a WebView page makes clientUI calls, the test plays the
 * part of the system pickers, camera and dialogs, and then checks the page's replies, the upload
 * server's records, toasts and MediaStore inserts. Two shadows replace hardware: PhotoCamera
 * records the camera whose preview started and answers focus and shutter at once with a preset
 * photo, and FileImageDecoder lets images decode from file descriptors. The call, reply and answer
 * helpers model a page call, its awaited reply and a result handed back from a started screen,
 * while scan paints a QR code into a preview frame and waits for the scanner to finish.
 */
package com.evlalor.framework.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.common.EvlaLorBrowserActivity;
import com.evlalor.rpo.activity.common.MarkActivity;
import com.evlalor.rpo.activity.ucenter.LogInActivity;
import com.evlalor.rpo.debug.DebugActivity;
import com.evlalor.gui.common.activity.BigPicturePreviewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import server.Backend;
import server.Server;

/** Images, QR scan, watermark camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaJobsTest.PhotoCamera.class, MediaJobsTest.FileImageDecoder.class})
public class MediaJobsTest {

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /** The device camera: its preview frames and photos are what a test puts before it. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Static so that scan can reach the camera the scanner opened; it is set on every
         * startPreview, so it always holds the most recent one.
         */
        static PhotoCamera last;
        /**
         * The JPEG bytes that takePicture returns; a test sets it before a picture is taken.
         */
        static byte[] photo;
        @RealObject Camera camera;

        @Implementation
        protected void startPreview() {
            super.startPreview();
            last = this;
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            callback.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Runs only the JPEG callback, synchronously; the shutter and raw callbacks are
            // ignored.
            jpeg.onPictureTaken(photo, camera);
        }
    }

    /** The host decodes no image from a file descriptor (as MediaStore reads a file to insert): read it as a stream. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source) {
            return nCreate(new FileInputStream(fd), new byte[8192], animated, source);
        }
    }

    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The page's call clientUI.<method>(args) with the callbackId <method>. */
    private static void call(WebView page, String method, String args) {
        // args is placed inside the JSON object, so it must be empty or begin with a comma:
        // uploadImage with data D sends {"callbackId":"uploadImage","data":"D"}.
        Pages.call(page, "clientUI", method, "{\"callbackId\":\"" + method + "\"" + args + "}");
    }

    /** What the page got back for its call. */
    private static JSONObject reply(WebView page, String method) throws Exception {
        // call uses the method name as the callbackId, so the reply is awaited under that same
        // name.
        return new JSONObject(Pages.awaitReply(page, method));
    }

    /** A system screen started for a result answers it. */
    private static void answer(Activity screen, Intent data) {
        // Takes the next activity started for result and delivers RESULT_OK with data, so each
        // answer matches one pending start, in order.
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private static void createSurface(SurfaceView view) {
        // Fires surfaceCreated and then surfaceChanged at 480x640 on each registered callback, so
        // screens that open their camera from these callbacks start the preview.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
            callback.surfaceChanged(view.getHolder(), 0, 480, 640);
        }
    }

    /** Holds the code in the scanner's window before its camera, whose 640x480 frames are shown turned upright. */
    private static void scan(QRCodeActivity scanner, String code) throws Exception {
        createSurface((SurfaceView) scanner.findViewById(R.id.capture_preview));
        Rect window = scanner.getCropRect();
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, window.width(), window.height());
        // One byte per pixel, all set to 0xFF (white) at first, so the QR modules are the only
        // dark pixels.
        byte[] frame = new byte[640 * 480];
        Arrays.fill(frame, (byte) -1);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                // Turns screen coordinates into the landscape frame: screen point (x, y) goes to
                // frame row 479 - left - x and column top + y, so with left and top both 0, point
                // (0, 0) lands at index 479 * 640 = 306560.
                frame[window.top + y + (479 - window.left - x) * 640] = (byte) (matrix.get(x, y) ? 0 : -1);
            }
        }
        // Feeds the frame to the camera whose preview started most recently, which is the
        // scanner's.
        PhotoCamera.last.invokePreviewCallback(frame);
        Await.until(() -> {
            // Each poll moves the main looper forward 50 ms so that work the scanner posts can
            // run, until the scanner finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return scanner.isFinishing();
        });
    }

    @Test
    public void pageGetsPickedPicturesAndTheUrlsOfUploadedOnes() throws Exception {
        NativeH5Activity screen = Pages.open("doumirpo://JobAddress", NativeH5Activity.class).get();
        WebView page = screen.getWebView();
        File picture = new File(screen.getCacheDir(), "picked.jpg");
        Files.write(picture.toPath(), jpeg(80, 60));

        call(page, "selectImage", "");
        // The popup's media item starts the picker for result, and answer then supplies the file's
        // Uri.
        app.getLatestPopupWindow().getContentView().findViewById(R.id.media).performClick();
        answer(screen, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(picture.getPath(), reply(page, "selectImage").getString("localImageUrl"));

        call(page, "selectAndUploadImage", "");
        app.getLatestPopupWindow().getContentView().findViewById(R.id.media).performClick();
        answer(screen, new Intent().setData(Uri.fromFile(picture)));
        assertUploaded(reply(page, "selectAndUploadImage"));

        call(page, "invokeCamera", "");
        IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // The camera writes to the EXTRA_OUTPUT file instead of returning data, so the test writes
        // the JPEG there and answers with an empty Intent.
        Files.write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), jpeg(80, 60));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertUploaded(reply(page, "invokeCamera"));

        byte[] data = jpeg(40, 30);
        call(page, "uploadImage", ",\"data\":\"" + Base64.encodeToString(data, Base64.NO_WRAP) + "\"");
        assertUploaded(reply(page, "uploadImage"));
        // Index 2 is the third upload, made by uploadImage after selectAndUploadImage and
        // invokeCamera; ISO-8859-1 maps each byte to one char, which turns the byte match into a
        // substring check.
        String body = new String(Server.received("/upload.php").get(2).body, StandardCharsets.ISO_8859_1);
        assertTrue(body.contains(new String(data, StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void pageUploadingNoPictureIsToldTheUploadFailed() throws Exception {
        WebView page = Pages.open("doumirpo://JobAddress", NativeH5Activity.class).get().getWebView();
        call(page, "uploadImage", "");
        assertEquals("0", reply(page, "uploadImage").getString("status"));
    }

    private static void assertUploaded(JSONObject reply) throws Exception {
        assertEquals("1", reply.getString("status"));
        // The whole reply is used as the failure message, so a mismatch shows what came back.
        assertTrue(reply.toString(), reply.getString("imageURL").matches("http://image\\.example/img/\\d+\\.jpg"));
    }

    @Test
    public void pagesPicturesOpenInThePreviewWhichSavesTheOneShown() throws Exception {
        WebView page = Pages.open("doumirpo://JobAddress", NativeH5Activity.class).get().getWebView();
        // Uploads first, so the pictures passed below are a URL the test server returned.
        call(page, "uploadImage", ",\"data\":\"" + Base64.encodeToString(jpeg(40, 30), Base64.NO_WRAP) + "\"");
        // imgs is sent as a JSON string that holds an array, hence JSONObject.quote around the
        // array text.
        String imgs = ",\"title\":\"T\",\"index\":0,\"imgs\":" + JSONObject.quote("[\"" + reply(page, "uploadImage").getString("imageURL") + "\"]");

        call(page, "pictureOperationDialog", imgs);
        // Item 1 only answers the page with key 1; item 0, chosen next, opens the preview.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("1", reply(page, "pictureOperationDialog").getString("key"));
        call(page, "pictureOperationDialog", imgs);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Pages.next(BigPicturePreviewActivity.class);

        call(page, "bigPicturePreview", imgs);
        BigPicturePreviewActivity preview = Pages.next(BigPicturePreviewActivity.class).get();
        // Save is pressed only after the loading view is gone, once the image is shown.
        Await.until(() -> preview.findViewById(R.id.loading).getVisibility() == View.GONE);
        preview.findViewById(R.id.mSaveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(preview.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void scannedCodeOpensItsUrdOrUrlAndOtherTextIsNotSupported() throws Exception {
        // The Qrcode urd starts the scanner, and its Intent is reused to build a fresh scanner for
        // each of the three codes.
        KCUriDispatcher.dispatcher("doumirpo://Qrcode");
        Intent scanner = app.getNextStartedActivity();
        // A URL whose urd parameter carries an encoded urd opens that urd's page rather than a
        // browser.
        scan(Robolectric.buildActivity(QRCodeActivity.class, scanner).setup().get(), "https://m.example/s?urd=" + Uri.encode("doumirpo://JobAddress"));
        Pages.next(NativeH5Activity.class);

        scan(Robolectric.buildActivity(QRCodeActivity.class, scanner).setup().get(), "http://m.example/job/7");
        // Any other URL opens in the in-app browser, passed under extraLoadUrl.
        assertEquals("http://m.example/job/7", Pages.next(EvlaLorBrowserActivity.class).get().getIntent().getStringExtra("extraLoadUrl"));

        // A text that is neither a URL nor a urd link, here the C-prefixed form the login test
        // scans, gets the not-supported toast when the scanner was opened by urd.
        scan(Robolectric.buildActivity(QRCodeActivity.class, scanner).setup().get(), "C1");
        assertEquals("暂不支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeScannedForLoginGoesBackToItAndItsInviterIsShown() throws Exception {
        // addUser returns the new user's id, which the scanned code carries after the C.
        String inviter = Backend.addUser("13800000002", "pw123456");
        LogInActivity login = Pages.open("doumirpo://Login", LogInActivity.class).get();
        login.getSupportFragmentManager().findFragmentById(R.id.mTab4Fragment).getView().findViewById(R.id.mRightClickArea).performClick();
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, started.intent).setup().get();
        // Marks the login screen as the calling activity, as a start for result would, before the
        // code is scanned.
        shadowOf(scanner).setCallingActivity(login.getComponentName());

        scan(scanner, "C" + inviter);
        shadowOf(login).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        WebView page = login.getCurrentWebView();
        // Waits until the page runs showInviteUser, whose argument must carry the inviter's
        // userId.
        Await.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("showInviteUser("));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"userId\":\"" + inviter + "\""));
    }

    @Test
    public void watermarkCameraHandsItsMarkedPhotoToTheDebugBoardWhichSavesIt() throws Exception {
        PhotoCamera.photo = jpeg(64, 48);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        debug.findViewById(R.id.cameraBtn).performClick();
        IntentForResult started = shadowOf(debug).getNextStartedActivityForResult();
        MarkActivity camera = Robolectric.buildActivity(MarkActivity.class, started.intent).setup().get();
        // The surface is created so the mark screen can start its camera preview.
        createSurface((SurfaceView) camera.findViewById(R.id.surfaceView));

        camera.findViewById(R.id.okBtn).performClick();
        // okBtn takes the shot, which PhotoCamera returns at once; confirmUse accepts it and ends
        // the screen with the image path.
        camera.findViewById(R.id.confirmUse).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        File photo = new File(shadowOf(camera).getResultIntent().getStringExtra("imagePath"));
        assertEquals(48, BitmapFactory.decodeFile(photo.getPath()).getHeight());
        // The height of 48 shows the size was kept, and differing bytes show the image was
        // re-encoded.
        assertFalse("the watermark is drawn in", Arrays.equals(PhotoCamera.photo, Files.readAllBytes(photo.toPath())));

        // The marked photo's result is passed to the debug screen, which saves it and shows the
        // success toast once the main looper is idle.
        shadowOf(debug).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
    }
}
