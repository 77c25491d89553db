/*
 * Opens a native H5 activity, sends two cache bridge calls through its web view and checks the
 * JavaScript the app evaluates back into that view. Only getCache names a callbackId, so the
 * stored data is the only reply expected.
 */
package com.evlalor.rpo.kerkeeapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** A page's bridge call reaches the API class registered under its object name. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {

    @Test
    public void pageCallReachesItsApiAndTheReplyComesBackIntoTheView() {
        DefaultWebView view = Pages.open("doumirpo://JobAddress", NativeH5Activity.class).get().getWebView();
        ShadowWebView shadow = shadowOf(view);

        Pages.send(view, "cache", "setCache", "{\"cacheKey\":\"jobs\",\"cacheData\":{\"id\":7},\"cacheTime\":\"60\"}");
        Pages.send(view, "cache", "getCache", "{\"cacheKey\":\"jobs\",\"callbackId\":\"callbackId3\"}");
        // The reply arrives asynchronously, and the last evaluated script can be null until then,
        // which is why String.valueOf wraps it.
        Await.until(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).contains("onCallback"));
        // The reply is a kerkee.onCallback call guarded by window.kerkee. The callbackId is quoted
        // and the cached data is inserted as raw JSON, not as a string.
        assertEquals("window.kerkee && kerkee.onCallback(\"callbackId3\",{\"id\":7})", shadow.getLastEvaluatedJavascript());
    }
}
