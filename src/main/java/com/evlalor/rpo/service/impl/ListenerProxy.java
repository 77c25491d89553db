/*
 * Wraps a caller's result listener and HTTP listener so that every response and error body is
 * checked for a session-expiry code before the caller sees it. onHttpResult and onHttpError read
 * an integer "code" from a String or JSONObject result, or from the UTF-8 error body, and pass it
 * to checkCode. If checkCode ends the session, the caller's callback is withheld; otherwise the
 * callback is forwarded unchanged. onHttpComplete and onResponseHeaders always pass straight
 * through. setRequestUrl must be called before the response arrives, because the stored URL
 * decides whether the logout toast is shown.
 */
package com.evlalor.rpo.service.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.event.UserCenterDataEvent;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.push.MiPushCollectController;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.evlalor.rpo.utils.ToastUtil;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import io.rong.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenerProxy<T> implements KCHttpResult.KCHttpResultListener<T>, KCHttpListener{

    private static final String CODE_KEY = "code";
    /**
     * Text shown in the toast when a session-expiry code ends the login.
     */
    public static final String ERROR_USER_MESSAGE = "登录失效，请重新登录";
    /**
     * These are the two server codes that mark the session as no longer valid, and either one
     * triggers the same logout path in checkCode.
     */
    private static final int ACCESS_ERR = -100;
    private static final int LOG_OUT = -200;//退出登录


    private KCHttpResult.KCHttpResultListener<T> resultListener;
    private KCHttpListener httpListener;
    /**
     * When this is null or empty, the toast stays on; only a URL containing "client/logout"
     * suppresses it.
     */
    private String requestUrl;


    /**
     * Resolved once when the proxy is built; checkCode reads the login state through this
     * reference.
     */
    private UCenterService uCenterService = (UCenterService)ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);

    public ListenerProxy(KCHttpResult.KCHttpResultListener<T> resultListener,
                              KCHttpListener httpListener) {
        this.resultListener = resultListener;
        this.httpListener = httpListener;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * Returns true only when the code is -100 or -200 and a user is still logged in. In that case
     * it logs out, posts a "logout" UserCenterDataEvent, dispatches the main-page URI, toasts the
     * message when allowed, records a "quit_success" event, unbinds push and broadcasts
     * "action_user_info_change". With nobody logged in, even an expiry code returns false, so the
     * caller still gets its callback.
     */
    private boolean checkCode(int code, String message){
        boolean result = false;
        DLog.d("ListenerProxy.checkCode", ""+code);
        if (code == ACCESS_ERR || code == LOG_OUT){
           if (uCenterService.isLogin()) {
               uCenterService.logOut();
               EventBus.getDefault().post(new UserCenterDataEvent("logout"));
               KCUriDispatcher.dispatcher("doumirpo://JianZhiMain?main_index=4");
               if(shouldShowToast()) {
                   ToastUtil.showToast(JZApplication.getInstance(), message);
               }
               LogHelper.addEV(DMLogBuilder.event("quit_success"));
               //退出登录的时候 取消注册小米推送
               MiPushCollectController.getInstance().unBindXiaoMiPush();

               Intent intent = new Intent("action_user_info_change");
               JZApplication.getInstance().sendBroadcast(intent);
               result = true;
           }
        }
        return result;
    }

    @Override
    public void onHttpResult(KCHttpResponse aResponse, T aResult) {
        boolean isExcuted = false;
        if (aResult instanceof String) {
            try {
                JSONObject jsonObject = new JSONObject((String)aResult);
                // A body without "code" keeps 0, which never matches either expiry code, so the
                // result goes through to the caller.
                int code = 0;
                if (jsonObject.has(CODE_KEY)) {
                    code = jsonObject.getInt(CODE_KEY);
                }
                isExcuted = checkCode(code, ERROR_USER_MESSAGE);
            } catch (JSONException e) {
                DLog.e("ListenerProxy.onHttpResult",e);
            }
        }else if (aResult instanceof JSONObject){
            try {
                JSONObject jsonObject = (JSONObject) aResult;
                int code = 0;
                if (jsonObject.has(CODE_KEY)) {
                    code = jsonObject.getInt(CODE_KEY);
                }
                isExcuted = checkCode(code, ERROR_USER_MESSAGE);
            } catch (JSONException e) {
                DLog.e("ListenerProxy.onHttpResult",e);
            }
        }

        // Results of any other type skip the check and are forwarded as they are; a handled logout
        // swallows the callback entirely.
        if (resultListener != null && !isExcuted) {
            resultListener.onHttpResult(aResponse,aResult);
        }
    }

    @Override
    public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse) {
        if (httpListener != null) {
            httpListener.onHttpComplete(aRequest, aResponse);
        }
    }

    @Override
    public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {
        if (httpListener != null) {
            httpListener.onResponseHeaders(aStatusLine, aHeaderGroup);
        }
    }

    /**
     * For example, a requestUrl of ".../client/logout?x=1" returns false, so a logout request that
     * itself answers -200 ends the session without a toast.
     */
    private boolean shouldShowToast() {
        boolean shouldShowToast = true;
        if(!TextUtils.isEmpty(requestUrl) && requestUrl.contains("client/logout")){
            shouldShowToast = false;
        }
        return shouldShowToast;
    }

    @Override
    public void onHttpError(KCNetError aError) {
        boolean isExcuted = false;
        if (aError != null && aError.networkResponse != null) {
            try {
                // The body is decoded as UTF-8, and a blank body skips the check. Any failure
                // here, whether in decoding, in JSON parsing or thrown inside checkCode, is
                // caught, so the error still reaches httpListener.
                String data = new String(aError.networkResponse.getContent(),"utf-8");
                if(!TextUtils.isEmpty(data)){
                    JSONObject jsonObject = new JSONObject(data);
                    int code = 0;
                    if (jsonObject.has(CODE_KEY)) {
                        code = jsonObject.getInt(CODE_KEY);
                    }
                    isExcuted = checkCode(code, ERROR_USER_MESSAGE);
                }
            } catch (Exception e) {
                DLog.e("ListenerProxy.onHttpError",e);
            }
        }

        // When httpListener is null, the error is dropped after the check.
        if (httpListener != null && !isExcuted) {
            httpListener.onHttpError(aError);
        }
    }
}
