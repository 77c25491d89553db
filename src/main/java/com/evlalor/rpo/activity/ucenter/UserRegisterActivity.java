/*
 * Web-backed registration screen that pre-fills a phone number and tracks a task looked up by the
 * "taskid" extra. onNewIntent replaces the stored intent so onResume reads the latest "mobile" and
 * "taskid" values on every return. The activity listens on EventBus between onCreate and
 * onDestroy, and closes when a "userDataSuccess" event arrives.
 */
package com.evlalor.rpo.activity.ucenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.rpo.event.UserCenterDataEvent;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.task.UserRegisterTask;
import com.evlalor.rpo.utils.DLog;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;

import io.rong.eventbus.EventBus;

import org.json.JSONObject;

public class UserRegisterActivity extends NativeH5Activity {
    private String mobile;
    private UserRegisterTask userRegisterTask;

    @Override
    protected void onResume() {
        super.onResume();
        mobile = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(mobile) && getWebView() != null) {
            // The script runs one second later on the UI thread, giving the page time to define
            // setPhoneNumber.
            KCTaskExecutor.scheduleTaskOnUiThread(1000L, new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote wraps the number in quotes and escapes it, so it reaches
                    // the script as a string literal.
                    KCJSCompileExecutor.compileJS(getWebView(), null, String.format("window.setPhoneNumber(%s)", JSONObject.quote(mobile)));
                }
            });
        }
        initTask();
    }


    private void initTask() {
        String idS = getIntent().getStringExtra("taskid");

        // Stays -1 when "taskid" is missing or not a number, and that value is passed on to look
        // up or create the task.
        int id = -1;
        if (!TextUtils.isEmpty(idS)) {
            try {
                id = Integer.parseInt(idS);
            } catch (NumberFormatException e) {
                DLog.e("UserRegisterActivity", e);
            }
        }
        userRegisterTask = getTaskContainerProxy().getTaskAndAutoCreate(UserRegisterTask.class, id);
    }

    public UserRegisterTask getUserRegisterTask() {
        return userRegisterTask;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent in onResume would keep returning the first intent.
        setIntent(intent);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void handleSucessAction() {
        Intent mIntent = new Intent();
        mIntent.setAction("com.evlalor.action.EVLALOR_LOGIN_FINISHED_ACTION");
        this.sendBroadcast(mIntent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LogHelper.flushLog();
    }


    /**
     * Only the "userDataSuccess" message resets the loading state and closes the screen; other
     * messages are ignored.
     */
    public void onEventMainThread(UserCenterDataEvent messageEvent) {
        if (messageEvent.getMessage().equals("userDataSuccess")) {
            getLoadHandler().updateLoadState(new LoadState(1001));
            finish();
        }
    }

}
