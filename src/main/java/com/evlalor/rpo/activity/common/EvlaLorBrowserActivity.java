/*
 * Runs a web page in a browser screen and hands login off to a native login task. When the page
 * navigates to the login URD prefix, the web client starts redirectLoginTask, which waits for a
 * LoginTask to succeed. It then copies the native session cookies into the WebView and reloads the
 * original URL. The result check is suspended in onPause, resumed in onResume and stopped in
 * onDestroy. The third time the task runs, the screen logs the user out and returns to the main
 * screen instead of reloading again.
 */
package com.evlalor.rpo.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.evlalor.framework.base.BrowserActivity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.event.UserCenterDataEvent;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.push.MiPushCollectController;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.task.LoginTask;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.evlalor.rpo.utils.ToastUtil;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.cyvarex.kernet.http.KCHttpStackDefault;
import com.cyvarex.kernet.http.cookie.KCCookie;
import com.cyvarex.kernet.http.cookie.KCCookieManager;
import com.cyvarex.kernet.http.cookie.KCCookieOrigin;
import com.cyvarex.kernet.http.cookie.KCCookieStore;
import com.task.kertask.IDependencyTaskResultListener;
import com.task.kertask.ITask;
import com.task.kertask.KCTask;
import com.task.kertask.KCTaskResult;
import com.task.kertask.KCTaskStatus;

