/*
 * Exercises the gui library's picker, load view, page theme and QR decoding through real screens.
 * Screens are opened by URD with Pages.open and kept in page, and call makes bridge calls into
 * that page's web view. Results are read from the popup window, the views, or the JavaScript last
 * evaluated on the page. The QR test instead writes an image file, feeds it to QRCodeActivity as
 * an album pick and waits for the link to open.
 */
package com.evlalor.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.framework.base.QRCodeActivity;
import com.evlalor.gui.widget.wheel.WheelView;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCanvas;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The gui library's pickers, load view and QR decoding as the app's screens use them. */
@RunWith(RobolectricTestRunner.class)
public class GuiJobsTest {

    /**
     * Shadow of the application, used to reach the latest popup window and the activities started.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private Activity page;

    /** Opens an H5 screen as a link does. */
    private void open(String urd) {
        page = Pages.open(urd, NativeH5Activity.class).get();
    }

    /** A bridge call as the page makes it. */
    private void call(String object, String method, String args) {
        // The web view id comes from the app module's R, while the load view ids below come from
        // this package's R.
        Pages.call(page.findViewById(com.evlalor.rpo.R.id.mWebView), object, method, args);
    }

    private static void touch(View view, int action, long time, float y) {
        // Every event shares down time 0 and x 10, so together they form one vertical gesture at
        // the given event times.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 10, y, 0));
    }

    @Test
    public void singlePickerShowsItsItemsAndHandsTheDraggedToPositionToThePage() {
        open("doumirpo://JobAddress");
        // select gives the starting index per column, and data is a JSON string whose data1 array
        // fills the one wheel.
        call("clientUI", "showPicker",
                "{\"callbackId\":\"p1\",\"select\":\"[0]\",\"data\":\"{\\\"data1\\\":[\\\"a\\\",\\\"b\\\",\\\"c\\\"]}\"}");
        View selector = app.getLatestPopupWindow().getContentView();
        WheelView wheel = (WheelView) ((ViewGroup) selector.findViewById(R.id.mSelectorContainer)).getChildAt(0);
        for (int i = 0; i < 3; i++) {
            assertEquals("abc".substring(i, i + 1),
                    ((TextView) wheel.getViewAdapter().getItem(i, null, null)).getText().toString());
        }
        // each row's text is drawn inside the wheel, and the wheel draws again as it does frame after frame
        Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        wheel.draw(canvas);
        wheel.draw(canvas);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = shadowOf(canvas).getDrawnTextEvent(i);
            // Text drawn outside the wheel's width is ignored, so the two passes give abcabc.
            if (text.x >= 0 && text.x < wheel.getWidth()) shown.append(text.text);
        }
        assertEquals("abcabc", shown.toString());
        // drag the wheel up by two rows and let go
        int row = wheel.getHeight() / 5;
        touch(wheel, MotionEvent.ACTION_DOWN, 0, 100);
        touch(wheel, MotionEvent.ACTION_MOVE, 100, 100 - row);
        touch(wheel, MotionEvent.ACTION_MOVE, 200, 100 - 2 * row);
        // The finger lifts a second after the last move; the expected index 2 is the two rows
        // dragged up from the start at 0.
        touch(wheel, MotionEvent.ACTION_UP, 1200, 100 - 2 * row);
        selector.findViewById(R.id.mDone).performClick();
        // The answer reaches the page through the main looper, so the looper has to run before the
        // JavaScript is read.
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = page.findViewById(com.evlalor.rpo.R.id.mWebView);
        // The picked index is sent as a string under the column's key, together with status 1.
        assertEquals("window.kerkee && kerkee.onCallback(\"p1\",{\"data1\":\"2\",\"status\":\"1\"})",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void pickerOpenedWithoutASelectionStillAnswersThePage() {
        open("doumirpo://JobAddress");
        // With no select key the wheel starts at index 0, so pressing Done alone answers with
        // data1 "0".
        call("clientUI", "showPicker", "{\"callbackId\":\"p2\",\"data\":\"{\\\"data1\\\":[\\\"a\\\",\\\"b\\\"]}\"}");
        app.getLatestPopupWindow().getContentView().findViewById(R.id.mDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.kerkee && kerkee.onCallback(\"p2\",{\"data1\":\"0\",\"status\":\"1\"})",
                shadowOf((WebView) page.findViewById(com.evlalor.rpo.R.id.mWebView)).getLastEvaluatedJavascript());
    }

    @Test
    public void aScreensCopyDialogThemeChangeStaysOnThatScreen() {
        NativeH5Activity one = Pages.open("doumirpo://JobAddress", NativeH5Activity.class).get();
        NativeH5Activity two = Pages.open("doumirpo://JobAddress", NativeH5Activity.class).get();
        one.getCurrentPageTheme().getCopyDialogTheme().setCopyDialogTitleTextColorId(android.R.color.black);
        // -1 is the unset colour id, so changing one screen's copy dialog theme leaves the other
        // screen at its default.
        assertEquals(-1, two.getCurrentPageTheme().getCopyDialogTheme().getCopyDialogTitleTextColorId());
    }

    @Test
    public void loadViewShowsTheStateThePageAsksForAndRetriesAfterNoData() {
        open("doumirpo://JobAddress");
        // Each row holds the status sent, its msg, and what state() must report afterwards.
        String[][] steps = {{"loading", "", "loading"}, {"loadFailed", "failed", "img_load_failure failed"},
                {"loadSuccess", "", "hidden"}, {"noData", "none", "img_no_data none"},
                {"networkFailed", "offline", "img_no_net offline"}};
        for (String[] step : steps) {
            call("commonPage", "loadPageStatus", "{\"loadPageStatus\":\"" + step[0] + "\",\"msg\":\"" + step[1] + "\"}");
            assertEquals(step[2], state());
        }
        // a tap on the failure retries: the page reloads behind a hidden load view
        page.findViewById(R.id.mLoadFailed).performClick();
        assertEquals("hidden", state());
    }

    /** What the load view shows: hidden, the spinner, or the state image with its text. */
    private String state() {
        View image = page.findViewById(R.id.mImageState);
        // The checks run in this order, so a hidden load view wins over the spinner and the
        // spinner wins over the image; one string then names the state.
        if (!page.findViewById(R.id.mLoadView).isShown()) return "hidden";
        if (page.findViewById(R.id.mProgressBarLayout).isShown()) return "loading";
        // The image is named by the drawable resource its background was created from, for example
        // img_no_data followed by the text none.
        return page.getResources().getResourceEntryName(shadowOf(image.getBackground()).getCreatedFromResId())
                + " " + ((TextView) page.findViewById(R.id.mLoadFailedText)).getText();
    }

    @Test
    public void albumPictureOfAQrCodeOpensTheLinkItHolds() throws Exception {
        // The URD to open is encoded as a 300 by 300 QR matrix, then drawn pixel by pixel: black
        // where a module is set, white elsewhere.
        BitMatrix matrix = new QRCodeWriter().encode("doumirpo://JobAddress", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        ImageIO.write(image, "png", png);

        Activity scan = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // Tapping the right area asks for a picture, and the intent started for a result is
        // answered with the PNG's file URI.
        scan.findViewById(R.id.mRightClickArea).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Await.until(() -> {
            // idleFor also advances the main looper's clock by 100 ms per poll, so posts delayed
            // on the looper run as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return scan.isFinishing();
        });
        // Scanning finishes QRCodeActivity and starts the H5 screen that the decoded URD opens.
        assertEquals(NativeH5Activity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
