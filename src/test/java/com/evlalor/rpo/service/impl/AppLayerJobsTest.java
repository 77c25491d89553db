/*
 * Tests how service replies reach a page's UCApi.userInfo callback on the account tab. A normal
 * reply is evaluated into the page together with the user's id. Once the server has ended the
 * session, the reply logs the user out: no callback is evaluated, the page is not reloaded, and
 * the main tab is started again at index 4. When the user is already logged out, the error instead
 * reaches the page, which then loads login.html.
 */
package com.evlalor.rpo.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.activity.tab.Tab4Fragment;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.AccessTokenUtil;
import com.evlalor.rpo.utils.ServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.Backend;
import server.Server;

/** Service replies as ListenerProxy hands them on. */
@RunWith(RobolectricTestRunner.class)
public class AppLayerJobsTest {

    /** The account page's UCApi.userInfo, answered normally, then with -200 once the server ended the session. */
    @Test
    public void sessionEndedByServerLogsOutAndSuppressesThePageCallback() {
        // An access token must exist before requests go out, so the device token check is run and
        // awaited first.
        AccessTokenUtil.checkDeviceToken();
        Await.until(() -> !AccessTokenUtil.getAccessToken().isEmpty());
        UCenterService uc = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        String userId = Backend.addUser("13800000007", "pw123456");
        Pages.logIn("13800000007", "pw123456");
        WebView page = accountPage();

        Pages.send(page, "UCApi", "userInfo", "{\"callbackId\":\"ok\"}");
        Await.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"ok\""));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"userId\":\"" + userId + "\""));
        // The recorded request shows the platform parameter and the AccessToken, Info and Cookie
        // headers that the service attached.
        Server.Request sent = Server.received("ucenter/index").get(0);
        assertEquals("android", sent.params.get("platform"));
        assertFalse(sent.headers.get("AccessToken").isEmpty()); // its time part changes each second
        assertFalse(sent.headers.get("Info").isEmpty());
        assertTrue(sent.headers.get("Cookie").contains("evlalor_melon="));

        Backend.endSessions(userId);
        // Remembered so the test can show that the page was not reloaded after the session ended.
        String loaded = shadowOf(page).getLastLoadedUrl();
        // Cleared so that the next started activity read below is the one the logout causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Pages.send(page, "UCApi", "userInfo", "{\"callbackId\":\"ended\"}");
        Await.until(() -> !uc.isLogin());
        // Runs pending main-thread work, so a callback that was going to be evaluated would
        // already show.
        ShadowLooper.idleMainLooper();
        assertFalse(String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"ended\""));
        assertEquals(loaded, shadowOf(page).getLastLoadedUrl());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("4", next.getStringExtra("main_index"));
    }

    /** Logged out, a -100 reply is an ordinary error: the page's error path sends it to login.html. */
    @Test
    public void accessErrorWhileLoggedOutReachesTheCaller() {
        WebView page = accountPage();
        Pages.send(page, "UCApi", "userInfo", "{\"callbackId\":\"c\"}");
        Await.until(() -> shadowOf(page).getLastLoadedUrl().endsWith("/login.html"));
    }

    private static WebView accountPage() {
        // Opens the main tab at index 4, whose current fragment is the account tab holding the web
        // view.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra("main_index", "4")).setup().get();
        return ((Tab4Fragment) main.getCurrentFragment()).getWebView();
    }
}
