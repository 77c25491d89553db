/*
 * Drives the clientInfo, cache, safetyApi and widget bridge objects from a page opened before each
 * test. Each call is checked either by the callback reply it produces or by the Android side
 * effect it causes. The call helper sends through Pages.call and waits for a reply only when the
 * arguments mention a callbackId. Side effects are read from Robolectric shadows of the
 * application or of the activity.
 */
package com.evlalor.rpo.kerkeeapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cyvarex.kerkee.webview.KCWebView;
import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** clientInfo, cache, safetyApi and widget as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class ClientInfoJobsTest {

    /**
     * Intents started from the application context, and toasts, are read through this
     * application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private NativeH5Activity screen;
    private KCWebView page;

    /**
     * Runs before each test, so every test gets a freshly deployed web app and a new activity on
     * the same route.
     */
    @Before
    public void openPage() {
        Pages.deployWebApp();
        screen = Pages.open("doumirpo://JobAddress", NativeH5Activity.class).get();
        page = screen.getWebView();
    }

    /** The reply the page got for the callbackId in args, if any. */
    private String call(String object, String method, String args) {
        Pages.call(page, object, method, args);
        // Calls without a callbackId get null here and are not waited on; their tests then check a
        // side effect instead.
        if (!args.contains("callbackId")) {
            return null;
        }
        return Pages.awaitReply(page, Pages.callbackId(args));
    }

    @Test
    public void clientInfoAnswersAndStartsCallsAndMessages() throws Exception {
        // The getDevice reply is a JSON object whose model is the value Robolectric reports as the
        // device model.
        assertEquals("robolectric", new JSONObject(call("clientInfo", "getDevice", "{\"callbackId\":\"d\"}")).getString("model"));
        // The common headers must match what FrameWorkEnv holds, so the page sends the same client
        // info and login cookie as native requests. For accessToken only non-emptiness is checked.
        JSONObject headers = new JSONObject(call("clientInfo", "getCommonHeaders", "{\"callbackId\":\"h\"}"));
        assertEquals("http", headers.getString("evlalor-protocol"));
        assertEquals(FrameWorkEnv.getClientInfo(), headers.getString("Info"));
        assertEquals(FrameWorkEnv.getLogInCookie(), headers.getString("cookie"));
        assertFalse(headers.getString("accessToken").isEmpty());
        assertEquals("{\"info\":\"api-test.example\"}", call("clientInfo", "getHost", "{\"callbackId\":\"o\"}"));

        // makePhoneCall's intent is read from the application's shadow, while makeSms's intent
        // below is read from the activity's shadow.
        call("clientInfo", "makePhoneCall", "{\"phoneNumber\":\"10086\"}");
        assertEquals("tel:10086", shadowOf(app).getNextStartedActivity().getDataString());
        call("clientInfo", "makeSms", "{\"phoneNumber\":\"10086\",\"smsBody\":\"hi\"}");
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        // goBack with isLoad 1 finishes the screen with RESULT_OK and hands data back in the
        // result intent under the key data.
        call("clientInfo", "goBack", "{\"isLoad\":1,\"data\":\"x\"}");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("x", shadowOf(screen).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void memoryCacheAndFileEntriesPastTheirTime() throws Exception {
        // setMemoryCache sends no reply, so the write is awaited through the cache's exist check
        // before it is read back.
        call("cache", "setMemoryCache", "{\"cacheKey\":\"m\",\"cacheData\":[1,2]}");
        Await.until(() -> FrameWorkEnv.getKcMemoryCache().exist("m"));
        assertEquals("[1,2]", call("cache", "getMemoryCache", "{\"cacheKey\":\"m\",\"callbackId\":\"m1\"}"));
        // Setting null data removes the key, after which getMemoryCache answers the JSON literal
        // null.
        call("cache", "setMemoryCache", "{\"cacheKey\":\"m\",\"cacheData\":null}");
        Await.until(() -> !FrameWorkEnv.getKcMemoryCache().exist("m"));
        assertEquals("null", call("cache", "getMemoryCache", "{\"cacheKey\":\"m\",\"callbackId\":\"m2\"}"));

        // The escaped newlines must survive the round trip: the reply is the JSON string with both
        // \n escapes intact.
        call("cache", "setCache", "{\"cacheKey\":\"note\",\"cacheData\":\"a\\n\\nb\",\"cacheTime\":\"60\"}");
        assertEquals("\"a\\n\\nb\"", call("cache", "getCache", "{\"cacheKey\":\"note\",\"callbackId\":\"n\"}"));
        // A cacheTime of 0 makes the entry expire at once. The 5 ms sleep lets the clock move past
        // its time, so getCache answers null.
        call("cache", "setCache", "{\"cacheKey\":\"jobs\",\"cacheData\":\"list\",\"cacheTime\":\"0\"}");
        Thread.sleep(5);
        assertEquals("null", call("cache", "getCache", "{\"cacheKey\":\"jobs\",\"callbackId\":\"f\"}"));
    }

    @Test
    public void safetyRoundTripsAndWidgetToastsAndOpensTheBrowser() {
        // The encrypted reply is a JSON value that differs from the quoted input. It is passed
        // back verbatim as data, so dekDecrypt returns the original quoted number.
        String sealed = call("safetyApi", "dekEncrypt", "{\"data\":\"13800000000\",\"callbackId\":\"e\"}");
        assertNotEquals("\"13800000000\"", sealed);
        assertEquals("\"13800000000\"", call("safetyApi", "dekDecrypt", "{\"data\":" + sealed + ",\"callbackId\":\"u\"}"));
        // With no data field, dekEncrypt answers an empty JSON string.
        assertEquals("\"\"", call("safetyApi", "dekEncrypt", "{\"callbackId\":\"n\"}"));

        // A toast without info shows nothing, so the shown count stays at zero.
        call("widget", "toast", "{}");
        assertEquals(0, ShadowToast.shownToastCount());
        call("widget", "toast", "{\"info\":\"saved\"}");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // callBrowser starts an ACTION_VIEW intent whose data is visitUrl unchanged.
        call("widget", "callBrowser", "{\"visitUrl\":\"http://www.example/a\"}");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example/a", view.getDataString());
    }
}
