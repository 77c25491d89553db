/*
 * Robolectric tests of the Messages tab and the job-message list screen. Each test seeds users and
 * messages through Backend, drives the app's own activities, and checks views, started intents and
 * the requests Server has recorded. Most tests sign in with logIn, open the main tabs through
 * messagesTab, and wait with Await.until for the asynchronous loads to finish. They then read the
 * list through rows, which turns each adapter row into one comparable string. The push, bridge and
 * IM tests send events in from outside (a delivered push message, a page bridge call, an event-bus
 * post) and check how counts, badges and the tab's red dot react.
 */
package com.evlalor.rpo.activity.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.common.JobMsgListActivity;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.ServiceFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.message.CardReceiptMessage;
import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import server.Backend;
import server.Server;

/** Messages tab, message lists. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * The tests read this through shadowOf(app) to get the activities it started and its latest
     * popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The user must exist in Backend before Pages.logIn runs, so that the credentials match. The
     * id Backend returns is later passed to addMessage and compared with request params.
     */
    private static String logIn() {
        String id = Backend.addUser("13800000014", "pw123456");
        Pages.logIn("13800000014", "pw123456");
        return id;
    }

    /** From the launcher (signed in) to the main tabs, then a tap on the Messages tab. */
    private MainTabActivity messagesTab() {
        // The cast only holds when the splash leads to the main tabs, so callers must sign in
        // first. Otherwise it throws ClassCastException.
        MainTabActivity main = (MainTabActivity) Pages.pastSplash(Pages.launcher()).get();
        ((ViewGroup) main.findViewById(R.id.mTabLayout)).getChildAt(1).performClick();
        // Runs the work that the tab click posted to the main looper before the activity is handed
        // back.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Each category row as the list shows it: name, badge (or "-" when hidden) and detail line. */
    private static List<String> rows(ListView list) {
        // Each row is inflated fresh with getView(i, null, list) instead of being read from
        // on-screen children, so rows can be read without any layout pass. A hidden badge is
        // written as "-", so a cleared category reads, for example, "章鱼小妹 - 周末活动" rather than
        // showing a stale number.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView badge = row.findViewById(R.id.mMessageUnReadCount);
            rows.add(((TextView) row.findViewById(R.id.mMessageTypeName)).getText() + " "
                    + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "-") + " "
                    + ((TextView) row.findViewById(R.id.mMessageDetail)).getText());
        }
        return rows;
    }

    /**
     * There are three messages: one of type 0 and two of type 2. The server lists type 2 first
     * ("章鱼小妹", badge 2) and type 0 second ("职位通知", badge 1). Position 1 is therefore the type-0
     * category, and tapping it must load msg-sys-list with messageType=0.
     */
    @Test
    public void tabShowsTheServersCategoriesWithUnreadBadgesAndATapOpensTheCategorysList() {
        String id = logIn();
        Backend.addMessage(id, 0, "面试通知", "明天面试", "doumirpo://JobDetail?job_id=1001");
        Backend.addMessage(id, 2, "活动", "周末活动", "");
        Backend.addMessage(id, 2, "活动", "新活动", "");
        ListView list = messagesTab().findViewById(R.id.mMessageList);
        // The category list is filled asynchronously from the server, so the checks wait until
        // both rows are there.
        Await.until(() -> list.getCount() == 2);

        assertEquals("[章鱼小妹 2 有新消息, 职位通知 1 有新消息]", rows(list).toString());
        list.performItemClick(null, 1, 0);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeH5Activity.class.getName(), page.getComponent().getClassName());
        // The loaded URL is passed as the failure message, so a failed assertion shows what was
        // actually opened.
        assertTrue(page.getStringExtra("extraLoadUrl"), page.getStringExtra("extraLoadUrl").endsWith("/msg-sys-list.html?messageType=0"));
    }

    /**
     * The test starts from IM status 1 and runs two rounds. Each round opens the settings popup,
     * taps its toggle, and records the label read after the tap, the stored status, and whether
     * the popup is still showing. The first tap yields 0 and the second 1, and each tap leaves the
     * popup closed.
     */
    @Test
    public void notifyDialogTurnsImNotificationsOffAndOn() {
        logIn();
        UCenterDataManger.getInstance().setIMStatus(1);
        View settings = messagesTab().getCurrentFragment().getView().findViewById(R.id.mRightClickArea);
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            settings.performClick();
            // The popup is fetched again in each round, so the toggle tapped is always the one in
            // the popup just opened.
            PopupWindow dialog = shadowOf(app).getLatestPopupWindow();
            TextView open = dialog.getContentView().findViewById(R.id.open);
            open.performClick();
            steps.add(open.getText() + " " + UCenterDataManger.getInstance().getIMStatus() + " " + dialog.isShowing());
        }
        assertEquals("[关闭消息通知 0 false, 开启消息通知 1 false]", steps.toString());
    }

    @Test
    public void signedInStartConnectsImAndShowsItsListWithDiscussionAndCardInfoUntilLogout() {
        String id = logIn();
        // A one-element array lets the anonymous callback hand the discussion id back, because
        // captured locals must be effectively final.
        String[] group = new String[1];
        RongIM.getInstance().createDiscussionChat(app, null, "展会礼仪群", new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                group[0] = discussionId;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // The callback only runs once the main looper is idled, so group[0] is filled before
        // Backend.addDiscussion uses it.
        ShadowLooper.idleMainLooper();
        Backend.addDiscussion(group[0], "展会礼仪群", "http://img.example/group/7.png");
        // Setting card 7 to status 1 is what makes the card text read "[已确认]到岗确认" and leaves the
        // view disabled.
        Backend.setCardStatus("7", 1);

        MainTabActivity main = messagesTab();
        ViewGroup container = main.findViewById(R.id.mConversationListContainer);
        // The conversation list is added to the container only after the IM connection succeeds,
        // so the test waits for the first child.
        Await.until(() -> container.getChildCount() > 0);
        // The IM token is expected to be "im-" plus the user id; a user id "5" would give "im-5".
        assertEquals("im-" + id, UCenterDataManger.getInstance().getIMToken());
        ListView conversations = (ListView) container.getChildAt(0);
        // Rendering row 0 is what starts the load of the discussion's image, which the next wait
        // sees as a request for /group/7.png.
        conversations.getAdapter().getView(0, null, conversations);
        Await.until(() -> !Server.received("/group/7.png").isEmpty());
        TextView card = new TextView(main);
        // The receipt event carries a fresh TextView. Its handler fills the view asynchronously,
        // which is why the test waits for non-empty text.
        RongContext.getInstance().getEventBus().post(new Event.OnConversationCardReceiptMessageEvent(new CardReceiptMessage("7", "到岗确认"), card));
        Await.until(() -> card.getText().length() > 0);
        assertEquals("[已确认]到岗确认", card.getText().toString());
        assertFalse(card.isEnabled());
        // The card-message request must carry the signed-in user's id under tuid.
        assertEquals(id, Server.received("im/cardmes").get(0).params.get("tuid"));
        assertEquals(0, ((ListView) main.findViewById(R.id.mMessageList)).getCount());

        ((UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE)).logOut();
        // Idling the main looper lets the logout's UI updates run, so the container is emptied and
        // the right button hidden before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, main.getCurrentFragment().getView().findViewById(R.id.mRightTextButton).getVisibility());
    }

    @Test
    public void pageMarksItsTypeReadOnTheServerAndClearsTheLocalCountAndTheRedDot() {
        String id = logIn();
        Backend.addMessage(id, 0, "面试通知", "明天面试", "");
        Backend.addMessage(id, 2, "活动", "周末活动", "");
        MainTabActivity main = messagesTab();
        ListView list = main.findViewById(R.id.mMessageList);
        Await.until(() -> list.getCount() == 2);
        // A pushed type-2 message must turn on the red dot of the Messages tab (tab child 1).
        MiPushClient.deliverMessage(app, MiPushClient.MESSAGE_ARRIVED, "{\"message_type\":2,\"urd\":\"doumirpo://OperationsMsgList\"}");
        ShadowLooper.idleMainLooper();
        View dot = ((ViewGroup) main.findViewById(R.id.mTabLayout)).getChildAt(1).findViewById(R.id.mMessageUnReadCountTips);
        assertEquals(View.VISIBLE, dot.getVisibility());

        NativeH5Activity page = Pages.open("doumirpo://OperationsMsgList?messageType=2", NativeH5Activity.class).get();
        // The page reports type 2 as read through its msgPage bridge. The dot is cleared
        // asynchronously, hence the wait that follows.
        Pages.send(page.getWebView(), "msgPage", "setMsgReaded", "{\"messageType\":2}");
        Await.until(() -> dot.getVisibility() == View.GONE);

        assertEquals(0, UCenterDataManger.getInstance().getNotReadCount("2"));
        // Only the type-2 message was marked read on the server, so the single type-0 message is
        // still unread there.
        assertEquals(1, Backend.unread(id));
        // The type-2 row loses its badge but keeps its latest detail, "周末活动".
        Await.until(() -> "章鱼小妹 - 周末活动".equals(rows(list).get(0)));
    }

    @Test
    public void pushArrivalKeepsTheServersCountsAndRaisesThePushedType() {
        String id = logIn();
        Backend.addMessage(id, 0, "面试通知", "明天面试", "");
        Backend.addMessage(id, 2, "活动", "周末活动", "");
        ListView list = messagesTab().findViewById(R.id.mMessageList);
        Await.until(() -> list.getCount() == 2);
        // This third message is added after the list has loaded, so only the push that follows can
        // make the app fetch the new count.
        Backend.addMessage(id, 2, "活动", "新活动", "");
        MiPushClient.deliverMessage(app, MiPushClient.MESSAGE_ARRIVED, "{\"message_type\":2,\"urd\":\"doumirpo://OperationsMsgList\"}");
        // The type-2 badge rises to the server's count of 2, while the type-0 row keeps its badge
        // of 1 unchanged.
        Await.until(() -> rows(list).get(0).startsWith("章鱼小妹 2"));
        assertEquals("职位通知 1 有新消息", rows(list).get(1));
    }

    @Test
    public void jobMsgListListsTheUsersMessagesAndMarksThemRead() {
        String id = logIn();
        Backend.addMessage(id, 0, "面试通知", "明天面试", "");
        Backend.addMessage(id, 0, "录用通知", "周一上岗", "");
        // Opening the screen is what marks the messages read, so Backend's unread count dropping
        // to 0 shows the load has finished.
        ListView list = Robolectric.buildActivity(JobMsgListActivity.class).setup().get().findViewById(R.id.mNotificationMsgList);
        Await.until(() -> Backend.unread(id) == 0);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.mMessageTitle)).getText().toString());
        }
        // The titles come newest first: "录用通知" was added after "面试通知" and is listed ahead of it.
        assertEquals("[录用通知, 面试通知]", titles.toString());
    }

    @Test
    public void jobMsgListAsksToSignInWhenSignedOutAndSaysNoDataWithoutMessages() {
        ((UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE)).logOut();
        JobMsgListActivity signedOut = Robolectric.buildActivity(JobMsgListActivity.class).setup().get();
        // When signed out, the pull-to-refresh list is hidden in favour of a sign-in prompt.
        assertEquals(View.GONE, signedOut.findViewById(R.id.mPullToRefreshLayout).getVisibility());

        String id = logIn();
        JobMsgListActivity empty = Robolectric.buildActivity(JobMsgListActivity.class).setup().get();
        TextView tips = empty.findViewById(R.id.mLogoutTips);
        // A signed-in user with no messages sees "暂无数据" in the same tips view.
        Await.until(() -> "暂无数据".contentEquals(tips.getText()));
        // Every recorded message request must have been made for the user who signed in second.
        for (Server.Request request : Server.received("message")) {
            assertEquals(id, request.params.get("userId"));
        }
    }
}
