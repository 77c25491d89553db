package com.evlalor.rpo.kerkeeapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.rpo.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** A page's bridge call reaches the API class registered under its object name (J22). */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {

    @Test
    public void pageCallReachesItsApiAndTheReplyComesBackIntoTheView() {
        KCUriDispatcher.dispatcher("doumirpo://JobAddress");
        NativeH5Activity page = Robolectric.buildActivity(NativeH5Activity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        DefaultWebView view = page.getWebView();
        ShadowWebView shadow = shadowOf(view);
        KCJSBridge bridge = (KCJSBridge) shadow.getJavascriptInterface("kerkeeNative");

        bridge.callNative("cache", "setCache", "{\"cacheKey\":\"jobs\",\"cacheData\":{\"id\":7},\"cacheTime\":\"60\"}");
        bridge.callNative("cache", "getCache", "{\"cacheKey\":\"jobs\",\"callbackId\":\"callbackId3\"}");
        Await.until(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).contains("onCallback"));
        assertEquals("window.kerkee && kerkee.onCallback(\"callbackId3\",{\"id\":7})", shadow.getLastEvaluatedJavascript());
    }
}
