package com.evlalor.framework.kerkeeapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebPath;
import com.cyvarex.kerkee.webview.KCWebView;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.framework.R;
import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.framework.base.SelectActivity;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.activity.common.LaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** J20: H5 screens on the deployed bundle, driven by their page objects (commonPage, selectPage). */
@RunWith(RobolectricTestRunner.class)
public class H5PageJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String call(KCWebView page, String object, String method, String args) {
        ((KCJSBridge) shadowOf(page).getJavascriptInterface("kerkeeNative")).callNative(object, method, args);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Before
    public void launchDeploysTheWebApp() {
        Robolectric.buildActivity(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Await.until(() -> new File(new KCWebPath(app).getResRootPath(), "index.html").isFile());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, String urd, Activity from) {
        KCUriDispatcher.dispatcher(urd, from == null ? app : from);
        return Robolectric.buildActivity(cls, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void pageObjectsDriveTheH5ScreenOnTheDeployedPage() {
        NativeH5Activity screen = open(NativeH5Activity.class, "doumirpo://JobAddress", null).get();
        KCWebView page = screen.getWebView();
        assertTrue(new File(Uri.parse(shadowOf(page).getLastLoadedUrl()).getPath()).isFile());

        call(page, "commonPage", "updateTitleBar", "{\"rightDisplay\":\"true\",\"rightText\":\"Save\",\"rightAction\":\"save\"}");
        assertEquals(View.VISIBLE, screen.getTitleBar().getRightTextButton().getVisibility());
        assertEquals("Save", screen.getTitleBar().getRightTextButton().getText().toString());
        screen.findViewById(R.id.mRightClickArea).performClick();
        assertEquals("window.save()", shadowOf(page).getLastEvaluatedJavascript());

        assertTrue(call(page, "commonPage", "getNavbarHeight", "{\"callbackId\":\"h\"}").startsWith("window.kerkee && kerkee.onCallback(\"h\",\""));
        call(page, "commonPage", "canPullWebView", "{\"canRefreshable\":true}");
        assertEquals("window.loadData()", call(page, "commonPage", "refreshPage", "{}"));
        assertTrue(screen.getRefreshLayout().isRefreshing());
        call(page, "commonPage", "dataDownloadFinished", "{\"url\":\"x\"}");
        assertFalse(screen.getRefreshLayout().isRefreshing());
        call(page, "commonPage", "loadPageStatus", "{\"loadPageStatus\":\"loadFailed\",\"msg\":\"no jobs\"}");
        assertEquals("no jobs", screen.getLoadHandler().getStateTextView().getText().toString());
    }

    @Test
    public void goBackHandsItsDataToTheCallerOrToTheTargetPage() {
        ActivityController<NativeH5Activity> first = open(NativeH5Activity.class, "doumirpo://JobAddress", null);
        String id = call(first.get().getWebView(), "commonPage", "getWebViewID", "{\"callbackId\":\"i\"}").split("\"")[3];
        first.pause().stop();
        ActivityController<NativeH5Activity> between = open(NativeH5Activity.class, "doumirpo://JobSummary", first.get());

        NativeH5Activity last = open(NativeH5Activity.class, "doumirpo://JobAddress", between.get()).get();
        call(last.getWebView(), "commonPage", "goBack", "{\"data\":\"done\",\"isLoad\":1}");
        assertTrue(last.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(last).getResultCode());
        assertEquals("done", shadowOf(last).getResultIntent().getStringExtra("data"));

        last = open(NativeH5Activity.class, "doumirpo://JobAddress", between.get()).get();
        call(last.getWebView(), "commonPage", "goBack", "{\"data\":{\"k\":1},\"backIndex\":\"" + id + "\"}");
        assertTrue(last.isFinishing());
        assertNull(shadowOf(last).getResultIntent());
        between.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(between.get().isFinishing());
        first.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.get().isFinishing());
        assertEquals("window.loadData({\"k\":1})", shadowOf(first.get().getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void selectPageDrivesTheSelectScreensBottomBar() {
        String types = "file://" + new KCWebPath(app).getResRootPath() + "/preferences-job-type-select.html";
        SelectActivity select = open(SelectActivity.class, "doumirpo://Select/" + Uri.encode(types), null).get();
        KCWebView page = select.getWebView();
        assertEquals(types, shadowOf(page).getLastLoadedUrl());
        call(page, "selectPage", "updateBottomBar", "{\"selectAllDisplay\":true,\"selectionAllAction\":\"all\",\"rightText\":\"OK\",\"rightAction\":\"pick\"}");
        assertEquals("OK", select.getRightBtn().getText().toString());
        select.getRightBtn().performClick();
        assertEquals("pick()", shadowOf(page).getLastEvaluatedJavascript());
        select.getSelectAll().performClick();
        assertEquals("all()", shadowOf(page).getLastEvaluatedJavascript());
    }
}
