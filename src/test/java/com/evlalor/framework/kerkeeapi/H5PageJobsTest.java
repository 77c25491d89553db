/*
 * Drives NativeH5Activity and SelectActivity screens through the kerkee bridge the way their H5
 * pages would. Each test opens a screen by dispatching a URD through Pages.open. It then makes
 * bridge calls with Pages.call, which idles the main looper and returns the last JavaScript handed
 * to the page. Finally it checks the native views, the activity result or that JavaScript. The
 * @Before step runs the launcher first, so the pages load from the web app it deploys on disk.
 */
package com.evlalor.framework.kerkeeapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.cyvarex.kerkee.webview.KCWebPath;
import com.cyvarex.kerkee.webview.KCWebView;
import com.evlalor.framework.R;
import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.framework.base.SelectActivity;
import com.evlalor.rpo.Pages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** H5 screens on the deployed bundle, driven by their page objects (commonPage, selectPage). */
@RunWith(RobolectricTestRunner.class)
public class H5PageJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void launchDeploysTheWebApp() {
        Pages.deployWebApp();
    }

    @Test
    public void pageObjectsDriveTheH5ScreenOnTheDeployedPage() {
        NativeH5Activity screen = Pages.open("doumirpo://JobAddress", NativeH5Activity.class).get();
        KCWebView page = screen.getWebView();
        // The loaded URL must be the path of an existing file, which shows the page comes from the
        // deployed bundle.
        assertTrue(new File(Uri.parse(shadowOf(page).getLastLoadedUrl()).getPath()).isFile());

        Pages.call(page, "commonPage", "updateTitleBar", "{\"rightDisplay\":\"true\",\"rightText\":\"Save\",\"rightAction\":\"save\"}");
        assertEquals(View.VISIBLE, screen.getTitleBar().getRightTextButton().getVisibility());
        assertEquals("Save", screen.getTitleBar().getRightTextButton().getText().toString());
        screen.findViewById(R.id.mRightClickArea).performClick();
        // The rightAction name given to updateTitleBar comes back as a window function call when
        // the right area is tapped.
        assertEquals("window.save()", shadowOf(page).getLastEvaluatedJavascript());

        assertTrue(Pages.call(page, "commonPage", "getNavbarHeight", "{\"callbackId\":\"h\"}").startsWith("window.kerkee && kerkee.onCallback(\"h\",\""));
        Pages.call(page, "commonPage", "canPullWebView", "{\"canRefreshable\":true}");
        // With refreshing enabled just before, refreshPage asks the page to reload through
        // window.loadData(). The layout stays refreshing until dataDownloadFinished.
        assertEquals("window.loadData()", Pages.call(page, "commonPage", "refreshPage", "{}"));
        assertTrue(screen.getRefreshLayout().isRefreshing());
        Pages.call(page, "commonPage", "dataDownloadFinished", "{\"url\":\"x\"}");
        assertFalse(screen.getRefreshLayout().isRefreshing());
        Pages.call(page, "commonPage", "loadPageStatus", "{\"loadPageStatus\":\"loadFailed\",\"msg\":\"no jobs\"}");
        assertEquals("no jobs", screen.getLoadHandler().getStateTextView().getText().toString());
    }

    @Test
    public void goBackHandsItsDataToTheCallerOrToTheTargetPage() {
        ActivityController<NativeH5Activity> first = Pages.open("doumirpo://JobAddress", NativeH5Activity.class);
        // The reply reads window.kerkee && kerkee.onCallback("i","<id>"), so splitting on quotes
        // gives the callback id at [1] and the web view id at [3].
        String id = Pages.call(first.get().getWebView(), "commonPage", "getWebViewID", "{\"callbackId\":\"i\"}").split("\"")[3];
        // Pausing and stopping first mimics it being covered by the next screen, so it can be
        // restarted later.
        first.pause().stop();
        ActivityController<NativeH5Activity> between = Pages.open("doumirpo://JobAddress", first.get(), NativeH5Activity.class);

        NativeH5Activity last = Pages.open("doumirpo://JobAddress", between.get(), NativeH5Activity.class).get();
        // Without backIndex, goBack with isLoad 1 finishes this screen and returns the data to its
        // caller as a RESULT_OK extra.
        Pages.call(last.getWebView(), "commonPage", "goBack", "{\"data\":\"done\",\"isLoad\":1}");
        assertTrue(last.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(last).getResultCode());
        assertEquals("done", shadowOf(last).getResultIntent().getStringExtra("data"));

        last = Pages.open("doumirpo://JobAddress", between.get(), NativeH5Activity.class).get();
        // With backIndex set to first's id, no result is set. The screen in between closes when it
        // comes back, and first gets the data: here a JSON object, passed to loadData unquoted.
        Pages.call(last.getWebView(), "commonPage", "goBack", "{\"data\":{\"k\":1},\"backIndex\":\"" + id + "\"}");
        assertTrue(last.isFinishing());
        assertNull(shadowOf(last).getResultIntent());
        between.pause().resume();
        // Idling delivers what between's resume posted, after which between is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(between.get().isFinishing());
        first.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.get().isFinishing());
        assertEquals("window.loadData({\"k\":1})", shadowOf(first.get().getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void dataWithQuotesOrBracesReachesThePageAsItWasGiven() {
        ActivityController<NativeH5Activity> first = Pages.open("doumirpo://JobAddress", NativeH5Activity.class);
        KCWebView page = first.get().getWebView();
        // A string result is passed as a JavaScript string literal, with its quotes escaped and
        // its braces left as they are.
        shadowOf(first.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", "{draft} \"hi\""));
        assertEquals("window.loadData(\"{draft} \\\"hi\\\"\")", shadowOf(page).getLastEvaluatedJavascript());

        String id = Pages.call(page, "commonPage", "getWebViewID", "{\"callbackId\":\"i\"}").split("\"")[3];
        first.pause().stop();
        NativeH5Activity last = Pages.open("doumirpo://JobAddress", first.get(), NativeH5Activity.class).get();
        // The JSON string decodes to say "hi" \ ok, and the expected loadData argument escapes
        // both the quotes and the backslash again.
        Pages.call(last.getWebView(), "commonPage", "goBack", "{\"data\":\"say \\\"hi\\\" \\\\ ok\",\"backIndex\":\"" + id + "\"}");
        first.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.loadData(\"say \\\"hi\\\" \\\\ ok\")", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void goBackWithoutANumericLoadFlagStillHandsItsDataToTheCaller() {
        NativeH5Activity last = Pages.open("doumirpo://JobAddress", NativeH5Activity.class).get();
        // An empty-string isLoad still sends the data back as the result, just as the numeric flag
        // does.
        Pages.call(last.getWebView(), "commonPage", "goBack", "{\"data\":\"done\",\"isLoad\":\"\"}");
        assertTrue(last.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(last).getResultCode());
        assertEquals("done", shadowOf(last).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void selectPageDrivesTheSelectScreensBottomBar() {
        String types = "file://" + new KCWebPath(app).getResRootPath() + "/preferences-job-type-select.html";
        // Uri.encode keeps the file URL, slashes and all, in one path segment of the Select URD.
        // The screen then loads exactly that URL.
        SelectActivity select = Pages.open("doumirpo://Select/" + Uri.encode(types), SelectActivity.class).get();
        KCWebView page = select.getWebView();
        assertEquals(types, shadowOf(page).getLastLoadedUrl());
        Pages.call(page, "selectPage", "updateBottomBar", "{\"selectAllDisplay\":true,\"selectionAllAction\":\"all\",\"rightText\":\"OK\",\"rightAction\":\"pick\"}");
        assertEquals("OK", select.getRightBtn().getText().toString());
        select.getRightBtn().performClick();
        // Bottom-bar actions are evaluated as bare function calls, without the window. prefix that
        // the title bar uses.
        assertEquals("pick()", shadowOf(page).getLastEvaluatedJavascript());
        select.getSelectAll().performClick();
        assertEquals("all()", shadowOf(page).getLastEvaluatedJavascript());
    }
}
