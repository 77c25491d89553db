/*
 * Robolectric tests of the debug tools: the DebugActivity board, the server-address switch in
 * EnvSettingActivity and how it survives a restart, and the LocationActivity start and stop
 * button. The board test presses buttons one after another in a single test. Each step checks the
 * service it reaches through Server.received, Backend, a toast, a started intent or a dialog. The
 * env test builds a second JZApplication on the same base context to stand for the next process
 * start.
 */
package com.evlalor.rpo.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.Pages;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.common.EvlaLorBrowserActivity;
import com.evlalor.rpo.activity.common.JobDetailActivity;
import com.evlalor.rpo.activity.common.LaunchActivity;
import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.logcollect.LogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.Backend;
import server.Server;

/** The debug board, the server env switch across a restart, the location screen. */
@RunWith(RobolectricTestRunner.class)
public class DebugJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks the view with the given id on the given screen.
     */
    private static void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void boardButtonsWorkThroughTheAppsServices() {
        DebugActivity board = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // delete the device token: a new one comes from the server, and the show button shows it
        click(board, R.id.deviceTokenButton);
        // Confirming the delete dialog with right_btn is what removes the token and leads to a new
        // one being fetched.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Await.until(() -> !TextUtils.isEmpty(DeviceHelper.getDeviceToken(app)));
        click(board, R.id.showDeviceToken);
        assertEquals(DeviceHelper.getDeviceToken(app), ShadowToast.getTextOfLatestToast());
        // Exactly one devicetoken request is expected, so the show button must not fetch another.
        assertEquals(1, Server.received("devicetoken").size());

        // the test log (the current referrer) reaches the server when flushed (line and flush go
        // to two log threads: a flush may come first)
        String referrer = LogHelper.referrerStack.getCurrentReferrer();
        click(board, R.id.addTestLog);
        // flushLog is clicked inside the poll, so a flush that ran before the line was written is
        // followed by another one. performClick returns true when a click listener ran, which lets
        // the && go on to the log check.
        Await.until(() -> board.findViewById(R.id.flushLog).performClick()
                && Backend.logLines().stream().anyMatch(line -> line.startsWith(referrer + "&time=")));

        click(board, R.id.jobDetailButton);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(input).getView()).setText("2");
        // The typed "2" must become the job_id extra of the started JobDetailActivity.
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The detail screen is started from work posted to the main looper, so the looper is idled
        // before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("job_id"));

        // a typed address with percent-encoding opens in the in-app browser as typed
        String address = "http://news.example.org/search?q=%E5%85%BC%E8%81%8C";
        click(board, R.id.browser);
        input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(input).getView()).setText(address);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EvlaLorBrowserActivity browser = Pages.next(EvlaLorBrowserActivity.class).get();
        assertEquals(address, shadowOf(browser.getWebView()).getLastLoadedUrl());

        // backService must reach the thirdapps endpoint.
        click(board, R.id.backService);
        Await.until(() -> !Server.received("thirdapps").isEmpty());

        // the bind selector opens once the current city's districts (with streets) have come
        Await.until(() -> board.findViewById(R.id.bindSelector).performClick() && shadowOf(app).getLatestPopupWindow() != null);
        // The retried click finally created the popup, and it must still be open.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void serverEnvSwitchIsKeptAndUsedByTheNextStart() {
        EnvSettingActivity env = Robolectric.buildActivity(EnvSettingActivity.class).setup().get();
        TextView current = env.findViewById(R.id.currentText);
        // The starting address is the test environment's.
        assertEquals("当前地址为:http://api-test.example", current.getText().toString());
        // Choosing sim changes the shown address at once, before anything is saved.
        click(env, R.id.simRadio);
        assertEquals("当前地址为:https://api-sim.example", current.getText().toString());
        env.onBackPressed();
        // Leaving asks for confirmation, and confirming with right_btn restarts at LaunchActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the next start of the process: a new application object on the same stored data
        JZApplication next = new JZApplication();
        // attachBaseContext is protected in ContextWrapper, so it is called by reflection. Giving
        // the new object the current base context lets its onCreate read the stored choice.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, next, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        next.onCreate();
        // The stored sim address becomes the HTTP base address after the restart.
        assertEquals("https://api-sim.example", JZUrlConfig.getHttpUrl());
    }

    @Test
    public void locationScreenStartsStopsAndShowsTheAddress() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.91);
        fix.setLongitude(116.40);
        LocationManager manager = app.getSystemService(LocationManager.class);
        // The network provider is enabled and the fix is queued before the screen starts, so the
        // fix is ready as soon as locating starts.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        Button button = screen.findViewById(R.id.addfence);
        TextView result = screen.findViewById(R.id.mLocationResult);

        // stopped before the fix is delivered: nothing is shown
        button.performClick();
        // The second click stops locating before the looper runs, so the fix is never shown and
        // the label returns to "开始定位".
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开始定位", button.getText().toString());
        assertEquals("", result.getText().toString());

        // A third click starts locating again; the address is filled in asynchronously, hence the
        // wait.
        button.performClick();
        assertEquals("停止定位", button.getText().toString());
        Await.until(() -> result.getText().length() > 0);
        assertEquals("中国北京市东城区东长安街", result.getText().toString());
    }
}
