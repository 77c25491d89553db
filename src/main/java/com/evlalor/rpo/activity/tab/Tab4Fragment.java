/*
 * Shows an H5 account page (account.html under the H5 root) in a fragment and keeps it in step
 * with login changes. Any UserCenterDataEvent other than "userDataSuccess" triggers
 * reloadUcenterData, which sets notifyLogin. The first point that later sees that flag posts a
 * single "userDataSuccess" event and clears it; that point is either the web view's data-download
 * callback or a 2-second timer. Page scripts such as window.loadData() are run through
 * KCJSCompileExecutor, usually after a 300 ms delay on the UI thread. A title-bar button opens
 * QRCodeActivity with request code 1000, and a returned register code is looked up through
 * UCenterService and passed to the page's showInviteUser.
 */
package com.evlalor.rpo.activity.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.evlalor.framework.base.H5BaseFragment;
import com.evlalor.framework.base.QRCodeActivity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.activity.ucenter.LogInActivity;
import com.evlalor.rpo.event.UserCenterDataEvent;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.http.error.ServerError;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;

import io.rong.eventbus.EventBus;

import org.json.JSONObject;

public class Tab4Fragment extends H5BaseFragment
{
    /**
     * Static, so one flag is shared by every instance; it starts true and is cleared after each
     * reload request or finished data download.
     */
    public static boolean shouldUpdate = true;

    /**
     * Extra key under which the scanner's result carries the register code, read in
     * onActivityResult.
     */
    public static String registerCodeKey = "registerCode";
    private UCenterService mUCenterService;

    /**
     * Set when an event asks for a reload and cleared once "userDataSuccess" is posted, so
     * whichever of the two posting points sees it first posts and the other skips.
     */
    private boolean notifyLogin;

    private String registerCode;//用户的邀请码


    /**
     * The service is fetched in the constructor so it is available before any lifecycle callback
     * runs.
     */
    public Tab4Fragment() {
        super();
        mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);

        notifyLogin = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setAutoAddRemoveWebView(false);

