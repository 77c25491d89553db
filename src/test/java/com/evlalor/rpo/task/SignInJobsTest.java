/*
 * Drives login, registration, password reset and logout through UCApi on their own pages, against
 * the Backend and Server helpers. It checks the resulting login state, toasts, dialogs and next
 * screens. Helpers request SMS codes, submit login fields, log in through the service directly,
 * answer confirmation dialogs and read what a page was handed. Login state lives in static
 * user-center data, so it is cleared before and after every test.
 */
package com.evlalor.rpo.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.activity.tab.Tab4Fragment;
import com.evlalor.rpo.activity.ucenter.LogInActivity;
import com.evlalor.rpo.activity.ucenter.UserRegisterActivity;
import com.evlalor.rpo.activity.ucenter.UserResetActivity;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.event.UserCenterDataEvent;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.ServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.rong.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import server.Backend;
import server.Server;

/** Login, register, reset password, logout, as their pages call UCApi. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    private static final String MOBILE = "13800000002";
    /**
     * Its isLogin is the login state every test checks; the same service also performs the direct
     * password logins.
     */
    private final UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);

    /** The login cookies the app keeps in static state outlive each test's app: start and leave logged out. */
    @Before
    @After
    public void loggedOut() {
        UCenterDataManger.getInstance().setCookie(null);
        UCenterDataManger.getInstance().setUserLoginData(null);
    }

    /** The page asks for an SMS code; returns the code the stand-in issued. */
    private static String smsCode(WebView page) {
        // This call has no callbackId, so the code is observed by polling the backend for the SMS
        // issued to MOBILE.
        Pages.call(page, "UCApi", "mobileCode", "{\"phoneNumber\":\"" + MOBILE + "\"}");
        Await.until(() -> Backend.smsCode(MOBILE) != null);
        return Backend.smsCode(MOBILE);
    }

    /** The login page's UCApi.logIn with the given fields. */
    private static void logIn(LogInActivity login, String fields) {
        // Always logs in as MOBILE with callbackId logIn. fields is spliced in as raw JSON
        // members, so it must be valid member text such as "psw":"pw1".
        Pages.call(login.getCurrentWebView(), "UCApi", "logIn", "{\"mobile\":\"" + MOBILE + "\"," + fields + ",\"callbackId\":\"logIn\"}");
        // Waits only until some login request has reached the server, not for its outcome; each
        // test awaits the outcome separately.
        Await.until(() -> !Server.received("login").isEmpty());
    }

    /** 1 when the user service logs in with the password, else the error code. */
    private int passwordLogIn(String password) {
        // Zero means no answer yet. Success sets 1, and failure sets the code from
        // getNetErrorMessage; the wait ends at the first change.
        int[] code = {0};
        service.logIn(null, MOBILE, password, null, "", r -> code[0] = 1, e -> code[0] = service.getNetErrorMessage(e).code);
        Await.until(() -> code[0] != 0);
        return code[0];
    }

    /** Answers the dialog shown with its positive button; returns its message. */
    private static String confirmDialog() {
        // Waits for a dialog that is showing, reads its message text and presses right_btn. It
        // then idles the looper so the click's effects run before returning.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        dialog.findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** What a page opened with a mobile is handed a second after it shows. */
    private static String phoneGiven(WebView page) {
        // Runs one second of main-looper time so that script evaluated after a delay lands before
        // the last one is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void launcherLogsInByPasswordAndOpensTheMainTab() {
        Backend.addUser(MOBILE, "pw1");
        Pages.launch();
        // Three seconds of looper time carry the launcher past its splash to the login screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        LogInActivity login = Pages.next(LogInActivity.class).get();
        logIn(login, "\"psw\":\"pw1\"");
        Await.until(service::isLogin);
        // A successful login leads to the main tab and finishes the login screen.
        Pages.next(MainTabActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginAskedOnAnotherScreenLeavesTheLoginScreenWorking() {
        Backend.addUser(MOBILE, "pw1");
        WebView other = Pages.open("doumirpo://JobAddress", NativeH5Activity.class).get().getWebView();
        // A login started from another page first; the login screen must still complete its own
        // login afterwards.
        Pages.call(other, "UCApi", "logIn", "{\"mobile\":\"" + MOBILE + "\",\"psw\":\"pw1\",\"callbackId\":\"logIn\"}");
        LogInActivity login = Pages.open("doumirpo://Login", LogInActivity.class).get();
        logIn(login, "\"psw\":\"pw1\"");
        Await.until(service::isLogin);
    }

    @Test
    public void loginScreenClosesWhenTheUserDataIsLoaded() {
        LogInActivity login = Pages.open("doumirpo://Login", LogInActivity.class).get();
        // Posting the user-data success event by itself closes an open login screen.
        EventBus.getDefault().post(new UserCenterDataEvent("userDataSuccess"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void logsInByTheSmsCodeTheServerIssued() {
        Backend.addUser(MOBILE, "pw1");
        LogInActivity login = Pages.open("doumirpo://Login", LogInActivity.class).get();
        String code = smsCode(login.getCurrentWebView());
        // A prefixed 0 makes the code wrong: an error toast shows and the user stays logged out.
        // The exact code then logs in, with a success toast.
        logIn(login, "\"code\":\"0" + code + "\"");
        Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(service.isLogin());
        logIn(login, "\"code\":\"" + code + "\"");
        Await.until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(service.isLogin());
    }

    @Test
    public void extraFieldsThePageGivesGoWithTheLogin() {
        String inviter = Backend.addUser("13800000003", "pw2");
        Backend.addUser(MOBILE, "pw1");
        LogInActivity login = Pages.open("doumirpo://Login", LogInActivity.class).get();
        // The members of the json object go out as extra login parameters; here invite_code is C
        // followed by the inviter's id.
        logIn(login, "\"psw\":\"pw1\",\"json\":{\"invite_code\":\"C" + inviter + "\"}");
        assertEquals("C" + inviter, Server.received("login").get(0).params.get("invite_code"));
        Await.until(() -> "邀请失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongPasswordIsRefusedAndOffersSmsLogin() {
        Backend.addUser(MOBILE, "pw1");
        LogInActivity login = Pages.open("doumirpo://Login", LogInActivity.class).get();
        logIn(login, "\"psw\":\"bad\"");
        // A wrong password raises a dialog, and confirming it switches the page to its phone-login
        // tab with the mobile filled in.
        assertEquals("密码错误，可以使用短信验证码登录", confirmDialog());
        assertEquals("window.phoneLoginTab(\"" + MOBILE + "\")", shadowOf(login.getCurrentWebView()).getLastEvaluatedJavascript());
        assertFalse(service.isLogin());
    }

    @Test
    public void unregisteredMobileOffersRegistration() {
        LogInActivity login = Pages.open("doumirpo://Login", LogInActivity.class).get();
        logIn(login, "\"psw\":\"pw1\"");
        // For an unregistered mobile, confirming the dialog opens registration, which a second
        // later is handed the mobile.
        confirmDialog();
        assertEquals("window.setPhoneNumber(\"" + MOBILE + "\")", phoneGiven(Pages.next(UserRegisterActivity.class).get().getWebView()));
    }

    @Test
    public void registersAndSignsInOnceThenOffersLogin() {
        UserRegisterActivity register = Pages.open("doumirpo://Register", UserRegisterActivity.class).get();
        String args = "{\"mobile\":\"" + MOBILE + "\",\"code\":\"" + smsCode(register.getWebView()) + "\",\"password\":\"pw1\",\"callbackId\":\"register\"}";
        // The first register call signs the user in. Repeating the same args raises the
        // already-registered dialog, which finishes the register screen and opens login with the
        // mobile.
        Pages.call(register.getWebView(), "UCApi", "register", args);
        Await.until(service::isLogin);
        Pages.call(register.getWebView(), "UCApi", "register", args);
        assertEquals("该手机号已注册，去登录吧", confirmDialog());
        assertTrue(register.isFinishing());
        assertEquals("window.setPhoneNumber(\"" + MOBILE + "\")", phoneGiven(Pages.next(LogInActivity.class).get().getCurrentWebView()));
    }

    @Test
    public void resetChangesThePassword() {
        Backend.addUser(MOBILE, "old");
        UserResetActivity reset = Pages.open("doumirpo://Reset", UserResetActivity.class).get();
        Pages.call(reset.getWebView(), "UCApi", "reset", "{\"mobile\":\"" + MOBILE + "\",\"code\":\"" + smsCode(reset.getWebView()) + "\",\"password\":\"new\"}");
        Await.until(service::isLogin);
        // After the reset, the old password fails with -312 and the new one logs in.
        assertEquals(-312, passwordLogIn("old"));
        assertEquals(1, passwordLogIn("new"));
    }

    @Test
    public void logOutEndsTheSessionAndTheAccountPageSeesIt() {
        String id = Backend.addUser(MOBILE, "pw1");
        assertEquals(1, passwordLogIn("pw1"));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra("main_index", "4")).setup().get();
        WebView page = ((Tab4Fragment) main.getCurrentFragment()).getWebView();
        // logOut clears the login state at once, before the server's logout request is seen. That
        // request carries the user's id, and userStatus then reports false.
        Pages.call(page, "UCApi", "logOut", "{}");
        assertFalse(service.isLogin());
        Await.until(() -> !Server.received("logout").isEmpty());
        assertEquals(id, Server.received("logout").get(0).params.get("userId"));
        assertTrue(Pages.call(page, "UCApi", "userStatus", "{\"callbackId\":\"s\"}").contains("\"status\":false"));
    }
}
