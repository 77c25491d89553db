/*
 * Web-backed password reset screen that gets or creates a task from the "taskid" extra once in
 * onCreate and listens on EventBus until onDestroy. A "userDataSuccess" event resets the loading
 * state and closes the screen, while handleSucessAction reports the result to the caller and
 * broadcasts the login-finished action.
 */
package com.evlalor.rpo.activity.ucenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.rpo.event.UserCenterDataEvent;
import com.evlalor.rpo.task.UserResetTask;
import com.evlalor.rpo.utils.DLog;

import io.rong.eventbus.EventBus;

/**
 * <p/>
 * 重置密码
 * <p/>
 */
public class UserResetActivity extends NativeH5Activity {

    public final static int RESULT_RESET_SUCESS = 4;

    private UserResetTask userResetTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTask();
        EventBus.getDefault().register(this);
    }

    private void initTask() {
        String idS = getIntent().getStringExtra("taskid");

        // Stays -1 when "taskid" is absent or cannot be parsed, and is still used for the lookup.
        int id = -1;
        if (!TextUtils.isEmpty(idS)) {
            try {
                id = Integer.parseInt(idS);
            } catch (NumberFormatException e) {
                DLog.e("UserResetActivity", e);
            }
        }

        userResetTask = getTaskContainerProxy().getTaskAndAutoCreate(UserResetTask.class, id);

    }

    public UserResetTask getUserResetTask() {
        return userResetTask;
    }

    public void handleSucessAction() {
        // Result code 4 with no data tells the calling activity that the reset succeeded.
        this.setResult(RESULT_RESET_SUCESS, null);
        Intent mIntent = new Intent();
        mIntent.setAction("com.evlalor.action.EVLALOR_LOGIN_FINISHED_ACTION");
        this.sendBroadcast(mIntent);
    }


    public void onEventMainThread(UserCenterDataEvent messageEvent) {
        if (messageEvent.getMessage().equals("userDataSuccess")) {
            getLoadHandler().updateLoadState(new LoadState(1001));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
