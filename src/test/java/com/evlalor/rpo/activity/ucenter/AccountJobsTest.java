/*
 * Robolectric tests of the account screens: the Account tab page, scanning an invite code on
 * login, MiniResumeTask inside a KCTask chain, the university search used by the resume, the
 * apply-list tabs, and the settings page. Most tests sign in through logIn, open a screen with
 * Pages or Robolectric.buildActivity, and talk to its WebView page over the JavaScript bridge.
 * Replies are read either with Pages.awaitReply or from the last script the shadow WebView
 * evaluated. Server.received shows which requests the app sent and with which params.
 */
package com.evlalor.rpo.activity.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlalor.framework.base.QRCodeActivity;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.common.UniversitySearchActivity;
import com.evlalor.rpo.activity.tab.LoginFragment;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.activity.tab.Tab4Fragment;
import com.evlalor.rpo.task.MiniResumeTask;
import com.task.kertask.KCTask;
import com.task.kertask.KCTaskResult;
import com.task.kertask.KCTaskStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.Backend;
import server.Server;

/** Account tab, resume, apply lists, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** Registers a user on the stand-in and signs in through the app's service; returns the user id. */
    private static String logIn() {
        // Backend.addUser has to run before Pages.logIn so that the phone number and password
        // exist on the server side.
        String id = Backend.addUser("13800000001", "pw123456");
        Pages.logIn("13800000001", "pw123456");
        return id;
    }

    /** A page's bridge call with callbackId = method; returns the value handed back to the page. */
    private static String call(WebView page, String object, String method, String args) {
        // Builds the bridge JSON with callbackId set to the method name, and args must be empty or
        // start with a comma. For example, method "applyList" with args ",\"page\":1" gives
        // {"callbackId":"applyList","page":1}. awaitReply then looks up the answer under that same
        // callbackId.
        Pages.call(page, object, method, "{\"callbackId\":\"" + method + "\"" + args + "}");
        return Pages.awaitReply(page, method);
    }

    @Test
    public void accountTabPageGetsTheUsersData() {
        String id = logIn();
        // With main_index "4" the main tabs open on the account tab, so the current fragment can
        // be cast to Tab4Fragment.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra("main_index", "4")).setup().get();
        WebView page = ((Tab4Fragment) main.getCurrentFragment()).getWebView();

        String info = call(page, "UCApi", "userInfo", "");
        // The reply must name the signed-in user and an invite code made of "C" plus the id; for
        // id "9" that is "C9".
        assertTrue(info, info.contains("\"userId\":\"" + id + "\"") && info.contains("\"invite_code\":\"C" + id + "\""));
    }

    @Test
    public void inviteCodeScannedOnLoginIsLookedUp() {
        // Only the inviter is registered; nobody signs in, because the invite code is looked up
        // from the login screen.
        String inviter = Backend.addUser("13800000002", "pw123456");
        LogInActivity login = Pages.open("doumirpo://Login", LogInActivity.class).get();
        LoginFragment fragment = (LoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.mTab4Fragment);

        fragment.getView().findViewById(R.id.mRightClickArea).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result is fed back as if QRCodeActivity had returned OK with the inviter's code
        // under registerCodeKey.
        shadowOf(login).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(LoginFragment.registerCodeKey, "C" + inviter));

        WebView page = login.getCurrentWebView();
        // String.valueOf turns a null (no script evaluated yet) into "null", so the poll never
        // throws before the page has been called.
        Await.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("showInviteUser("));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"userId\":\"" + inviter + "\""));
    }

    /** Starts a MiniResumeTask as a task chain does; collects what its dependent receives. */
    private static List<String> startMiniResumeTask() {
        // A thread-safe list is used because the dependency result may be delivered off the test
        // thread while Await.until polls it.
        List<String> got = new CopyOnWriteArrayList<>();
        KCTask dependent = new KCTask() {
            @Override
            public void run() {
            }

            @Override
            public boolean onDependencyTaskResult(KCTaskStatus status, KCTaskResult result) {
                Intent intent = result.getResult();
                // Records the status and the KEY_FAST_RETURN extra, which counts as false when the
                // result carries no intent, for example "SUCCESS fast_return=false".
                got.add(status + " fast_return=" + (intent != null && intent.getBooleanExtra(MiniResumeTask.KEY_FAST_RETURN, false)));
                return false;
            }
        };
        // The dependent waits for MiniResumeTask to reach SUCCESS and then receives its result.
        dependent.dependsOnForResult(KCTask.obtainTaskShip(new MiniResumeTask(), KCTaskStatus.SUCCESS));
        // The list is returned at once and stays empty until MiniResumeTask reports.
        dependent.start();
        return got;
    }

    @Test
    public void miniResumeScreenEndsTheTaskOfAnIncompleteResume() {
        logIn();
        List<String> got = startMiniResumeTask();
        // An incomplete resume makes the task open MiniResumeActivity, and nothing is reported
        // while that screen is up.
        MiniResumeActivity screen = Pages.next(MiniResumeActivity.class).get();
        assertTrue(got.isEmpty());

        // The page's resumeComplete call is what ends the task, with fast_return false.
        Pages.call(screen.getWebView(), "UCPage", "resumeComplete", "{\"status\":true}");
        Await.until(() -> !got.isEmpty());
        assertEquals("[SUCCESS fast_return=false]", got.toString());
    }

    @Test
    public void miniResumeTaskReturnsAtOnceForACompleteResume() {
        // A resume with name, gender and birth date already set counts as complete.
        Backend.setResume(logIn(), Map.of("real_name", "张三", "gender", "1", "birth_date", "2000-01-01"));
        List<String> got = startMiniResumeTask();
        Await.until(() -> !got.isEmpty());
        assertEquals("[SUCCESS fast_return=true]", got.toString());
        // A complete resume reports at once and must not start any screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void resumePicksAUniversityFromTheLiveSearch() {
        logIn();
        UserResumeActivity resume = Pages.open("doumirpo://Resume", UserResumeActivity.class).get();
        Pages.call(resume.getWebView(), "UCPage", "selectSchoolName", "{}");
        ShadowActivity.IntentForResult pick = shadowOf(resume).getNextStartedActivityForResult();
        assertEquals(UniversitySearchActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The search activity is built with the intent the resume started, so it gets the same
        // extras.
        UniversitySearchActivity search = Robolectric.buildActivity(UniversitySearchActivity.class, pick.intent).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("北京");
        ListView list = search.findViewById(R.id.lvSearchResult);
        Await.until(() -> list.getAdapter().getCount() == 2);
        // The typed text is sent to the search endpoint unchanged.
        assertEquals("北京", Server.received("ucenter/school/search").get(0).params.get("text"));
        // Clicking position 1 picks the second of the two results and finishes the search screen.
        shadowOf(list).performItemClick(1);
        assertTrue(search.isFinishing());

        // The two activities were built separately, so the search's result code and intent are
        // handed to the resume by hand.
        shadowOf(resume).receiveResult(pick.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(resume.getWebView()).getLastEvaluatedJavascript().contains("\"北京师范大学\""));
    }

    @Test
    public void universitySearchOffersTheTypedNameWhenNoSchoolMatches() {
        UniversitySearchActivity search = Robolectric.buildActivity(UniversitySearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("某某学院");
        Await.until(() -> !Server.received("ucenter/school/search").isEmpty());
        ListView list = search.findViewById(R.id.lvSearchResult);
        // With no school matching, the list offers a single row holding the typed name itself.
        Await.until(() -> list.getAdapter().getCount() == 1);
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.university_name);
        assertEquals("某某学院", row.getText().toString());
    }

    @Test
    public void applyListTabsEachLoadTheirPageAndRefreshReloadsTheCurrentOne() {
        logIn();
        UserListActivity screen = Pages.open("doumirpo://ApplyList?subpath=applylist.html&title=%E6%88%91%E7%9A%84&entry=my"
                + "&subtitle=%E5%85%A8%E9%83%A8,%E5%B7%B2%E6%8A%A5%E5%90%8D,%E5%B7%B2%E5%BD%95%E5%8F%96,%E5%B7%B2%E7%BB%93%E6%9D%9F",
                UserListActivity.class).get();
        // The subtitle param carries four comma-separated tab labels, and the fourth one is shown
        // on finished_text.
        assertEquals("已结束", ((TextView) screen.findViewById(R.id.finished_text)).getText().toString());

        // Tab i must load applylist.html with index=i; clicking R.id.enroll (i = 2) gives
        // "?index=2&entry=my".
        int[] tabs = {R.id.all_job, R.id.apply, R.id.enroll, R.id.finished};
        for (int i = 0; i < tabs.length; i++) {
            screen.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(screen.getCurrentFragment().getWebView()).getLastLoadedUrl()
                    .endsWith("/applylist.html?index=" + i + "&entry=my"));
        }

        WebView page = screen.getCurrentFragment().getWebView();
        // No applications were seeded, so page 1 comes back with currentPage 1 and an empty data
        // array.
        String list = call(page, "UCApi", "applyList", ",\"page\":1");
        assertTrue(list, list.contains("\"currentPage\":1") && list.contains("\"data\":[]"));
        // The refresh broadcast must make the current page run window.loadData().
        screen.sendBroadcast(new Intent("com.evlalor.action.EVLALOR_REFRESH_APPLY_LIST_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.loadData()", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void applyListOpenedWithoutItsParamsTakesARefreshBroadcast() {
        logIn();
        // This screen is opened without subtitle, title or subpath, and the broadcast must still
        // leave it open.
        UserListActivity screen = Pages.open("doumirpo://ApplyList", UserListActivity.class).get();
        screen.sendBroadcast(new Intent("com.evlalor.action.EVLALOR_REFRESH_APPLY_LIST_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void settingsKeepTheIMStatusAndCheckForUpdates() {
        WebView page = Pages.open("doumirpo://settings", SettingsActivity.class).get().getWebView();

        // The set call's reply is expected to read "1", while the get call that follows reads back
        // the "0" just set.
        assertEquals("{\"status\":\"1\"}", call(page, "settingsApi", "setIMNotifyStatus", ",\"status\":\"0\""));
        assertEquals("{\"status\":\"0\"}", call(page, "settingsApi", "getIMNotifyStatus", ""));
        assertEquals("{\"isShowYYZQ\":\"0\"}", call(page, "settingsApi", "getSettingsOfAppReview", ""));

        Pages.call(page, "settingsApi", "checkAPPUpdate", "{}");
        // checkAPPUpdate sends its request asynchronously; its versionCode param is compared with
        // "40".
        Await.until(() -> !Server.received("upgrade").isEmpty());
        assertEquals("40", Server.received("upgrade").get(0).params.get("versionCode"));
    }
}
