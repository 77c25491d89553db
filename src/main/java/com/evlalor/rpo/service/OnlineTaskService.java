package com.evlalor.rpo.service;

import com.evlalor.rpo.http.Response;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import org.json.JSONObject;

/**
 * 线上任务服务
 */
public interface OnlineTaskService extends BaseService {

    void applyTask(String taskId, int cityId, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void getShareInfo(String jobId, String cityId, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void getTaskStatus(String taskId, int cityId, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void getOnLineShare(Response.Listener<JSONObject> aResultListener, Response.ErrorListener errorListener);
}
