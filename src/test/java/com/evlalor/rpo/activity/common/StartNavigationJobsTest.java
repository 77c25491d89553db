/*
 * Drives the app from its launcher to its first screen, between main tabs, and in from outside
 * links. Each test sets its login state first, because the first screen and link handling depend
 * on it. Screens are followed through Pages helpers and the application's started-activity queue.
 * Intents meant for the running main tabs are handed to it with newIntent. Unread counts are
 * driven by delivering a push message through MiPushClient.
 */
package com.evlalor.rpo.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.activity.tab.MessageFragment;
import com.evlalor.rpo.activity.tab.Tab1Fragment;
import com.evlalor.rpo.activity.ucenter.LogInActivity;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.push.XiaoMiPushReceiver;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.ServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import server.Backend;

/**
 * Start, main tabs, links. The login cookies the app keeps in static state
 * outlive a test, so a test that needs to start logged out logs out first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartNavigationJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The user-center service these tests use to log out before launching.
     */
    private final UCenterService users = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);

    /**
     * Registers the user on Backend and then logs in through Pages with the same credentials.
     */
    private void logIn() {
        Backend.addUser("13800000009", "pw123456");
        Pages.logIn("13800000009", "pw123456");
    }

    @Test
    public void startRunsEveryStepThenOpensLoginWhenLoggedOut() throws Exception {
        users.logOut();
        // TestApp destroys any image loader an earlier test left, so this shows that this app's
        // own start initialised it.
        assertTrue(ImageLoader.getInstance().isInited());

        // pastSplash goes past the splash screen and returns the controller of the screen that
        // comes next.
        Activity next = Pages.pastSplash(Pages.launcher()).get();

        assertTrue(XiaoMiPushReceiver.hasRegister());
        assertEquals(LogInActivity.class, next.getClass());
        // The login screen is given a file URI for its page. Polling until that file exists shows
        // the web app's deployment finished.
        String page = next.getIntent().getStringExtra("extraLoadUrl");
        Await.until(() -> new File(URI.create(page)).isFile());
    }

    @Test
    public void tabsSwitchByUrdShowTheUnreadDotAndBackAsksBeforeExit() throws Exception {
        logIn();
        // Clears the unread count of message type "2", so the dot starts hidden. Type 2 is the
        // message delivered below.
        UCenterDataManger.getInstance().clearNotReadCount("2");
        ActivityController<? extends Activity> controller = Pages.pastSplash(Pages.launcher());
        MainTabActivity main = (MainTabActivity) controller.get();
        assertTrue(main.getCurrentFragment() instanceof Tab1Fragment);

        // main_index=3 selects MessageFragment once the started intent reaches the running
        // activity through newIntent.
        KCUriDispatcher.dispatcher("doumirpo://JianZhiMain?main_index=3");
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        assertTrue(main.getCurrentFragment() instanceof MessageFragment);

        // An unknown screen name falls back to the main tabs, which come back on Tab1Fragment
        // after a 200 ms delay.
        KCUriDispatcher.dispatcher("doumirpo://NoSuchScreen?x=1");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        assertTrue(main.getCurrentFragment() instanceof Tab1Fragment);

        // The unread dot sits in the tab layout's second child.
        View dot = ((ViewGroup) main.findViewById(R.id.mTabLayout)).getChildAt(1).findViewById(R.id.mMessageUnReadCountTips);
        assertEquals(View.GONE, dot.getVisibility());
        MiPushClient.deliverMessage(app, MiPushClient.MESSAGE_ARRIVED, "{\"message_type\":2,\"urd\":\"doumirpo://OperationsMsgList\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, dot.getVisibility());

        // Back on the main tabs shows a confirmation dialog and does not finish the activity.
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        controller.destroy();
    }

    @Test
    public void outsideLinkOpensItsScreenWhetherOrNotTheAppRuns() throws Exception {
        logIn();
        ActivityController<? extends Activity> main = Pages.pastSplash(Pages.launcher());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("doumirpo://JobDetail?job_id=3&from=push"));

        // While the app runs, the link opens the detail screen directly, with job_id taken from
        // the query.
        Pages.start(link);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("job_id"));

        // With the main tabs destroyed, the same link restarts the app through splash into the
        // main tabs. The detail screen follows 200 ms later and keeps the link's from parameter.
        main.destroy();
        Pages.start(link);
        ActivityController<? extends Activity> restarted = Pages.pastSplash(shadowOf(app).getNextStartedActivity());
        assertEquals(MainTabActivity.class, restarted.get().getClass());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        detail = shadowOf(app).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("push", detail.getStringExtra("from"));
        restarted.destroy();
    }

    @Test
    public void outsideLinkWhileLoggedOutOpensItsScreenWithAllItsParamsAfterLogin() throws Exception {
        users.logOut();
        Backend.addUser("13800000009", "pw123456");
        Pages.start(new Intent(Intent.ACTION_VIEW, Uri.parse("doumirpo://JobDetail?job_id=3&from=push")));
        // Logged out, the link's start passes the splash into login. After login come the main
        // tabs, then the detail screen with every query parameter.
        LogInActivity login = (LogInActivity) Pages.pastSplash(shadowOf(app).getNextStartedActivity()).get();
        Pages.send(login.getCurrentWebView(), "UCApi", "logIn", "{\"mobile\":\"13800000009\",\"psw\":\"pw123456\"}");
        ActivityController<MainTabActivity> main = Pages.next(MainTabActivity.class);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("job_id"));
        assertEquals("push", detail.getStringExtra("from"));
        main.destroy();
    }

    @Test
    public void loginGatedLinkWhileLoggedOutOpensLogin() {
        users.logOut();
        // Resume needs a login, so a logged-out dispatch starts the login screen instead.
        KCUriDispatcher.dispatcher("doumirpo://Resume");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
    }
}
