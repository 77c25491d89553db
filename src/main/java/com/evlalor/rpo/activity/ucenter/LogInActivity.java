/*
 * Hosts the login fragment declared in activity_login and reports the outcome to a LoginTask taken
 * from the task container. Completion arrives through loginStatusChanged, a "userDataSuccess"
 * EventBus event, or one of two permission-protected broadcasts. Each of these, except a FAILURE
 * status, finishes this activity. Only SUCCESS and the login-finished broadcast mark the task
 * succeeded, and only SUCCESS and the user-status broadcast open MainTabActivity. The receiver and
 * the EventBus subscription are registered in onCreate and released in onDestroy.
 */
package com.evlalor.rpo.activity.ucenter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.base.NormalActivity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.gui.widget.load.ILoadHandler;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.rpo.Manifest;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.tab.LoginFragment;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.event.UserCenterDataEvent;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.task.LoginTask;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.event.EventManager;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;
import com.task.kertask.KCTaskStatus;

import io.rong.eventbus.EventBus;

public class LogInActivity extends NormalActivity
{
    /**
     * 请求注册Code
     */
    public static final int REQUEST_CODE_REGISTER = 0;
    public static final int REQUEST_CODE_RESET = 10001;

    private LoginTask mTask;
    private LoginFragment loginFragment;

    /**
     * Login-finished marks the task succeeded and closes this activity. User-status shows
     * LoadState 1001, then after 2 seconds opens MainTabActivity and closes.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.evlalor.action.EVLALOR_LOGIN_FINISHED_ACTION".equals(action)) {
                if (mTask != null) {
                    mTask.getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                }

                // 关闭自己
                finish();
            }else if("com.evlalor.rpo_action.USER_STATUS".equals(action)){
                getLoadHandler().updateLoadState(new LoadState(1001));
                KCTaskExecutor.scheduleTask(2000, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        jumpMain();
                        finish();
                    }
                });
            }
        }
    };
    LoginStatus mLoginStatus = LoginStatus.READY;
    @Override
    protected boolean showTitle() {
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentLayoutId(R.layout.activity_login);
        // The fragment comes from the layout, so it can only be found after setContentLayoutId.
        loginFragment = (LoginFragment)getSupportFragmentManager().findFragmentById(R.id.mTab4Fragment);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evlalor.action.EVLALOR_LOGIN_FINISHED_ACTION");
        intentFilter.addAction("com.evlalor.rpo_action.USER_STATUS");
        // Only senders holding the app's BROADCAST permission can deliver these actions.
        registerReceiver(receiver, intentFilter, Manifest.permission.BROADCAST, null);
        EventBus.getDefault().register(this);

        initLoginTask();
        EventManager.event("登录", "登录页面展示", "展现", "展现");
    }

    public DefaultWebView getCurrentWebView()
    {
        return loginFragment != null ? loginFragment.getWebView() : null;
    }

    /**
     * A missing taskid extra, or one that is not a number such as "abc", leaves taskId at -1 for
     * the lookup.
     */
    private void initLoginTask() {
        int taskId = -1;
        String id = getIntent().getStringExtra("taskid");
        try {
            if (!TextUtils.isEmpty(id)) {
                taskId = Integer.parseInt(id);
            }
        } catch (NumberFormatException e) {
            DLog.e("LoginActivity", e);
        }
        mTask = getTaskContainerProxy().getTaskAndAutoCreate(LoginTask.class, taskId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so onResume and jumpMain read the newest mobile and launchUrd
        // extras.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

            // Applied again on every resume, so a number passed by a new intent fills in the form.
            String mobile = getIntent().getStringExtra("mobile");
            if (!TextUtils.isEmpty(mobile)) {
                loginFragment.setMobile(mobile);
            }

    }

    @Override
    public ILoadHandler getLoadHandler() {
        // Load states go to the fragment's handler when the fragment exists, and to the activity's
        // own handler otherwise.
        return loginFragment != null ? loginFragment.getLoadHandler() : super.getLoadHandler();
    }

    @Override
    public void onBackPressed() {

        // Back asks for confirmation, because confirming exits the whole app.
        Dialog backDialog = new SimpleDialog.Builder(this).setType(SimpleDialog.CONFIRM)
                .setDialogTopImg(R.drawable.simple_dialog_topimg_sign_out)
                .setTitle("提示").setMessage("确定要退出应用吗？")
                .setPositiveButtonListener("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Logs are saved and stopped, the activity stack exits, the page gets its
                        // exit hook and the task is marked failed.
                        LogHelper.saveLog();
                        LogHelper.shutDown();
                        LogInActivity.this.finish();
                        FrameWorkEnv.getActivityStack().exitApp();
                        KCJSCompileExecutor.compileJS(loginFragment.getWebView(), null, "window.pageExit()");

                        setTaskFailure();
                    }
                }).create();

        backDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded unchanged; without a fragment it is dropped.
        if (loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onEventMainThread(UserCenterDataEvent messageEvent)
    {
        // Other messages, such as "miniResume", are ignored here.
        if (messageEvent.getMessage().equals("userDataSuccess"))
        {

            getLoadHandler().updateLoadState(new LoadState(1001));
            this.finish();
        }
    }
    public LoginTask getLoginTask() {
        return mTask;
    }

    public enum LoginStatus
    {
        READY,
        LOADING,
        SUCCESS,
        FAILURE
    }

    /**
     * READY falls through to default and does nothing.
     */
    public void loginStatusChanged(LoginStatus status)
    {

        switch (status) {

            case LOADING: {
                LoadState mLoadState = null;
                mLoadState = new LoadState(1000);

                findViewById(R.id.mLoadingContainer).setBackgroundResource(R.color.transparent);

                getLoadHandler().updateLoadState(mLoadState);
                break;
            }
            // Marks the task succeeded, then navigates, then closes; a failed launch inside
            // jumpMain is only logged, so finish still runs.
            case SUCCESS:
                if (mTask != null) {
                    mTask.getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                }
            jumpMain();
            finish();
                break;
            case FAILURE:
                // Failure only records an analytics event and the task result; the screen stays
                // open.
                EventManager.event("登录", "登录成功", "状态", "登录失败");
                if (mTask != null) {
                    mTask.getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 将登录任务标记为失败
     */
    private void setTaskFailure() {
        if (mTask != null) {
            mTask.getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
        }

    }

    /**
     * Also logs the analytics success event, so both the SUCCESS status and the user-status
     * broadcast count as a success. A launchUrd extra is URI-decoded and passed on as afterUrd,
     * and launch errors are logged, not thrown.
     */
    private void jumpMain() {
        EventManager.event("登录", "登录成功", "状态", "登录成功");
        try{
            Intent intent = new Intent(LogInActivity.this, MainTabActivity.class);
            if(!TextUtils.isEmpty(getIntent().getStringExtra("launchUrd"))) {
                intent.putExtra("afterUrd", Uri.decode(getIntent().getStringExtra("launchUrd")));
            }
            // The no-animation flag and zero transitions make the switch instant.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            LogInActivity.this.overridePendingTransition(0, 0);
        }catch (Exception e){
            DLog.e("LogInActivity", e);
        }



    }

}
