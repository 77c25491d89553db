/*
 * Robolectric tests that drive the app's background work end to end against the local Server and
 * Backend. They cover the device token and activation, the encrypted request headers, page log
 * lines reaching the stats or an offline log file, web bundle updates that refuse a bad md5, the
 * app upgrade offer, download and install, and crash reporting. Server.received lists the requests
 * made to a path and Backend.logLines lists the posted log lines. Await.until polls until the
 * asynchronous work shows up, so many checks compare counts taken before and after a step. Several
 * tests change static state midway, such as LogMgr's post duration and UpgradeUtil.upgradeFlag,
 * and the shadowed network info.
 */
package com.evlalor.rpo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvarex.kerkee.webview.KCWebPath;
import com.evlalor.dek.KCDek;
import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.log.LogMgr;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;
import com.evlalor.rpo.R;
import com.evlalor.rpo.TestApp;
import com.evlalor.rpo.activity.common.TransparentActivity;
import com.evlalor.rpo.activity.ucenter.SettingsActivity;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.logcollect.LogHelper;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import server.Backend;
import server.Server;

/** Device token, behaviour logs, web-app update, app upgrade, crash handling. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reverses the header encoding: the header is Base64-decoded without line wrapping, decrypted
     * with KCDek using the bytes of the remote string named by key, and the bytes are read back in
     * the platform charset.
     */
    private static String decrypt(String header, String key) {
        return new String(KCDek.decrypt(Base64.decode(header, Base64.NO_WRAP), NativeUtil.getRemoteString(key).getBytes()));
    }

    /** The token is fetched once and kept for the next start, activation is posted once, requests carry both headers. */
    @Test
    public void deviceTokenIsKeptAcrossStartsAndActivationPostedOnce() {
        Pages.launch();
        // Both the manifest request and activation must have arrived, so the three counts taken
        // next describe the state after the first start.
        Await.until(() -> !Server.received("rpo/dek/manifest").isEmpty() && !Server.received("device/activate").isEmpty());
        int fetched = Server.received("devicetoken").size();
        int activations = Server.received("device/activate").size();
        int manifests = Server.received("rpo/dek/manifest").size();
        String token = DeviceHelper.getDeviceToken(app);
        Server.Request request = Server.received("rpo/dek/manifest").get(0);
        StringBuilder access = new StringBuilder(decrypt(request.headers.get("AccessToken"), "access"));
        // Each deletion shifts the rest of the text left, so deleting at positions 1 to 10 removes
        // the characters originally at 1, 3, 5 … 19; for "a0b1c2…" this keeps a, b, c…. The
        // decrypted text must be at least 20 characters long, or deleteCharAt throws.
        for (int i = 1; i <= 10; i++) {
            access.deleteCharAt(i); // the time's digits woven in
        }
        assertEquals(token + "{%end%}", access.toString());
        // Only the start of the Info header is fixed; anything after the channel field is not
        // checked.
        assertTrue(decrypt(request.headers.get("Info"), "evlalor").startsWith("v=1.0.0;bc=40;ch=local_rpo;"));

        // After a simulated new process, the second start must reuse the stored token. It sends
        // another manifest request, but the devicetoken and activate counts must not grow.
        TestApp.newProcess(app);
        Pages.launch();
        // A growing manifest count is taken as the sign that the second start's background work
        // has run.
        Await.until(() -> Server.received("rpo/dek/manifest").size() > manifests);
        assertEquals(token, DeviceHelper.getDeviceToken(app));
        assertEquals(fetched, Server.received("devicetoken").size());
        assertEquals(activations, Server.received("device/activate").size());
    }

    /**
     * Sets wifi and mobile to the same state on the shadowed ConnectivityManager, so whichever
     * type the app asks about gives the same answer.
     */
    private void network(boolean on) {
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
                    ShadowNetworkInfo.newInstance(null, type, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    /**
     * True only if every part occurs in the log lines joined by newlines, and true when no parts
     * are given. The leading newline lets a part that starts with \n match only at the start of a
     * line, as with "\nraw=1&time=".
     */
    private static boolean received(String... parts) {
        String lines = "\n" + String.join("\n", Backend.logLines());
        for (String part : parts) {
            if (!lines.contains(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A missing or unreadable file reads as "", so polls on it see no content yet instead of
     * failing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private String talkingData() {
        // Events logged for TalkingData are kept in this file as tab-separated fields, as the
        // asserted fragments show.
        return read(new File(app.getFilesDir(), "tcagent_events.log"));
    }

    /** loggerApi of each type: an event goes to TalkingData, a push line out at once, PV, EV and raw lines on the post period. */
    @Test
    public void pageLogLinesReachTheStatsOnThePostPeriod() throws Exception {
        network(true);
        Pages.launch();
        Await.until(() -> !DeviceHelper.getDeviceToken(app).isEmpty()); // a page view waits for the token
        WebView page = Pages.open("doumirpo://JobAddress", app, NativeH5Activity.class).get().getWebView();
        Pages.call(page, "loggerApi", "addLog", "{\"log\":\"job&share\",\"type\":0}");
        Pages.call(page, "loggerApi", "addLog", "{\"log\":\"/rpo/jobaddress\",\"type\":1}");
        // a push line is built off the page view queue, from the page view current at that time
        Await.until(() -> LogHelper.referrerStack.getCurrentReferrer().startsWith("dmch=/rpo/jobaddress"));
        Pages.call(page, "loggerApi", "addLog", "{\"log\":\"@atype=click\",\"type\":2}");
        Pages.call(page, "loggerApi", "addLog", "{\"log\":\"dmalog=/rpo/push\",\"type\":3}");
        Pages.call(page, "loggerApi", "addLog", "{\"log\":\"raw=1\",\"type\":4}");
        // The type 0 line job&share is logged as two separate fields, so the & splits it into id
        // and label.
        assertTrue(talkingData().contains("\tevent\tjob\tshare\n"));
        // The type 3 line goes out at once with &time= appended, while the type 4 raw line is
        // still held until the post period.
        Await.until(() -> received("dmalog=/rpo/push&time="));
        assertFalse(received("\nraw=1&time="));

        LogMgr.setPostDuration(0); // the period is 30 s: the next check (every 10 s) posts
        // When posted, the page view line carries &uuid= and the click line carries the page
        // current at that time as dmalog, joined with @. Here, 25 is the wait limit, as for the
        // other waits that span a post check.
        Await.until(() -> received("\ndmch=/rpo/jobaddress&uuid=", "&dmalog=/rpo/jobaddress@atype=click@", "\nraw=1&time="), 25);
    }

    /** Offline the lines go to the log file; when the network is back a flush sends it. */
    @Test
    public void offlineLogLinesGoToTheFileAndAreSentWhenTheNetworkReturns() throws Exception {
        network(false);
        Pages.launch();
        WebView page = Pages.open("doumirpo://JobAddress", app, NativeH5Activity.class).get().getWebView();
        Pages.call(page, "loggerApi", "addLog", "{\"log\":\"raw=offline\",\"type\":4}");
        LogMgr.setPostDuration(0);
        // While offline, lines are written to files in .DMLog under the external files directory,
        // and the test waits for one to appear.
        File dir = new File(app.getExternalFilesDir(null), ".DMLog");
        Await.until(() -> dir.list() != null && dir.list().length > 0, 25);
        LogMgr.setPostDuration(60000); // only a flush sends a file younger than this
        // While offline, nothing reaches the backend, even though the file exists.
        assertFalse(received("\nraw=offline&time="));

        network(true);
        // The flush runs after the network is back. The file must then be sent, and the directory
        // emptied once it has gone.
        LogHelper.flushLog();
        Await.until(() -> received("\nraw=offline&time="));
        Await.until(() -> dir.list().length == 0);
    }

    /** A bundle whose md5 differs from the one announced is refused; a sound newer one is deployed and the open page reloads. */
    @Test
    public void damagedBundleIsRefusedAndASoundOneReloadsTheOpenPage() throws Exception {
        Pages.launch();
        Await.until(() -> !Server.received("rpo/dek/manifest").isEmpty());
        WebView page = Pages.open("doumirpo://JobAddress", app, NativeH5Activity.class).get().getWebView();
        String url = shadowOf(page).getLastLoadedUrl();
        // lastUrl is cleared on the shadow so that any later reload of the open page shows up as a
        // non-null value.
        ReflectionHelpers.setField(shadowOf(page), "lastUrl", null);
        File manifest = new File(new KCWebPath(app).getResRootPath(), "cache.manifest");
        Backend.publishBundle("1.0.1");
        // Version 1.0.1 is published, then damaged so that its md5 no longer matches the one
        // announced.
        Backend.damageBundle();
        Pages.launch();
        // The failure event written to TalkingData is the sign that the bundle was refused.
        Await.until(() -> talkingData().contains("dek更新失败"));
        // The damaged file was downloaded exactly once. The manifest still lacks 1.0.1, and the
        // page was not reloaded.
        assertEquals(1, Server.received("/dek/1.0.1/html-1.0.1.dek").size());
        assertFalse(read(manifest).contains("1.0.1"));
        assertNull(shadowOf(page).getLastLoadedUrl());

        Backend.publishBundle("1.0.2");
        Pages.launch();
        Await.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The sound 1.0.2 bundle reloads the same URL the page had before, and the manifest
        // records the new version.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(read(manifest).contains("# version: 1.0.2"));
    }

    /** Asks for an update as the settings page does; the upgrade dialog offered, or null. */
    private Dialog offer(WebView settings) {
        // The test sets the flag and waits for the check to clear it, which marks the end of the
        // check whether or not an offer was made.
        UpgradeUtil.upgradeFlag = true;
        Pages.call(settings, "settingsApi", "checkAPPUpdate", "{}");
        Await.until(() -> !UpgradeUtil.upgradeFlag);
        Intent offer = shadowOf(app).getNextStartedActivity();
        // If no activity was started, there was no offer.
        if (offer == null) {
            return null;
        }
        // The offer dialog belongs to TransparentActivity, so that activity is built from the
        // intent and the newest dialog is taken.
        Robolectric.buildActivity(TransparentActivity.class, offer).setup();
        return ShadowDialog.getLatestDialog();
    }

    /** The update check offers the newer version; accepting downloads its APK with progress and offers to install it. */
    @Test
    public void newerVersionIsOfferedDownloadedAndOfferedForInstall() throws Exception {
        Dialog offer = offer(Pages.open("doumirpo://settings", app, SettingsActivity.class).get().getWebView());
        assertTrue(((TextView) offer.findViewById(R.id.message)).getText().toString().contains("修复已知问题 提升稳定性"));
        // The right button accepts the offer and starts the download.
        offer.findViewById(R.id.right_btn).performClick();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download reports its progress on notification id 3, and the test waits until it
        // reaches 100.
        Await.until(() -> shadowOf(manager).getNotification(3) != null && shadowOf(manager).getNotification(3).extras.getInt(Notification.EXTRA_PROGRESS) == 100);
        assertEquals("100%", shadowOf(manager).getNotification(3).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded APK must be a valid zip that contains a version entry.
        assertNotNull(new ZipFile(install.getData().getPath()).getEntry("version"));
        assertTrue(shadowOf(manager).getNotification(3).getSmallIcon() != null);
    }

    /** A recommended version is offered at most once in 7 days; a forced one cannot be dismissed. */
    @Test
    public void recommendedUpgradeOnceAWeekForcedOneNotDismissable() throws Exception {
        WebView settings = Pages.open("doumirpo://settings", app, SettingsActivity.class).get().getWebView();
        Backend.setUpgrade(41, "1.0.1", 2, "推荐");
        // The left button dismisses the recommended offer, so asking again at once must offer
        // nothing.
        offer(settings).findViewById(R.id.left_btn).performClick();
        assertNull(offer(settings));
        // Setting the stored date back 7 days (7 × 86400000 = 604800000 ms) reopens the weekly
        // gate, so the next check offers again.
        UCenterDataManger.getInstance().setNumberOfUpgradeDays(TimeUtil.getDate(System.currentTimeMillis() - 7 * 86400000L));
        assertNotNull(offer(settings));

        Backend.setUpgrade(41, "1.0.1", 99, "强制");
        Dialog forced = offer(settings);
        // With the two-button panel hidden, the forced dialog has no button that dismisses it.
        assertEquals(View.GONE, forced.findViewById(R.id.two_btn_panel).getVisibility());
        // Pressing and releasing the back key must leave the forced dialog showing.
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(forced.isShowing());
    }

    /** A crash goes to TalkingData with the device data and on to the handler that ends the app; TalkingData's own stop there. */
    @Test
    public void crashIsReportedWithTheDeviceDataAndHandedOnToEndTheApp() {
        Pages.launch();
        Await.until(() -> !DeviceHelper.getDeviceToken(app).isEmpty());
        List<Throwable> ended = new ArrayList<>();
        // the handler a device has before the app starts ends the process; this JVM has none
        ReflectionHelpers.setField(CrashHandler.getInstance(), "mDefaultHandler", (Thread.UncaughtExceptionHandler) (t, e) -> ended.add(e));
        IllegalStateException crash = new IllegalStateException("boom");
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
        // The crash must be handed on to the default handler exactly once, and it is the same
        // object.
        assertEquals(Collections.singletonList(crash), ended);
        // The report reaches TalkingData as an error event whose text starts with
        // java.lang.Exception and a brace, and the device token is included.
        Await.until(() -> talkingData().contains("\terror\tjava.lang.Exception: {"));
        assertTrue(talkingData().contains("deviceToken=" + DeviceHelper.getDeviceToken(app)));
        assertEquals("local", CrashReport.getUserData(app, "dmChannelId"));

        Throwable inTalkingData = new IllegalStateException();
        // The top stack frame is set inside TCAgent.onEvent, so the crash appears to come from
        // TalkingData's own code.
        inTalkingData.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.tendcloud.tenddata.TCAgent", "onEvent", null, 1)});
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), inTalkingData);
        // The count stays at 1 because this crash is not handed on to the default handler.
        assertEquals(1, ended.size());
    }
}