import io.rong.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EvlaLorBrowserActivity extends BrowserActivity {
    private String           shareStr;
    private String           formatShareStr = "{\"share\":[{\"type\": 0,\"title\": \"%s\",\"url\": \"%s\",\"image\": \"\",\"text\": \"%s\"}]}";

    private final static String                    configJS    = "window.config";
    private DefaultWebView    defaultWebView;

    private final String LOGIN_URD = "doumirpo://Login";
    /**
     * Counts how often the login redirect has run for this screen. Runs 1 and 2 reload the page,
     * and run 3 triggers logout.
     */
    private AtomicInteger redirectCount = new AtomicInteger(0);

    private UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
    private ITask redirectLoginTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTask();
        // Page views are counted only on a fresh create, so a recreated activity with saved state
        // does not count the same visit twice.
        if (savedInstanceState == null) {
            uploadPv();
        }
        // Runs after initTask, so a logged-in user's cookies are in place before the page is
        // loaded.
        initCookie();
    }

    private void uploadPv(){
        // Marks the view as already counted. Then it logs either a jump record built from the load
        // URL or a fixed path when there is no URL.
        setHasAddPV(true);
        if (!TextUtils.isEmpty(getLoadUrl())){
            LogHelper.addPV(DMCHBuilder.buildBrowserJump(getLoadUrl()));
        }else {
            LogHelper.addPV("/rpo/others");
        }
    }

    private void initTask() {
        // Runs when the login task finishes. Its work is posted to the UI thread because it
        // finishes the activity and touches the WebView and load views.
        redirectLoginTask = new KCTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each run counts one more redirect. On the third, the page keeps sending
                        // the user to login even after the native login, so the screen closes, the
                        // session is cleared, and the logout is announced by event, broadcast and
                        // toast.
                        if(redirectCount.incrementAndGet() >= 3){
                            finish();
                            EventBus.getDefault().post(new UserCenterDataEvent("logout"));
                            uCenterService.logOut();
                            KCUriDispatcher.dispatcher("doumirpo://JianZhiMain?main_index=4");
                            ToastUtil.showToast(JZApplication.getInstance(), "登录失效，请重新登录");
                            LogHelper.addEV(DMLogBuilder.event("quit_success"));
                            MiPushCollectController.getInstance().unBindXiaoMiPush();
                            Intent intent = new Intent("action_user_info_change");
                            JZApplication.getInstance().sendBroadcast(intent);
                            return;
                        }
                        // Cookies are copied again before the reload so the new login session
                        // reaches the page. The reload uses the WebView's original URL rather than
                        // the login URD that was intercepted.
                        getLoadHandler().updateLoadState(new LoadState(1000));
                        DLog.i("KCTask", "native login success:" + getWebView().getOriginalUrl());
                        initCookie();
                        getLoadHandler().updateLoadState(new LoadState(1001));
                        getWebView().loadUrl(getWebView().getOriginalUrl());
                    }
                });
            }
        };
        // The task runs only after a LoginTask finishes with SUCCESS. A FAILED result goes to the
        // listener below, which just closes the browser.
        redirectLoginTask.dependsOnForResult(KCTask.obtainTaskShip(new LoginTask(), KCTaskStatus.SUCCESS));
        redirectLoginTask.setTaskResultListener(new IDependencyTaskResultListener() {
            @Override
            public boolean onDependencyTaskResult(KCTaskStatus kcTaskStatus, KCTaskResult kcTaskResult) {
                Log.i("KCTask", kcTaskStatus.toString() + ":" + kcTaskResult.toString());
                if(kcTaskStatus == KCTaskStatus.FAILED){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("KCTask", "login failed ,exit current browser");
                            finish();
                        }
                    });
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Result checks are paused while the screen is in the background and resumed here, so the
        // UI work above runs only while the activity is visible.
        redirectLoginTask.getTaskController().resumeCheckResult();
    }

    @Override
    protected void onPause() {
        super.onPause();
        redirectLoginTask.getTaskController().suspendCheckResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the task so it cannot call finish or touch the WebView after the activity is gone.
        redirectLoginTask.stop();
    }

    @Override
    protected void setListener() {
        super.setListener();
        if (getWebView() != null) {
            defaultWebView = getWebView();
            getWebView().setOnTitleChanged(new DefaultWebView.OnTitleChanged() {
                @Override
                public void onTitleChanged(String title) {
                    // A title the page sets is shown only when the screen has not set its own
                    // title and the title is non-empty.
                    if (!isUserSetTitle && getTitleBar() != null && !TextUtils.isEmpty(title)) {
                        getTitleBar().setTitle(title);
                    }
                }
            });
            defaultWebView.setWebViewClient(defaultWebView.new DefaultWebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Cleared on every page start so the flag describes the new page, not the
                    // previous one.
                    hasAttachKerKeeJS.set(false);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean result = false;
                    // The match ignores case, so any URL starting with the login URD prefix in any
                    // letter case starts native login. Returning true stops the WebView from
                    // loading that URL itself.
                    if(!TextUtils.isEmpty(url) && url.toLowerCase().startsWith(LOGIN_URD.toLowerCase())){
                        redirectLoginTask.start();
                        result = true;
                    }else{
                        result = super.shouldOverrideUrlLoading(view, url);
                    }
                    return result;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    if (getTitleBar() !=null){
                        getTitleBar().setRightTextButtonVisible(false);
                    }
                }
            });

        }
    }

    /**
     * Does nothing for a logged-out user. When logged in, it copies into the WebView the cookies
     * from the network stack's store that match the page's origin.
     */
    private void initCookie(){
        UCenterService uCenterService =(UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        if(uCenterService.isLogin()){
            KCCookieManager kcCookieManager = KCHttpStackDefault.defaultCookieManager();
            CookieManager cookieManager = CookieManager.getInstance();

            try {
                // setAcceptThirdPartyCookies exists only from Lollipop on. Older devices skip it,
                // and any exception here is logged so that cookie copying still goes ahead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(getWebView(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            KCCookieStore kcCookieStore = kcCookieManager.getCookieStore();

            List<KCCookie> list = kcCookieStore.getCookies();
            // Only the cookies whose host and path cover the page go to it.
            Uri uri = Uri.parse(getLoadUrl());
            // The origin is built from the load URL's host and path and is secure only for https.
            // A page on host h at path /a over https gives the origin (h, /a, true).
            KCCookieOrigin origin = new KCCookieOrigin(uri.getHost(), uri.getPath(), "https".equalsIgnoreCase(uri.getScheme()));
            for(int i=0;i<list.size();i++){
                if (list.get(i).matches(origin)) {
                    // Each matching cookie is written as name=value; for the load URL, so only the
                    // name and value are copied.
                    cookieManager.setCookie(getLoadUrl(),list.get(i).getName() + "=" + list.get(i).getValue()+";");
                }
            }
        }
    }
}
