/*
 * A singleton client for the online-task endpoints: applying for a task, fetching its share info
 * and status, and loading the general online share text. The first three post a JSON body with
 * "taskid" and "cityid". They log the returned JSONObject and hand it back raw to the caller's
 * KCHttp listeners, so reading the body is left to the caller. getOnLineShare checks the response
 * code itself, caches a successful body in UCenterDataManger and reports failures through
 * Response.ErrorListener. Every call into a caller's listener is null-checked, so either listener
 * may be omitted.
 */
package com.evlalor.rpo.service.impl;

import android.text.TextUtils;

import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.service.OnlineTaskService;
import com.evlalor.rpo.utils.DLog;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTaskServiceImpl extends BaseServiceImpl implements OnlineTaskService {

    private static final String TAG = JobServiceImpl.class.getSimpleName();
    private static OnlineTaskServiceImpl mJobServiceImpl;

    private OnlineTaskServiceImpl() { }

    /**
     * Creates the instance lazily inside a synchronized block, so concurrent first calls share one
     * object.
     */
    public static OnlineTaskServiceImpl getInstance(){
        synchronized(JobServiceImpl.class){
            if(mJobServiceImpl==null){
                mJobServiceImpl = new OnlineTaskServiceImpl();
            }
            return mJobServiceImpl;
        }
    }

    @Override
    public void applyTask(String  taskId,int cityId,
                       final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
                       final KCHttpListener aListener) {
        DLog.d(TAG, "OnlineTaskServiceImpl::applyTask() taskId=" + taskId+", cityId="+cityId);
        // A null or empty taskId is only logged; no request is sent and neither listener hears
        // back.
        if(TextUtils.isEmpty(taskId)){
            DLog.d(TAG, "applyTask taskId is null["+taskId+"]");
        }else{
            String url = JZUrlConfig.getOnlineApplyTask();
            JSONObject json = new JSONObject();
            try {
                // If building the body fails, the failure is logged and the method returns without
                // sending anything or calling back.
                json.put("cityid",cityId);
                json.put("taskid",taskId);
            } catch (JSONException e) {
                DLog.e(TAG, e);
                return;
            }
            requestByPost(url, json, new KCHttpResult.KCHttpResultListener<JSONObject>() {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                    // A null result is dropped without notifying the caller, so in that case no
                    // callback arrives at all.
                    if(aResult != null){
                        String jsonString = aResult.toString();
                        DLog.i(TAG,jsonString);
                        if(aResultListener!=null){
                            aResultListener.onHttpResult(aResponse,aResult);
                        }

                    }
                }
            }, new KCHttpListener() {
                @Override
                public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

                }

                @Override
                public void onHttpError(KCNetError kcNetError) {
                    // Every error is forwarded; a network response, if present, is only logged.
                    if(kcNetError!=null&&kcNetError.networkResponse!=null){

                        String content = new String(kcNetError.networkResponse.getContent());
                        DLog.i(TAG,content);
                    }
                    if(aListener!=null){
                        aListener.onHttpError(kcNetError);
                    }
                }

                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine,
                                              KCHeaderGroup aHeaderGroup) {
                }
            });
        }

    }

    @Override
    public void getShareInfo(String jobId, String cityId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, final KCHttpListener aListener) {
        // Only null is rejected here; an empty jobId is still sent, unlike applyTask and
        // getTaskStatus, which also reject "". Here cityId is a String and goes into the body as
        // text, while the other two put an int.
        if (jobId != null) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("taskid", jobId);
                jsonObj.put("cityid",cityId);
            } catch (JSONException e) {
                DLog.e(TAG, e);
                return;
            }

            String url = JZUrlConfig.getOnlineTaskShareInfo();
            requestByPost(url, jsonObj, new KCHttpResult.KCHttpResultListener<JSONObject>() {
                @Override
                public void onHttpResult(KCHttpResponse kcHttpResponse, JSONObject jsonObject) {
                    // Unlike applyTask, a null result is still forwarded. Every error is
                    // forwarded too, with or without a network response.
                    if (jsonObject != null) {
                        DLog.i(TAG, jsonObject.toString());
                    }
                    if (aResultListener != null) {
                        aResultListener.onHttpResult(kcHttpResponse, jsonObject);
                    }
                }
            }, new KCHttpListener() {
                @Override
                public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {
                }

                @Override
                public void onHttpError(KCNetError kcNetError) {
                    if (kcNetError != null && kcNetError.networkResponse != null) {
                        String content = new String(kcNetError.networkResponse.getContent());
                        DLog.i(TAG, content);
                    }
                    if (aListener != null) {
                        aListener.onHttpError(kcNetError);
                    }
                }

                @Override
                public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

                }
            });
        }
    }

    @Override
    public void getTaskStatus(String taskId, int cityId,
                          final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
                          final KCHttpListener aListener) {
        // Same guard and body as applyTask, but posted to the status endpoint. An empty taskId
        // sends nothing, and the log text names applyTask.
        if(TextUtils.isEmpty(taskId)){
            DLog.d(TAG, "applyTask taskId is null["+taskId+"]");
        }else{
            JSONObject json = new JSONObject();
            try {
                json.put("cityid",cityId);
                json.put("taskid",taskId);
            } catch (JSONException e) {
                DLog.e(TAG, e);
                return;
            }

            String url = JZUrlConfig.getOnlineTaskStatus();
            requestByPost(url, json, new KCHttpResult.KCHttpResultListener<JSONObject>() {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                    // As in applyTask, a null result reaches neither listener.
                    if(aResult != null){
                        String jsonString = aResult.toString();
                        DLog.i(TAG,jsonString);
                        if(aResultListener!=null){
                            aResultListener.onHttpResult(aResponse,aResult);
                        }
                    }
                }
            }, new KCHttpListener() {
                @Override
                public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

                }

                @Override
                public void onHttpError(KCNetError kcNetError) {
                    // As in applyTask, every error is forwarded, with or without a network response.
                    if(kcNetError!=null && kcNetError.networkResponse != null){
                        String content = new String(kcNetError.networkResponse.getContent());
                        DLog.e(TAG,content);
                    }
                    if(aListener!=null){
                        aListener.onHttpError(kcNetError);
                    }
                }

                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine,
                                              KCHeaderGroup aHeaderGroup) {

                }
            });

        }
    }

    @Override
    public void getOnLineShare(final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener errorListener) {
        String url = JZUrlConfig.getOnlineShareUrl();
        HashMap<String, String> param = new HashMap<String, String>();
        // Sends a GET with an empty parameter object, that is {}, to the share endpoint.
        requestByGet(url, new JSONObject(param), new KCHttpResult.KCHttpResultListener<JSONObject>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                try {
                    // Throwing here sends a null result into the same error path as a missing
                    // "code" or "data" field, since getInt and getString also throw JSONException.
                    if(aResult == null) throw new JSONException("empty result");
                    int code = aResult.getInt("code");
                    // Only code 1000 counts as success. Any other code, such as 0, ends here with
                    // neither listener called.
                    if(code == 1000) {
                        String data = aResult.getString("data");
                        // An empty "data" skips the cache but still reaches the success listener.
                        // The whole response is stored, not just its data field.
                        if(!TextUtils.isEmpty(data)) {
                            UCenterDataManger.getInstance().setOlShareInfo(aResult.toString());
                        }
                        if(aResultListener != null) {
                            aResultListener.onResponse(aResult);
                        }
                    }
                } catch (JSONException e) {
                    DLog.e(TAG, e);
                    if(errorListener != null) {
                        // Every parse failure is reported with this one fixed message, not the
                        // detail of the JSONException.
                        NetError error = new NetError("获取分享语出错");
                        errorListener.onErrorResponse(error);
                    }
                }

            }
        }, new KCHttpListener() {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

            }

            @Override
            public void onHttpError(KCNetError kcNetError) {
                // Transport failures skip the code check and are converted by transformError
                // before they reach the caller.
                if(errorListener != null) {
                    errorListener.onErrorResponse(transformError(kcNetError));
                }
            }

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine,
                                          KCHeaderGroup aHeaderGroup) {

            }
        });
    }

}