        // Everything that needs the host activity is skipped when there is none.
        if (this.getParentActivity() != null)
        {
            Intent intent = this.getParentActivity().getIntent();
            if (intent != null)
            {
                // The launch intent may carry an invite code under "register"; a scanned code
                // replaces it later.
                registerCode = intent.getStringExtra("register");
            }

            if (getTitleBar() != null)
            {
                getTitleBar().setBackImageButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Lets the page run its exit hook before the host activity closes.
                        KCJSCompileExecutor.compileJS(getWebView(), null, "window.pageExit()");
                        Tab4Fragment.this.getParentActivity().finish();
                    }
                });
            }
        }


        // Only a logged-in user gets an immediate page data load here.
        if (mUCenterService.isLogin() && this.getWebView() != null)
        {
            KCJSCompileExecutor.compileFunction(this.getWebView(), null, "window.loadData()");
        }

        if (this.getWebView() != null)
        {
            this.getWebView().getSettings().setLoadWithOverviewMode(true);

            // Starts with a software layer; onHiddenChanged switches it to hardware the first time
            // the fragment is shown or hidden.
            getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            getWebView().setOnPageFinished(new DefaultWebView.OnPageFinished() {
                @Override
                public void onPageFinished(WebView webView, String s) {
                    DLog.d("Tab4", "onPageFinished");
                    // The QR button is hidden when the page sits in MainTabActivity and shown in
                    // any other host.
                    if(getActivity() instanceof MainTabActivity){
                        setShowQr(false);
                    }else{
                        setShowQr(true);
                    }
                }
            });
            getWebView().setOnDataDownloadFinished(new DefaultWebView.OnDataDownloadFinished() {
                @Override
                public void onDataDownloadFinished(WebView webView, String s) {
                    // The 2-second timer in reloadUcenterData checks the same flag, so only the
                    // first of the two posts an event.
                    if (notifyLogin)
                    {
                        EventBus.getDefault().post(new UserCenterDataEvent("userDataSuccess"));
                         notifyLogin = false;
                    }
                    Tab4Fragment.shouldUpdate = false;

                    // Ends a pull-to-refresh spinner, whatever triggered the download.
                    getRefreshLayout().setRefreshing(false);
                }
            });
        }


        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Promotes the layer type once; later visibility changes find it already hardware and do
        // nothing.
        if (getWebView() != null && getWebView().getLayerType() != View.LAYER_TYPE_HARDWARE)
        {
            getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before the web view is destroyed, so no later event reaches this fragment.
        EventBus.getDefault().unregister(this);
        if (getWebView() != null)
        {
            getWebView().destroy();
        }
    }

    public void onEventMainThread(UserCenterDataEvent messageEvent)
    {
        // Ignores its own "userDataSuccess" event; without this check each post would trigger
        // another reload and another post. Any other message, such as "miniResume", reloads the
        // data and arms notifyLogin.
        if (!messageEvent.getMessage().equals("userDataSuccess"))
        {
            reloadUcenterData();
            notifyLogin = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getLoadUrl() {
        return this.getH5RootPath() + "/account.html";
    }

    @Override
    protected boolean showTitle() {
        // The title bar is shown only when the host is LogInActivity.
        return this.getActivity() instanceof LogInActivity;
    }

    private void updateRightTextButton()
    {
        if (getTitleBar()!= null)
        {
            // A full-width plus sign, drawn bold at size 24.
            getTitleBar().setRightTextButtonText("＋");
            getTitleBar().getRightTextButton().getPaint().setFakeBoldText(true);
            getTitleBar().getRightTextButton().setTextSize(24);
        }
    }

    /**
     * Visibility is always applied, but the click listener and styling only when showing; without
     * a title bar nothing happens.
     */
    public void setShowQr(boolean isShow){
        if(getTitleBar() != null){
            getTitleBar().setRightTextButtonVisible(isShow);
            if(isShow) {
                getTitleBar().setRightTextButtonOnClickListener(qrViewClickListener);
                updateRightTextButton();
            }
        }
    }
    /**
     * Launches the scanner from the parent activity with request code 1000, the code that
     * onActivityResult matches.
     */
    private View.OnClickListener qrViewClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v) {
            if(getParentActivity() != null) {
                Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                getParentActivity().startActivityForResult(intent, 1000);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with data carries a register code; it replaces the stored code
        // and is looked up at once.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data!=null) {
            registerCode = data.getStringExtra(registerCodeKey);
            DLog.i( Tab4Fragment.class.getSimpleName() , String.format("registerCode : %s" , registerCode)   );

            showInviteUser(registerCode);

        }
        // Independent of the request code: any result whose isLoad extra is 1 reloads the page,
        // and a missing extra reads as -1.
        if(data!=null && data.getIntExtra("isLoad",-1)==1){
            reload();
        }
    }

    private void showInviteUser(String registerCode)
    {
        // An empty or null code makes no request.
        if (!TextUtils.isEmpty(registerCode))
        {
            mUCenterService.getUserInfoWithInviteCode(registerCode, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject aResult) {
                    // The JSON text is inserted as a literal argument; for example, a result
                    // {"id":1} runs showInviteUser({"id":1}).
                    KCJSCompileExecutor.compileJS(getWebView(),
                            String.format("showInviteUser(%s)", aResult.toString()),
                            null);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(NetError error) {
                    // A null error shows nothing; otherwise the service's message is shown as a
                    // toast on the application context.
                    if (error != null) {
                        ServerError serverError = mUCenterService.getNetErrorMessage(error);
                        Toast.makeText(JZApplication.getInstance(), serverError.message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 刷新页面数据
     */
    public void reload(){

        // Waits 300 ms, then calls the page's loadData on the UI thread.
        KCTaskExecutor.scheduleTaskOnUiThread(300, new Runnable() {
            @Override
            public void run() {
                KCJSCompileExecutor.compileFunction(getWebView(), null, "window.loadData()");
            }
        });
        shouldUpdate = false;
    }

    /**
     *  处理登录， 获取用户用户信息 ,刷新资源信息
     */
    public void reloadUcenterData()
    {

        // With no web view, or a user already logged in, only the page's loadData is scheduled.
        // Otherwise loadData() runs after 300 ms, and a timer 2 seconds later posts
        // userDataSuccess unless the download callback has already done so.
        if (this.getWebView() == null || mUCenterService.isLogin())
        {
            KCTaskExecutor.scheduleTaskOnUiThread(300, new Runnable() {
                @Override
                public void run() {
                    KCJSCompileExecutor.compileFunction(Tab4Fragment.this.getWebView(), null, "window.loadData()");
                }
            });
        }
        else
        {
            KCTaskExecutor.scheduleTaskOnUiThread(300, new Runnable() {
                @Override
                public void run() {
                    loadData();
                    // Fallback so listeners still get userDataSuccess when no download-finished
                    // callback clears the flag within 2 seconds.
                    KCTaskExecutor.scheduleTaskOnUiThread(2000, new Runnable()
                    {
                        @Override
                        public void run() {
                            if (notifyLogin)
                            {
                                EventBus.getDefault().post(new UserCenterDataEvent("userDataSuccess"));
                                notifyLogin = false;
                            }

                        }
                    });

                }
            });
        }

        // Cleared when the load is scheduled, before the delayed load has run.
        shouldUpdate = false;

    }



}
