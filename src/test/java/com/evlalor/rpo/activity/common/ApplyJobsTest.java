/*
 * Drives the job detail screen and the fast-apply form through real activities and the JavaScript
 * bridge, then checks each outcome against the requests Server recorded and the jobs Backend
 * reports as applied. Each test first creates its user on Backend, logs in if it needs to, and
 * launches the app. It then follows every screen the app opens by polling the application's
 * started-activity queue with next. The web pages never run here. Pages.send plays a page's bridge
 * calls, and job info reaches the app by answering the last JavaScript it evaluated.
 */
package com.evlalor.rpo.activity.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.activity.ucenter.JobApplySuccessActivity;
import com.evlalor.rpo.activity.ucenter.LogInActivity;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.ServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.Backend;
import server.Server;

/** Job detail and apply, fast apply. */
@RunWith(RobolectricTestRunner.class)
public class ApplyJobsTest {

    /**
     * Every test registers its user under this one number. This works because TestApp resets
     * Server each time an application starts.
     */
    private static final String MOBILE = "13800000002";

    /** The login cookies the app keeps in static state outlive a test's app: start logged out. */
    @Before
    public void loggedOut() {
        // Both the cookie and the login data are cleared, so launch's isLogin check picks the
        // login screen unless the test itself logs in.
        UCenterDataManger.getInstance().setCookie(null);
        UCenterDataManger.getInstance().setUserLoginData(null);
    }

    /** A user on the stand-in, with or without the resume fields an apply needs. */
    private static String user(boolean completeResume) {
        // The id that addUser returns is what setResume and, later, appliedJobs are keyed on.
        String id = Backend.addUser(MOBILE, "pw123456");
        // With completeResume set, exactly real_name, gender and birth_date are filled in. Without
        // it the resume stays as Backend created it, which the fast-apply tests need so the form
        // reports is_resume_complete 0.
        if (completeResume) {
            Map<String, String> resume = new HashMap<>();
            resume.put("real_name", "张三");
            resume.put("gender", "1");
            resume.put("birth_date", "2000-01-01");
            Backend.setResume(id, resume);
        }
        return id;
    }

    /**
     * Registers through user before logging in with the same password. Each test here calls
     * exactly one of user or logIn, so MOBILE is registered once per test.
     */
    private static String logIn(boolean completeResume) {
        String id = user(completeResume);
        Pages.logIn(MOBILE, "pw123456");
        return id;
    }

