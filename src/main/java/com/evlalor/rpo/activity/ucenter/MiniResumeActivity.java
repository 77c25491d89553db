/*
 * Opens the base H5 page with the intent's job_type appended, and reports completion to a
 * MiniResumeTask looked up by the intent's taskid extra. On success, onResumeComplete also posts a
 * "miniResume" UserCenterDataEvent. Tab4Fragment handles any message other than "userDataSuccess"
 * by reloading its data.
 */
package com.evlalor.rpo.activity.ucenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.event.UserCenterDataEvent;
import com.evlalor.rpo.task.MiniResumeTask;
import com.evlalor.rpo.utils.DLog;
import com.task.kertask.KCTaskStatus;

import io.rong.eventbus.EventBus;

public class MiniResumeActivity extends NativeH5Activity
{
    private static final String TAG = MiniResumeActivity.class.getSimpleName();
    String job_type;

    MiniResumeTask mTask;




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initResumeTask();
    }

    @Override
    public void initData() {
        super.initData();

        job_type = getIntent().getStringExtra("job_type");
    }

    /**
     * Uses & when a query already exists and ? otherwise; for example, a.html becomes
     * a.html?job_type=2. A missing extra yields null.
     */
    @Override
    public String getLoadUrl() {
        String url = super.getLoadUrl();

        if (url.contains("?"))
        {
            url += String.format("&job_type=%s", job_type);
        }
        else
        {
            url += String.format("?job_type=%s", job_type);
        }

        return url;
    }

    /**
     * The task result follows success, and only success posts the event.
     */
    public void onResumeComplete(boolean success)
    {

        if(mTask != null) {
            KCTaskStatus status = success ? KCTaskStatus.SUCCESS : KCTaskStatus.FAILED;
            mTask.getTaskController().setCurrentTaskResult(status, null);
        }

        if(success) {
            EventBus.getDefault().post(new UserCenterDataEvent("miniResume"));
            DLog.d(TAG, "简历完善成功, 发出broadcast");
        }

    }

    /**
     * A missing or non-numeric taskid leaves -1 for the lookup.
     */
    private void initResumeTask()
    {
        int taskId = -1;
        try
        {
            String taskIdString = getIntent().getStringExtra("taskid");
            if (!TextUtils.isEmpty(taskIdString))
            {
                taskId = Integer.parseInt(taskIdString);
            }
        }
        catch (NumberFormatException e)
        {
            DLog.e(TAG, e);
        }

        mTask = getTaskContainerProxy().getTaskAndAutoCreate(MiniResumeTask.class, taskId);
    }
}
