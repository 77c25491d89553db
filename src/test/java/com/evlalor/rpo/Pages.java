package com.evlalor.rpo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebPath;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.rpo.activity.common.LaunchActivity;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.ServiceFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The app's screens as the tests reach them (the launcher, URDs, a signed-in user) and their pages' bridge calls. */
public final class Pages {

    private Pages() {
    }

    /** The intent of the manifest's launcher. */
    public static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The app started from its launcher: the splash, LaunchActivity. */
    public static ActivityController<LaunchActivity> launch() {
        return Robolectric.buildActivity(LaunchActivity.class, launcher()).setup();
    }

    /** A user of the backend stand-in signed in through the app's user service, as the login page does. */
    public static void logIn(String mobile, String password) {
        boolean[] done = {false};
        ((UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE)).logIn(null, mobile, password, null, null, r -> done[0] = true, null);
        Await.until(() -> done[0]);
    }

    /** The launcher run until it has deployed the first-install web app the pages load from; the screens it started are dropped. */
    public static void deployWebApp() {
        Application app = RuntimeEnvironment.getApplication();
        launch();
        Await.until(() -> new File(new KCWebPath(app).getResRootPath(), "index.html").isFile());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** Starts the screen the intent names, or the one the manifest resolves it to. */
    public static ActivityController<? extends Activity> start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        String name = (intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(app.getPackageManager())).getClassName();
        try {
            return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher's splash started from the intent, followed past its 3 s to the screen it opens. */
    public static ActivityController<? extends Activity> pastSplash(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        start(intent);
        Await.until(() -> !TextUtils.isEmpty(DeviceHelper.getDeviceToken(app)));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return start(shadowOf(app).getNextStartedActivity());
    }

    /** The screen the app started next, which must be of that class, started. */
    public static <T extends Activity> ActivityController<T> next(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The screen of that class a URD opens, as the app dispatches it. */
    public static <T extends Activity> ActivityController<T> open(String urd, Class<T> cls) {
        KCUriDispatcher.dispatcher(urd);
        return next(cls);
    }

    /** The screen of that class a URD dispatched from the given context opens. */
    public static <T extends Activity> ActivityController<T> open(String urd, Context from, Class<T> cls) {
        KCUriDispatcher.dispatcher(urd, from);
        return next(cls);
    }

    /** A bridge call as the page makes it: KCJSBridge.callNative through its "kerkeeNative" interface. */
    public static void send(WebView page, String object, String method, String args) {
        ((KCJSBridge) shadowOf(page).getJavascriptInterface("kerkeeNative")).callNative(object, method, args);
    }

    /** The page's bridge call, then the main looper run; returns the JS last handed to the page. */
    public static String call(WebView page, String object, String method, String args) {
        send(page, object, method, args);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** The value that JS hands to the page's callback for callbackId id, or null when it is not that callback. */
    public static String reply(String js, String id) {
        String prefix = "window.kerkee && kerkee.onCallback(\"" + id + "\",";
        return js != null && js.startsWith(prefix) && js.endsWith(")") ? js.substring(prefix.length(), js.length() - 1) : null;
    }

    /** The value the page is handed for callbackId id (waits for replies made off the main thread). */
    public static String awaitReply(WebView page, String id) {
        Await.until(() -> reply(shadowOf(page).getLastEvaluatedJavascript(), id) != null);
        return reply(shadowOf(page).getLastEvaluatedJavascript(), id);
    }

    /** The callbackId a call's args carry. */
    public static String callbackId(String args) {
        return args.replaceAll(".*\"callbackId\":\"([^\"]*)\".*", "$1");
    }
}
