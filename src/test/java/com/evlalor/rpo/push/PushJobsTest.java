/*
 * Checks the push flow against the Backend and Server helpers. The app reports its push
 * registration id with bindDevToken at start and again after login. Arrivals are counted by
 * message_type, and a notification click is routed through a callback activity to the screen named
 * by urd. Messages are injected with MiPushClient.deliverMessage, and the main looper is idled
 * after each so the app's handlers run before the assertions.
 */
package com.evlalor.rpo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.Pages;
import com.evlalor.rpo.R;
import com.evlalor.rpo.TestApp;
import com.evlalor.rpo.activity.common.EvlaLorCallBackActivity;
import com.evlalor.rpo.activity.common.JobDetailActivity;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.activity.ucenter.LogInActivity;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.ServiceFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import server.Backend;
import server.Server;

/** Push: registration, arrival, click. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Activities started from the application context are read through this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void regIdIsReportedAtStartAndAgainWithTheUserAtLogin() {
        // Logs out first, so the launch reaches the login screen and the first report goes out
        // without a user.
        String id = Backend.addUser("13800000019", "pw123456");
        ((UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE)).logOut();
        LogInActivity login = (LogInActivity) Pages.pastSplash(Pages.launcher()).get();
        Await.until(() -> !Server.received("bindDevToken").isEmpty());
        // A report sent while logged out carries userId "0".
        assertEquals("0", Server.received("bindDevToken").get(0).params.get("userId"));

        // Logging in from the login page triggers a second bindDevToken. It must carry the push
        // regId, the new user's id and the device token.
        Pages.send(login.getCurrentWebView(), "UCApi", "logIn", "{\"mobile\":\"13800000019\",\"psw\":\"pw123456\",\"callbackId\":\"logIn\"}");
        Await.until(() -> Server.received("bindDevToken").size() == 2);

        Map<String, String> report = Server.received("bindDevToken").get(1).params;
        assertEquals(XiaoMiPushReceiver.getRegId(), report.get("pushToken"));
        assertEquals(id, report.get("userId"));
        assertEquals(DeviceHelper.getDeviceToken(app), report.get("deviceToken"));
    }

    @Test
    public void startWhileSignedInReportsTheRegIdWithTheUser() {
        String id = Backend.addUser("13800000019", "pw123456");
        Pages.logIn("13800000019", "pw123456");

        // the next start: its splash, and its push registration
        TestApp.newProcess(app);
        // After a fresh process, launching and registering push again must report the regId with
        // the signed-in user. anyMatch accepts any received bindDevToken request that carries this
        // user's id.
        Pages.launch();
        MiPushClient.registerPush(app, JZApplication.APP_ID, JZApplication.APP_KEY);
        Await.until(() -> Server.received("bindDevToken").stream().anyMatch(r -> id.equals(r.params.get("userId"))));
    }

    @Test
    public void onlyOperationsArrivalsCountAndAClickOpensTheMessagesScreen() {
        Backend.addUser("13800000019", "pw123456");
        Pages.logIn("13800000019", "pw123456");
        // Clears the unread count for type 2 so the tab dot starts hidden.
        UCenterDataManger.getInstance().clearNotReadCount("2");
        MainTabActivity main = (MainTabActivity) Pages.pastSplash(Pages.launcher()).get();
        View dot = ((ViewGroup) main.findViewById(R.id.mTabLayout)).getChildAt(1).findViewById(R.id.mMessageUnReadCountTips);

        // A type 0 arrival leaves the dot hidden. A type 2 arrival shows it and raises only type
        // 2's unread count, giving "0 1".
        MiPushClient.deliverMessage(app, MiPushClient.MESSAGE_ARRIVED, "{\"message_type\":0,\"urd\":\"doumirpo://JobMsgList\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, dot.getVisibility());
        MiPushClient.deliverMessage(app, MiPushClient.MESSAGE_ARRIVED, "{\"message_type\":2,\"urd\":\"doumirpo://OperationsMsgList\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("0 1", UCenterDataManger.getInstance().getNotReadCount("0") + " " + UCenterDataManger.getInstance().getNotReadCount("2"));

        // A click first starts the callback activity. Starting that intent for real makes it open
        // JobDetailActivity with job_id from urd, from set to push and push_id from message_id.
        MiPushClient.deliverMessage(app, MiPushClient.MESSAGE_CLICKED,
                "{\"message_type\":2,\"message_id\":\"9\",\"urd\":\"doumirpo://JobDetail?job_id=1001\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(EvlaLorCallBackActivity.class, Pages.start(shadowOf(app).getNextStartedActivity()).get().getClass());
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001 push 9", detail.getStringExtra("job_id") + " " + detail.getStringExtra("from") + " " + detail.getStringExtra("push_id"));
    }
}
