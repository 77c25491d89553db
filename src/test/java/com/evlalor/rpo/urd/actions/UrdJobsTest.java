package com.evlalor.rpo.urd.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.activity.common.FastApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A URD dispatched as the app dispatches it opens its registered action's screen. */
@RunWith(RobolectricTestRunner.class)
public class UrdJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Pages are expected as file: URLs under the app's files directory, so each asserted
     * extraLoadUrl is this root plus the page name.
     */
    private final String h5Root = "file://" + app.getFilesDir() + "/html";

    private NativeH5Activity openJobAddress() {
        KCUriDispatcher.dispatcher("doumirpo://JobAddress?job_id=42&title=a%20b");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeH5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(h5Root + "/jobaddress.html", intent.getStringExtra("extraLoadUrl"));
        assertEquals("42", intent.getStringExtra("job_id"));
        // The value arrives still percent-encoded: a%20b stays as written and is not turned into a
        // space.
        assertEquals("a%20b", intent.getStringExtra("title"));
        return Robolectric.buildActivity(NativeH5Activity.class, intent).setup().get();
    }

    @Test
    public void urdOpensTheActionsScreenOnItsPageWithItsParams() {
        NativeH5Activity page = openJobAddress();
        assertEquals(h5Root + "/jobaddress.html", shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void fastApplyFromAScreenOpensForItsResult() {
        NativeH5Activity page = openJobAddress();
        // The page is passed as the second argument, and the start is then read from the page's
        // shadow rather than the application's, because a start for a result is recorded on an
        // activity.
        KCUriDispatcher.dispatcher("doumirpo://FastApply?job_id=7", page);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(FastApplyAction.REQUEST_CODE_FASTAPPLY, started.requestCode);
        assertEquals(FastApplyActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(h5Root + "/rapidly-apply.html", started.intent.getStringExtra("extraLoadUrl"));
        assertEquals("7", started.intent.getStringExtra("job_id"));
    }
}
