package com.evlalor.rpo.activity.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebPath;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.activity.ucenter.LogInActivity;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import server.Backend;

/** J24: the in-app browser opened by Browser/ and link/ URDs, with the bridge, title, session and login. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    private static final String URL = "http://www.example/job?id=5";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void launchDeploysTheWebApp() throws Exception {
        // a fresh process: no user data kept from an earlier test's app
        Field user = UCenterDataManger.class.getDeclaredField("mUCenterDataManger");
        user.setAccessible(true);
        user.set(null, null);
        Robolectric.buildActivity(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Await.until(() -> new File(new KCWebPath(app).getResRootPath(), "index.html").isFile());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private ActivityController<EvlaLorBrowserActivity> open(String urd) {
        KCUriDispatcher.dispatcher(urd);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EvlaLorBrowserActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EvlaLorBrowserActivity.class, intent).setup();
    }

    private LogInActivity pageAsksForLogin(ActivityController<EvlaLorBrowserActivity> browser) {
        WebView page = browser.get().getWebView();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "doumirpo://Login"));
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), login.getComponent().getClassName());
        browser.pause();
        return Robolectric.buildActivity(LogInActivity.class, login).setup().get();
    }

    @Test
    public void urdOpensTheUrlWithTheBridgeAndThePageTitle() {
        EvlaLorBrowserActivity browser = open("doumirpo://Browser/" + Uri.encode(URL)).get();
        WebView page = browser.getWebView();
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("kerkeeNative.getJSObjects()"));
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Jobs");
        assertEquals("Jobs", browser.getTitleBar().getTitleView().getText().toString());
        assertEquals(URL, shadowOf(open("doumirpo://link/" + Uri.encode(URL)).get().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void pageAskingForLoginGetsTheSessionAndIsReloaded() {
        Backend.addUser("13800000031", "pw");
        ActivityController<EvlaLorBrowserActivity> browser = open("doumirpo://Browser/" + Uri.encode(URL));
        LogInActivity login = pageAsksForLogin(browser);

        ((KCJSBridge) shadowOf(login.getCurrentWebView()).getJavascriptInterface("kerkeeNative"))
                .callNative("UCApi", "logIn", "{\"mobile\":\"13800000031\",\"psw\":\"pw\",\"callbackId\":\"l\"}");
        Await.until(login::isFinishing);
        browser.resume();
        // the session goes to the page's web view just before it is loaded again
        Await.until(() -> String.valueOf(CookieManager.getInstance().getCookie(URL)).contains("evlalor_melon="));
        assertEquals(URL, shadowOf(browser.get().getWebView()).getLastLoadedUrl());
        assertFalse(browser.get().isFinishing());
    }

    @Test
    public void failedLoginClosesTheBrowser() {
        Backend.addUser("13800000032", "pw");
        ActivityController<EvlaLorBrowserActivity> browser = open("doumirpo://Browser/" + Uri.encode(URL));
        LogInActivity login = pageAsksForLogin(browser);
        ((KCJSBridge) shadowOf(login.getCurrentWebView()).getJavascriptInterface("kerkeeNative"))
                .callNative("UCApi", "logIn", "{\"mobile\":\"13800000032\",\"psw\":\"bad\",\"callbackId\":\"l\"}");
        browser.resume();
        Await.until(browser.get()::isFinishing);
        assertFalse(login.isFinishing());
    }
}
