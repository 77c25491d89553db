/*
 * A process-wide singleton for the notification-message endpoints. It fetches unread categories
 * and a page of messages with GET, and marks messages read with POST. Each method builds its URL
 * from JZUrlConfig, sends the request through requestByGet or requestByPost, and adapts the
 * transport's two listener objects into the caller's Response.Listener and Response.ErrorListener.
 * Success bodies are parsed with Gson; parse failures mostly become a ParseError, and transport
 * failures are converted with transformError. The mark-read methods also normalise the parsed
 * ResponseResult, so callers can branch on error_type alone.
 */
package com.evlalor.rpo.service.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.domain.NotificationMsg;
import com.evlalor.rpo.domain.NotificationMsgCategory;
import com.evlalor.rpo.domain.Page;
import com.evlalor.rpo.domain.ResponseResult;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.ParseError;
import com.evlalor.rpo.service.MessageService;
import com.evlalor.rpo.utils.DLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageServiceImpl extends BaseServiceImpl implements MessageService{

    private static final String TAG = MessageServiceImpl.class.getSimpleName();
    /**
     * Created lazily under the class lock in getInstance; the private constructor keeps it the
     * only instance.
     */
    private static MessageServiceImpl messageServiceImpl;
    private MessageServiceImpl (){}
    public static MessageServiceImpl getInstance() {
        synchronized (MessageServiceImpl.class) {
            if (messageServiceImpl == null) {
                messageServiceImpl = new MessageServiceImpl();
            }
            return messageServiceImpl;
        }
    }

    /**
     * Sends userId and deviceToken as query parameters, so userId "7" and token "t" give
     * "...?userId=7&deviceToken=t". The body is expected to be a JSON array of categories.
     */
    @Override
    public void getUnReadMessages(String aUserId,String aDeviceToken, final Response.Listener<List<NotificationMsgCategory>> aResultListener, final Response.ErrorListener errorListener) {
        String url = JZUrlConfig.getUnreadMessagesUrl();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("userId", aUserId);
        builder.appendQueryParameter("deviceToken", aDeviceToken);
        requestByGet(builder.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<NotificationMsgCategory>>(){}.getType();
                    // A null body throws on toString, and malformed JSON throws from Gson. Both
                    // land in the catch and reach errorListener as a ParseError, so the caller
                    // gets a single outcome.
                    List<NotificationMsgCategory> notificationMsgs = gson.fromJson(aResult.toString(), type);
                    aResultListener.onResponse(notificationMsgs);
                } catch (Exception e){
                    DLog.e(TAG,e);
                    ParseError error = new ParseError();
                    errorListener.onErrorResponse(error);
                }
            }
        }, new KCHttpListener() {
            // Completion and header callbacks are ignored; only the result and the error reach the
            // caller.
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

            }

            @Override
            public void onHttpError(KCNetError kcNetError) {
                // errorListener is used without a null check, so callers of this method must
                // supply one.
                errorListener.onErrorResponse(transformError(kcNetError));
            }

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine,
                                          KCHeaderGroup aHeaderGroup) {
            }
        });
    }

    /**
     * Requests up to 20 messages for the user; no page index or offset is sent.
     */
    @Override
    public void getMessages(String aUserId, final Response.Listener<Page<NotificationMsg>> aResultListener, final Response.ErrorListener errorListener) {
        String url = JZUrlConfig.getMessagesUrl();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("userId", aUserId);
        builder.appendQueryParameter("pageSize", Integer.toString(20));
        requestByGet(builder.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Page<NotificationMsg>>() {}.getType();
                    // String.valueOf turns a null body into "null", which Gson reads as a null
                    // Page, and that null is passed to the listener. Only JsonSyntaxException is
                    // caught, so other runtime exceptions leave the callback.
                    Page<NotificationMsg> patchs = gson.fromJson(String.valueOf(aResult),type);
                    aResultListener.onResponse(patchs);
                }catch(JsonSyntaxException e){
                    DLog.e(TAG,e);
                    ParseError error = new ParseError();
                    errorListener.onErrorResponse(error);
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

            }

            @Override
            public void onHttpError(KCNetError kcNetError) {
                errorListener.onErrorResponse(transformError(kcNetError));
            }

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine,
                                          KCHeaderGroup aHeaderGroup) {
            }
        });
    }

    @Override
    public void setMessagesReaded(String aUserId, List<String> aMsgIds, final Response.Listener<ResponseResult> aResultListener, final Response.ErrorListener errorListener) {
        // A non-empty user id and a non-empty id list are both required. Otherwise no request is
        // made and neither listener is called.
        if (!TextUtils.isEmpty(aUserId) && aMsgIds != null && !aMsgIds.isEmpty()) {
            try {
                String url = JZUrlConfig.getMessagesIsReadedUrl();
                Uri.Builder builder = Uri.parse(url).buildUpon();
                JSONArray jsonArray = new JSONArray(aMsgIds);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", aUserId);
                // The ids go under "setAll" as the text of a JSON array, so ids "12" and "15" give
                // setAll=["12","15"]. The other overloads send "1" in this field instead.
                jsonObject.put("setAll", jsonArray.toString());
                requestByPost(builder.toString(), jsonObject, new KCHttpResult.KCHttpResultListener<JSONObject>() {
                    @Override
                    public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                        // A null result calls neither listener.
                        if(aResult != null){
                            Gson gson = new Gson();
                            ResponseResult result = gson.fromJson(aResult.toString(), ResponseResult.class);
                            // status_code is set to 200 because the body arrived through the
                            // success path. error_type is derived from code: 0 becomes SUCCESS,
                            // and any other value, such as 5, becomes LOGIC_ERROR.
                            result.status_code = 200;
                            if(result.code == 0){
                                result.error_type = ResponseResult.SUCCESS;
                            }else{
                                result.error_type = ResponseResult.LOGIC_ERROR;
                            }
                            aResultListener.onResponse(result);
                        }
                    }
                }, new KCHttpListener() {
                    @Override
                    public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

                    }

                    @Override
                    public void onHttpError(KCNetError kcNetError) {
                        errorListener.onErrorResponse(transformError(kcNetError));
                    }

                    @Override
                    public void onResponseHeaders(KCStatusLine aStatusLine,
                                                  KCHeaderGroup aHeaderGroup) {
                    }
                });
            } catch (JSONException e) {
                // A failure while building the JSON body is only logged; no listener is notified.
                DLog.e(TAG, e);
            }
        }
    }

    /**
     * Marks every message of one type read. It sends a form map instead of a JSON body, with
     * setAll fixed to "1" and the type and token turned into strings. Through concatenation, a
     * null deviceToken becomes the text "null".
     */
    @Override
    public void setAllMessagesReaded(String aUserId,int aMessageType, String deviceToken,
                                     final Response.Listener<ResponseResult> aResultListener,
                                     final Response.ErrorListener errorListener) {
        try{
            String url = JZUrlConfig.getMessagesIsReadedUrl();
            Uri.Builder builder = Uri.parse(url).buildUpon();
            Map<String,String> param = new HashMap<String,String>();
            param.put("userId", aUserId);
            param.put("setAll","1");
            param.put("messageType",""+aMessageType);
            param.put("deviceToken",""+deviceToken);
            requestByPost(builder.toString(),param, new KCHttpResult.KCHttpResultListener<String>() {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                    try {
                        if(aResult != null){
                            Gson gson = new Gson();
                            ResponseResult result = gson.fromJson(aResult.toString(), ResponseResult.class);
                            result.status_code = 200;
                            if(result.code == 0){
                                result.error_type = ResponseResult.SUCCESS;
                            }else{
                                result.error_type = ResponseResult.LOGIC_ERROR;
                            }
                            aResultListener.onResponse(result);
                        }
                    }catch (Exception e){
                        DLog.e(TAG,e);
                        errorListener.onErrorResponse(new ParseError());
                    }
                }
            }, new KCHttpListener() {
                @Override
                public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

                }

                @Override
                public void onHttpError(KCNetError kcNetError) {
                    errorListener.onErrorResponse(transformError(kcNetError));
                }

                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine,
                                              KCHeaderGroup aHeaderGroup) {

                }
            });
        } catch(JsonSyntaxException e){
            DLog.e(TAG,e);
        }
    }

    /**
     * This variant posts only userId and setAll="1" as a JSON body, with no message type or device
     * token. Its parse-failure path null-checks errorListener, but its transport-error path does
     * not.
     */
    @Deprecated
    @Override
    public void setAllMessagesReaded(String aUserId, final Response.Listener<ResponseResult> aResultListener, final Response.ErrorListener errorListener) {
        try{
            String url = JZUrlConfig.getMessagesIsReadedUrl();
            Uri.Builder builder = Uri.parse(url).buildUpon();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", aUserId);
            jsonObject.put("setAll","1");
            requestByPost(builder.toString(), jsonObject, new KCHttpResult.KCHttpResultListener<JSONObject>() {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                    try {
                        if(aResult != null){
                            Gson gson = new Gson();
                            ResponseResult result = gson.fromJson(aResult.toString(), ResponseResult.class);
                            result.status_code = 200;
                            if(result.code == 0){
                                result.error_type = ResponseResult.SUCCESS;
                            }else{
                                result.error_type = ResponseResult.LOGIC_ERROR;
                            }
                            aResultListener.onResponse(result);
                        }
                    }catch (Exception e){
                        DLog.e(TAG,e);
                        if(errorListener != null){
                            errorListener.onErrorResponse(new ParseError());
                        }
                    }
                }
            }, new KCHttpListener() {
                @Override
                public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

                }

                @Override
                public void onHttpError(KCNetError kcNetError) {
                    errorListener.onErrorResponse(transformError(kcNetError));
                }

                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine,
                                              KCHeaderGroup aHeaderGroup) {

                }
            });
        } catch(JSONException e){
            // A failure from put is logged, and no listener is called.
            DLog.e(TAG,e);
        }
    }
}
