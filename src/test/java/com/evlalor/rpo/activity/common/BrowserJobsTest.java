/*
 * Exercises EvlaLorBrowserActivity opened from Browser/ and link/ URDs. The tests check the URL it
 * loads, the bridge script it evaluates once a page finishes, the title it shows, and how a login
 * the page asks for ends. The page is played through the shadow WebView's client and chrome
 * client. The login screen is found in the application's started-activity queue and built by hand.
 */
package com.evlalor.rpo.activity.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;
import com.evlalor.rpo.activity.ucenter.LogInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Backend;

/** The in-app browser opened by Browser/ and link/ URDs, with the bridge, title, session and login. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    /**
     * URL and OWN_URL have different hosts. This lets the session test show that only the OWN_URL
     * page is given the login cookie.
     */
    private static final String URL = "http://www.example/job?id=5";
    private static final String OWN_URL = "http://api-test.example/job?id=5";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void launchDeploysTheWebApp() {
        // These tests open the browser directly instead of launching the app, so the web app is
        // deployed before each one.
        Pages.deployWebApp();
    }

    private static ActivityController<EvlaLorBrowserActivity> open(String urd) {
        return Pages.open(urd, EvlaLorBrowserActivity.class);
    }

    /**
     * The page navigates to the Login URD, and its web view client must claim that URL by
     * returning true. The browser is paused as it would be while the login screen covers it. The
     * caller resumes it once the login has ended.
     */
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
        // After the page finishes and the main looper runs, the last evaluated script contains the
        // bridge's getJSObjects call.
        shadowOf(page).getWebViewClient().onPageFinished(page, URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("kerkeeNative.getJSObjects()"));
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Jobs");
        assertEquals("Jobs", browser.getTitleBar().getTitleView().getText().toString());
        // A link/ URD loads the same decoded URL as Browser/.
        assertEquals(URL, shadowOf(open("doumirpo://link/" + Uri.encode(URL)).get().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void pageAskingForLoginGetsTheSessionAndIsReloaded() {
        Backend.addUser("13800000031", "pw");
        ActivityController<EvlaLorBrowserActivity> browser = open("doumirpo://Browser/" + Uri.encode(OWN_URL));
        LogInActivity login = pageAsksForLogin(browser);

        Pages.send(login.getCurrentWebView(), "UCApi", "logIn", "{\"mobile\":\"13800000031\",\"psw\":\"pw\",\"callbackId\":\"l\"}");
        Await.until(login::isFinishing);
        // Resuming the browser is what lets it act on the login result.
        browser.resume();
        // the session goes to the page's web view just before it is loaded again
        Await.until(() -> String.valueOf(CookieManager.getInstance().getCookie(OWN_URL)).contains("evlalor_melon="));
        assertEquals(OWN_URL, shadowOf(browser.get().getWebView()).getLastLoadedUrl());
        assertFalse(browser.get().isFinishing());
        // a page of another host is not given the session
        open("doumirpo://Browser/" + Uri.encode(URL));
        assertNull(CookieManager.getInstance().getCookie(URL));
    }

    @Test
    public void failedLoginClosesTheBrowser() {
        Backend.addUser("13800000032", "pw");
        ActivityController<EvlaLorBrowserActivity> browser = open("doumirpo://Browser/" + Uri.encode(URL));
        LogInActivity login = pageAsksForLogin(browser);
        // The wrong password fails the login. The browser closes once resumed, while the login
        // screen stays open.
        Pages.send(login.getCurrentWebView(), "UCApi", "logIn", "{\"mobile\":\"13800000032\",\"psw\":\"bad\",\"callbackId\":\"l\"}");
        browser.resume();
        Await.until(browser.get()::isFinishing);
        assertFalse(login.isFinishing());
    }
}
