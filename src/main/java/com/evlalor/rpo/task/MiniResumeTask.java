/*
 * A task step that checks the user's resume through UCenterService. A complete resume ends the
 * task at once with success. An incomplete one opens the mini-resume page, with the task id and
 * any extra parameters in the query. A request error shows a toast and ends the task with failure.
 * Extra parameters are collected beforehand through setParam.
 */
package com.evlalor.rpo.task;

import android.content.Intent;
import android.widget.Toast;

import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.domain.ucenter.UserResume;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.task.kertask.KCTask;
import com.task.kertask.KCTaskStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * mini简历引导任务
 */

public class MiniResumeTask extends KCTask {

    public static final String KEY_FAST_RETURN = "fast_return";

    /**
     * Extra query parameters for the mini-resume URI. It is a HashMap, so their order in the query
     * is not fixed.
     */
    private Map<String, String> mParams;

    public static final String TAG = MiniResumeTask.class.getSimpleName();

    public MiniResumeTask() {

        super("用户Mini简历任务");
        mParams = new HashMap<String, String>();
    }

    @Override
    public void run() {

        UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        // Java assertions run only when enabled at runtime, so this line normally checks nothing.
        assert service != null;
        service.getUCenterResume(new Response.Listener<UserResume>() {
            @Override
            public void onResponse(UserResume aUserResume) {

                // A null resume opens no page and marks the task as failed.
                if (null != aUserResume) {
                    //如果简历是完整的
                    if (aUserResume.isComplete()) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_FAST_RETURN, true);
                        // The result intent carries KEY_FAST_RETURN as true, marking that no page
                        // was shown.
                        getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, intent);
                    }
                    //如果简历是残缺的，就打开Mini简历编辑页面
                    else {
                        String params = null;
                        StringBuilder builder = new StringBuilder();
                        // With task id 5 and params {from=home} this builds "?taskid=5&from=home".
                        // Keys and values are appended as they are, and this branch sets no task
                        // result.
                        builder.append("?")
                                .append("taskid").append("=").append(getTaskController().getTcb().getId());

                        for (Map.Entry<String, String> token : mParams.entrySet()) {
                            builder.append("&").append(token.getKey()).append("=").append(token.getValue());
                        }
                        params = builder.toString();

                        KCUriDispatcher.dispatcher("doumirpo://MiniResume" + params);
                    }

                } else {
                    getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError aError) {

                // A null error only skips the log line. The toast and the FAILED result still
                // follow.
                if (null != aError)
                {
                    DLog.e(TAG, aError.toString());
                }
                Toast.makeText(JZApplication.getInstance(), "检查简历状态失败", Toast.LENGTH_SHORT).show();

                getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
            }
        });

    }

    /**
     * Merges into the existing map rather than replacing it. A later value for the same key
     * overwrites the earlier one, and a null map is ignored.
     */
    public void setParam(Map<String, String> aMap)
    {
        if(aMap != null)
        {
            for(Map.Entry<String, String> token : aMap.entrySet())
            {
                mParams.put(token.getKey(), token.getValue());
            }
        }
    }

    /**
     * Returns the live map, so changes made by the caller show up in the next URI that run builds.
     */
    public Map<String, String> getParams(){
        return mParams;
    }

}