    /**
     * The next screen of that class the app starts, passing over others (the login screen also
     * opens the main tabs 2 s after a login).
     */
    private static Intent next(Class<?> cls) {
        // The one-element array lets the lambda keep the intent it popped. Each poll removes one
        // intent from the queue, so screens of other classes are consumed and dropped until one of
        // cls turns up.
        Intent[] next = new Intent[1];
        Await.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(cls.getName()));
        return next[0];
    }

    /** The app started from its launcher: it deploys its pages, then opens Login or the main tabs. */
    private static void launch() {
        // Advancing the main looper 3 s runs the app's delayed start steps. The screen waited for
        // follows the current login state: MainTabActivity after logIn, LogInActivity after user
        // only.
        Pages.launch();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        next(((UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE)).isLogin() ? MainTabActivity.class : LogInActivity.class);
    }

    /** A page's bridge call with callbackId "cb<n>"; returns the value handed back to the page. */
    private static String call(WebView page, String object, String method, int n) {
        // A different n for each call makes awaitReply match this call's answer and not an earlier
        // one. For example, the fast-apply test uses cb1 before login and cb2 after it.
        Pages.send(page, object, method, "{\"callbackId\":\"cb" + n + "\"}");
        return Pages.awaitReply(page, "cb" + n);
    }

    /** Opens the job detail link; its page reports the load and hands back its job info. */
    private static JobDetailActivity detail(String jobId, String jobInfo) {
        // Dispatching the URD only queues the intent. next pops it, and setup runs the activity
        // through create, start and resume.
        KCUriDispatcher.dispatcher("doumirpo://JobDetail?job_id=" + jobId);
        JobDetailActivity screen = Robolectric.buildActivity(JobDetailActivity.class, next(JobDetailActivity.class)).setup().get();
        WebView page = screen.getWebView();
        // Once the page reports its download as finished, the app evaluates jobInfo(). The test
        // waits for that exact script, then feeds jobInfo to its callback as the page's return
        // value.
        Pages.send(page, "clientInfo", "dataDownloadFinished", "{\"url\":\"detail.html\"}");
        Await.until(() -> "jobInfo()".equals(shadowOf(page).getLastEvaluatedJavascript()));
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(jobInfo);
        return screen;
    }

    @Test
    public void jobDetailAppliesOnceThenTheStandInRefuses() {
        String id = logIn(true);
        launch();
        // apply_code "1" with a complete resume makes the detail button a plain apply button that
        // posts to rpo/apply/ directly.
        String info = "{\"title\":\"超市促销员\",\"apply_code\":\"1\",\"is_resume_complete\":1}";
        Button apply = detail("1001", info).findViewById(R.id.button_apply_job);
        assertEquals("立即报名", apply.getText().toString());
        apply.performClick();
        Intent overlay = next(JobApplySuccessActivity.class);
        assertEquals("1", overlay.getStringExtra("result"));
        JobApplySuccessActivity success = Robolectric.buildActivity(JobApplySuccessActivity.class, overlay).setup().get();
        // The success screen's URL carries both the result and the job id taken from the detail
        // link.
        assertTrue(shadowOf(success.getWebView()).getLastLoadedUrl().endsWith("apply-success.html?result=1&job_id=1001"));
        assertEquals("[1001]", Backend.appliedJobs(id).toString());
        // After a successful apply the same button changes its label and is disabled.
        assertEquals("已报名", apply.getText().toString());
        assertFalse(apply.isEnabled());

        // A freshly opened detail screen has an enabled button again, so this second click reaches
        // Backend, which refuses the job already applied for. That yields result "0" and a toast
        // with the server's message.
        detail("1001", info).findViewById(R.id.button_apply_job).performClick();
        assertEquals("0", next(JobApplySuccessActivity.class).getStringExtra("result"));
        assertEquals("报名失败 用户已经申请", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Server.received("rpo/apply/").size());
    }

    @Test
    public void fastApplySignsInReloadsAndApplies() {
        String id = user(false);
        launch();
        // apply_code "-100" together with extra_requirement sends the click to the fast-apply form
        // instead of applying.
        JobDetailActivity detail = detail("1002", "{\"title\":\"展会礼仪\",\"apply_code\":\"-100\",\"extra_requirement\":{\"height\":\"身高\"}}");
        detail.findViewById(R.id.button_apply_job).performClick();
        // The form is started for a result with request code 10000.
        assertEquals(10000, shadowOf(detail).getNextStartedActivityForResult().requestCode);
        FastApplyActivity fast = Robolectric.buildActivity(FastApplyActivity.class, next(FastApplyActivity.class)).setup().get();
        WebView page = fast.getWebView();
        // Before login the form's layout parameters report is_login 0 and is_resume_complete 0,
        // and pass the job's extra_requirement on exactly as given in the job info.
        assertTrue(call(page, "detailPage", "getLayoutParam", 1).contains("{\"extra_requirement\":{\"height\":\"身高\"},\"is_resume_complete\":0,\"is_login\":0,\"job_id\":\"1002\""));

        assertEquals("登录", ((TextView) fast.findViewById(R.id.mRightTextButton)).getText().toString());
        // Clearing the shadow's lastUrl means the wait below ends only on a load made after login,
        // not on the form's first load.
        ReflectionHelpers.setField(shadowOf(page), "lastUrl", null);
        fast.findViewById(R.id.mRightClickArea).performClick();
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, next(LogInActivity.class)).setup().get();
        Pages.send(login.getCurrentWebView(), "UCApi", "logIn", "{\"mobile\":\"" + MOBILE + "\",\"psw\":\"pw123456\"}");
        Await.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        // After login the form fetches the job's limits once and reloads. The requirement label is
        // now the one from that reply, and is_login is 1.
        assertEquals(1, Server.received("limitinfo/1002").size());
        assertTrue(call(page, "detailPage", "getLayoutParam", 2).contains("{\"extra_requirement\":{\"height\":\"身高(cm)\"},\"is_resume_complete\":0,\"is_login\":1"));

        // The submitted resume includes height. The wait for the success screen below shows that
        // update_profile and apply both ran.
        Pages.send(page, "detailPage", "submit", "{\"data\":{\"resume\":{\"job_id\":\"1002\",\"real_name\":\"李四\",\"gender\":\"2\","
                + "\"birth_date\":\"2001-02-03\",\"height\":\"170\"},\"mobile\":{}}}");
        assertEquals("1", next(JobApplySuccessActivity.class).getStringExtra("result"));
        // A successful submit finishes the form.
        assertTrue(fast.isFinishing());
        assertEquals("170", Server.received("rpo/update_profile").get(0).params.get("height"));
        assertEquals("[1002]", Backend.appliedJobs(id).toString());
    }

    @Test
    public void refusedFormShowsTheMessageAndEndsTheChain() {
        // Logged in, but with an incomplete resume. The submitted form lacks height, which Backend
        // rejects.
        logIn(false);
        launch();
        KCUriDispatcher.dispatcher("doumirpo://FastApply?job_id=1002");
        FastApplyActivity fast = Robolectric.buildActivity(FastApplyActivity.class, next(FastApplyActivity.class)).setup().get();
        Pages.send(fast.getWebView(), "detailPage", "submit", "{\"data\":{\"resume\":{\"job_id\":\"1002\",\"real_name\":\"李四\","
                + "\"gender\":\"2\",\"birth_date\":\"2001-02-03\"},\"mobile\":{}}}");
        // The toast carries the missing field's name. The wait also requires the loading view to
        // be hidden, so the failed chain has fully ended.
        Await.until(() -> "资料不完整: height".equals(ShadowToast.getTextOfLatestToast())
                && !fast.findViewById(R.id.mLoadingContainer).isShown());
        // The refused profile update stops the chain before any apply request is sent.
        assertTrue(Server.received("rpo/apply/").isEmpty());
        // The chain has ended, so the corrected form starts it again.
        Pages.send(fast.getWebView(), "detailPage", "submit", "{\"data\":{\"resume\":{\"job_id\":\"1002\",\"height\":\"170\"}}}");
        assertEquals("1", next(JobApplySuccessActivity.class).getStringExtra("result"));
    }

    @Test
    public void loginChainThatStopsClearsTheLoadingView() {
        // A complete resume and a job without extra requirements: the chain stops after login.
        user(true);
        launch();
        KCUriDispatcher.dispatcher("doumirpo://FastApply?job_id=1001");
        FastApplyActivity fast = Robolectric.buildActivity(FastApplyActivity.class, next(FastApplyActivity.class)).setup().get();
        fast.findViewById(R.id.mRightClickArea).performClick();
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, next(LogInActivity.class)).setup().get();
        Pages.send(login.getCurrentWebView(), "UCApi", "logIn", "{\"mobile\":\"" + MOBILE + "\",\"psw\":\"pw123456\"}");
        // The limits request shows the post-login chain has begun. The loop below keeps pressing
        // back until the form finally finishes.
        Await.until(() -> !Server.received("limitinfo/1001").isEmpty());
        // Back is ignored while a task chain runs.
        Await.until(() -> {
            fast.onBackPressed();
            return fast.isFinishing();
        });
        // Runs the main-thread work still pending before the loading view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fast.findViewById(R.id.mLoadingContainer).isShown());
    }
}
