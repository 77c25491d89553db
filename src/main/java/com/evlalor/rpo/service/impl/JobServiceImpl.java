/*
 * Sends the app's job-related requests through one shared service object. Most public methods
 * build a URL from the endpoint config, adding a path suffix, a query string or a JSON body. They
 * hand it to the GET, POST or PUT helpers inherited from the base service, wrapping the caller's
 * two listeners in anonymous adapters. The result adapter usually logs the payload and forwards
 * it; for the job list it first parses it with Gson into a page of jobs. The error adapter logs,
 * in some methods shows a short toast, and forwards the error; null caller listeners are skipped.
 * The overridden getHeadersForRequest adds the login cookie to the header map the base class
 * supplies.
 */
package com.evlalor.rpo.service.impl;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.domain.Job;
import com.evlalor.rpo.domain.Page;
import com.evlalor.rpo.service.JobService;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.google.gson.Gson;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobServiceImpl extends BaseServiceImpl implements JobService {

    /**
     * Log tag used by every DLog call in this class.
     */
    private static final String TAG = JobServiceImpl.class.getSimpleName();

    /**
     * The single shared instance, created lazily on the first getInstance call and kept for the
     * life of the process.
     */
    private static JobServiceImpl mJobServiceImpl;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private JobServiceImpl() {
    }

    /**
     * The check and the creation happen under the class lock, so two threads racing on the first
     * call still end up with one instance.
     */
    public static JobServiceImpl getInstance() {
        synchronized (JobServiceImpl.class) {
            if (mJobServiceImpl == null) {
                mJobServiceImpl = new JobServiceImpl();
            }
        }
        return mJobServiceImpl;
    }

    /**
     * The params map becomes the query string, so a null map throws NullPointerException before
     * any request is made. The raw reply is converted into a typed page only when a result
     * listener is given. Every error shows a toast whether or not a listener is present.
     */
    @Override
    public void getJobs(Map<String, String> params, final KCHttpResult.KCHttpResultListener<Page<Job>> aResultListener, final com.cyvarex.kernet.http.listener.KCHttpListener aListener) {

        String url = JZUrlConfig.getJobList();

        // Uri.Builder percent-encodes each key and value. For example, params {page=2, size=20} on
        // the list URL yield "...?page=2&size=20" in the map's iteration order, and a value "a b"
        // is sent as "a%20b".
        Uri.Builder builder = Uri.parse(url).buildUpon();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());

        }

        // The response is requested as a plain String so it can be parsed here into Page<Job>; no
        // extra parameter map is passed because the query is already in the URL.
        requestByGet(builder.toString(), (Map) null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                DLog.d(TAG, "getJobs->onHttpResult() : " + aResult);
                // Without a result listener the JSON is not parsed at all, so no Gson work is
                // done.
                if (aResultListener != null) {
                    Gson gson  = new Gson();
                    // The anonymous TypeToken subclass keeps the full generic type Page<Job>,
                    // which Page.class would lose to erasure, so Gson can build the Job elements
                    // correctly.
                    Type type = new TypeToken<Page<Job>>() {}.getType();
                    // String.valueOf turns a null result into the text "null", which Gson parses
                    // to a null page, so the listener can receive null.
                    Page<Job> tempJobPage = gson.fromJson(String.valueOf(aResult), type);
                    aResultListener.onHttpResult(aResponse, tempJobPage);
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {
            }

            @Override
            public void onHttpError(KCNetError error) {
                // The toast is shown for every error before the caller is notified, using the
                // application context so no activity is needed.
                Toast.makeText(JZApplication.getInstance().getApplicationContext(), getErrorMessage(error), Toast.LENGTH_SHORT).show();
                if (aListener != null) {
                    aListener.onHttpError(error);
                    // The error is logged only when a caller listener exists.
                    DLog.d(TAG, error.toString());
                }
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }
        });
    }

    /**
     * The job id is appended directly to the detail URL path. A null or empty id sends nothing and
     * calls neither listener, so the caller gets no callback at all.
     */
    @Override
    public void getJobDetail(String jobId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, final com.cyvarex.kernet.http.listener.KCHttpListener aListener) {
        if (!TextUtils.isEmpty(jobId)) {
            String url = JZUrlConfig.getDetail() + jobId;
            // The null JSONObject is only typed to select the JSONObject form of requestByGet; the
            // reply is delivered already parsed as a JSONObject.
            requestByGet(url, (JSONObject) null, new KCHttpResult.KCHttpResultListener<JSONObject>() {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                    DLog.d(TAG, "getJobDetail->onHttpResult() : " + aResult);
                    if (aResultListener != null) {
                        aResultListener.onHttpResult(aResponse, aResult);
                    }
                }
            }, new KCHttpListener() {
                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {
                }

                @Override
                public void onHttpError(KCNetError error) {
                    DLog.e(TAG, "[getJobDetail] onErrorResponse" + error.toString());
                    // Every detail error is logged, toasted, and then forwarded to the caller if
                    // one is given.
                    Toast.makeText(JZApplication.getInstance().getApplicationContext(), getErrorMessage(error), Toast.LENGTH_SHORT).show();
                    if (aListener != null) {
                        aListener.onHttpError(error);
                    }
                }

                @Override
                public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                }
            });
        }
    }

    /**
     * POSTs with no body to the phone-number URL with the job id appended. The caller's result
     * listener is passed straight to requestByPost, so success is neither logged nor wrapped here.
     */
    @Override
    public void getPhoneNumber(String jobId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, final com.cyvarex.kernet.http.listener.KCHttpListener aListener) {
        String url = JZUrlConfig.getPhoneNumber() + jobId;

        requestByPost(url, (JSONObject) null, aResultListener, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {
            }

            @Override
            public void onHttpError(KCNetError error) {

                DLog.e(TAG, "[getPhoneNumber] onErrorResponse" + error.toString());
                // The toast is shown only for errors that carry no server response; when the
                // server did reply, presenting the error is left to the caller's listener.
                if (error.networkResponse == null) {
                    Toast.makeText(JZApplication.getInstance().getApplicationContext(), getErrorMessage(error), Toast.LENGTH_SHORT).show();
                }
                if (aListener != null) {
                    aListener.onHttpError(error);
                }
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }
        });

    }

    /**
     * POSTs a JSON body holding the job id under "post_id" to the apply URL. Errors are logged and
     * forwarded but never toasted, unlike getJobDetail.
     */
    @Override
    public void applyJob(String jobId, String addressId, String invitationCode, String caSource, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, final com.cyvarex.kernet.http.listener.KCHttpListener aListener) {

        String url = JZUrlConfig.getApplyJob();

        JSONObject jsonObject = new JSONObject();
        // JSONObject.put throws JSONException only for a null name or a non-finite number, which
        // cannot happen with a constant key and a String value. If it did, the method would return
        // without sending and without callbacks.
        try {
            jsonObject.put("post_id", jobId);
        } catch (JSONException e) {
            DLog.e(TAG, e);
            return;
        }
        // url is already a String, so toString() returns the same text.
        requestByPost(url.toString(), jsonObject, new KCHttpResult.KCHttpResultListener<JSONObject>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                DLog.d(TAG, "applyJob->onHttpResult() :" + aResult);
                if (aResultListener != null)
                    aResultListener.onHttpResult(aResponse, aResult);
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {
            }

            @Override
            public void onHttpError(KCNetError error) {
                DLog.e(TAG, "[applyJob] onErrorResponse" + error.toString());
                if (aListener != null) {
                    aListener.onHttpError(error);
                }
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }
        });
    }

    /**
     * Uses the apply URL with the job id appended as a path segment and sends an empty JSON object
     * with PUT. For example, id "123" targets the apply URL followed by "123". An empty or null id
     * sends nothing and calls neither listener.
     */
    @Override
    public void cancelJob(String jobId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, final com.cyvarex.kernet.http.listener.KCHttpListener aListener) {
        if (!TextUtils.isEmpty(jobId)) {
            String url = JZUrlConfig.getApplyJob() + jobId;
            JSONObject jsonObject = new JSONObject();
            requestByPut(url.toString(), jsonObject, new KCHttpResult.KCHttpResultListener<JSONObject>() {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                    DLog.d(TAG, "cancelJob->onHttpResult() : " + aResult);
                    if (aResultListener != null) {
                        aResultListener.onHttpResult(aResponse, aResult);
                    }
                }
            }, new KCHttpListener() {
                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

                }

                @Override
                public void onHttpError(KCNetError error) {
                    DLog.e(TAG, "[cancelJob] onErrorResponse" + error.toString());
                    // Cancel errors are toasted as well as forwarded, which applyJob does not do.
                    Toast.makeText(JZApplication.getInstance().getApplicationContext(), getErrorMessage(error), Toast.LENGTH_SHORT).show();
                    if (aListener != null) {
                        aListener.onHttpError(error);
                    }
                }

                @Override
                public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                }
            });
        }
    }

    @Override
    public void reportJob(String jobId, String reason, String content, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener) {
        if (TextUtils.isEmpty(jobId)) {

        }
    }

    /**
     * Only a null id is rejected here, so an empty string is still posted as "post_id".
     */
    @Override
    public void getShareInfo(String jobId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, final KCHttpListener aListener) {

        if (jobId != null) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("post_id", jobId);

            } catch (JSONException e) {
                DLog.e(TAG, e);
                // Returning here means neither listener is called when the body cannot be built.
                return;
            }

            requestByPost(JZUrlConfig.getShareInfo(), jsonObj, new KCHttpResult.KCHttpResultListener<JSONObject>() {
                @Override
                public void onHttpResult(KCHttpResponse kcHttpResponse, JSONObject jsonObject) {
                    DLog.i(TAG, "getShareInfo->onHttpResult() : " + jsonObject);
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
                    DLog.e(TAG, "getShareInfo->onHttpError() " + kcNetError);

                    // When the server answered, its body is decoded with the platform default
                    // charset (UTF-8 on Android) and logged for diagnosis. The caller still
                    // receives only the error object, not this text.
                    if (kcNetError != null && null != kcNetError.networkResponse) {
                        String response = new String(kcNetError.networkResponse.getContent());
                        DLog.i(TAG, response);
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

    /**
     * Starts from the base class's headers and, if the user is logged in and a non-empty cookie is
     * stored, puts it under "Cookie". That replaces any Cookie value the base map already held.
     * The user-center service is fetched from the factory on each call, so login state is checked
     * per request. When the base returns null and no cookie applies, null is returned unchanged.
     */
    @Override
    protected Map<String, String> getHeadersForRequest() {
        Map<String, String> heads = super.getHeadersForRequest();
        // The factory returns a general service type, so the cast relies on the UCENTER_SERVICE
        // key mapping to a UCenterService.
        UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        // attach the session cookie when the user is logged in
        if (service.isLogin()) {
            String cookie = UCenterDataManger.getInstance().getCookie();
            if (!TextUtils.isEmpty(cookie)) {
                if (heads == null) {
                    // A map is created only when there is a cookie to add, so a null base map
                    // stays null otherwise.
                    heads = new HashMap<>();
                }
                heads.put("Cookie", cookie);
            }
        }
        return heads;
    }

    /**
     * Asks whether a cached detail page is still current by sending the job id and a hash. Both
     * must be non-empty, otherwise only an error is logged and no callback fires. The reply is
     * passed on as a raw String without parsing.
     */
    @Override
    public void getDetailCacheStatus(String jobId, String hash, final KCHttpResult.KCHttpResultListener<String> aResultListener, final KCHttpListener aListener) {
        if (!TextUtils.isEmpty(jobId) && !TextUtils.isEmpty(hash)) {
            StringBuilder urlBuild = new StringBuilder();
            // The query is assembled by hand without encoding. For example, id "42" and hash
            // "ab12" give the cache-status URL followed by "?post_id=42&hash=ab12".
            urlBuild.append(JZUrlConfig.getDetailCacheStatus()).append("?post_id=").append(jobId).append("&hash=").append(hash);

            requestByGet(urlBuild.toString(), (Map) null, new KCHttpResult.KCHttpResultListener<String>() {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                    DLog.d(TAG, "getDetailCacheStatus->onHttpResult() : " + aResult);
                    if (aResultListener != null) {
                        aResultListener.onHttpResult(aResponse, aResult);
                    }
                }
            }, new KCHttpListener() {
                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

                }

                @Override
                public void onHttpError(KCNetError error) {
                    DLog.e(TAG, "getDetailCacheStatus->onHttpError() : " + error);
                    if (aListener != null) {
                        aListener.onHttpError(error);
                    }
                }

                @Override
                public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                }
            });
        } else {
            DLog.e(TAG, "getDetailCacheStatus() parameter is null!");
        }
    }

    /**
     * Posts a JSON body with camelCase keys "postId" and "cityId", unlike the "post_id" key used
     * by applyJob and getShareInfo. Both ids must be non-empty; otherwise it only logs both values
     * and no callback fires.
     */
    @Override
    public void addFavorite(String jobId, String cityId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, final KCHttpListener aListener) {
        if (!TextUtils.isEmpty(jobId) && !TextUtils.isEmpty(cityId)) {
            // The try also covers requestByPost, but the catch only handles JSONException from
            // building the body; on that path nothing is sent.
            try {
                JSONObject param = new JSONObject();
                param.put("postId", jobId);
                param.put("cityId", cityId);

                requestByPost(JZUrlConfig.getFavoriteUrl(), param, new KCHttpResult.KCHttpResultListener<JSONObject>() {
                    @Override
                    public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                        DLog.d(TAG, "addFavorite->onHttpResult() :" + aResult);
                        if (aResultListener != null) {
                            try {
                                // The caller is notified first, and only then is "code" read. A
                                // missing code, a null result, or an exception thrown by the
                                // caller's own listener all land in the catch below and are only
                                // logged, so the caller's result is unaffected.
                                aResultListener.onHttpResult(aResponse, aResult);

                                int retCode = aResult.getInt("code");
                                //TODO ADD 收藏成功的 Tips？
                            } catch (Exception e) {
                                DLog.e(TAG, e);
                                //TODO JSON 解析异常的处理？如何抛出给调用者
                            }
                        }
                    }
                }, new KCHttpListener() {
                    @Override
                    public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

                    }

                    @Override
                    public void onHttpError(KCNetError error) {
                        DLog.e(TAG, "addFavorite->onHttpError() : " + error);
                        if (aListener != null)
                            aListener.onHttpError(error);
                    }

                    @Override
                    public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                    }
                });
            } catch (JSONException e) {
                DLog.e(TAG, e);
            }
        } else {
            DLog.e(TAG, "addFavorite() parameter is NULL, jobId=" + jobId + ", cityId=" + cityId);
        }
    }

    /**
     * Same body shape and input checks as addFavorite, posted to the delete-favorite URL. The
     * reply is forwarded without reading its code.
     */
    @Override
    public void removeFavorite(String jobId, String cityId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, final KCHttpListener aListener) {
        if (!TextUtils.isEmpty(jobId) && !TextUtils.isEmpty(cityId)) {
            try {
                JSONObject param = new JSONObject();
                param.put("postId", jobId);
                param.put("cityId", cityId);

                requestByPost(JZUrlConfig.getDeleteFavoriteUrl(), param, new KCHttpResult.KCHttpResultListener<JSONObject>() {
                    @Override
                    public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                        DLog.d(TAG, "removeFavorite->onHttpResult() : " + aResult);
                        if (aResultListener != null) {
                            aResultListener.onHttpResult(aResponse, aResult);
                        }
                    }
                }, new KCHttpListener() {
                    @Override
                    public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

                    }

                    @Override
                    public void onHttpError(KCNetError error) {
                        DLog.e(TAG, "removeFavorite->onHttpError() :  " + error);
                        if (aListener != null) {
                            aListener.onHttpError(error);
                        }
                    }

                    @Override
                    public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                    }
                });
            } catch (JSONException e) {
                DLog.e(TAG, e);
            }
        } else {
            DLog.e(TAG, "removeFavorite() parameter is NULL, jobId=" + jobId + ", cityId=" + cityId);
        }

    }

    /**
     * An empty or null id is only logged. Otherwise the id is posted under the key "job_id", and
     * the reply and errors are forwarded as they are.
     */
    @Override
    public void confirmJob(String jobId, final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, final KCHttpListener aListener) {

        if (TextUtils.isEmpty(jobId)) {
            DLog.e(TAG, "confirmJob() parameter(jobId)is NULL");
        } else {
            try {
                JSONObject param = new JSONObject();
                param.put("job_id", jobId);
                requestByPost(JZUrlConfig.getDeleteFavoriteUrl(), param, new KCHttpResult.KCHttpResultListener<JSONObject>() {
                    @Override
                    public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                        DLog.d(TAG, "confirmJob->onHttpResult() :" + aResult);
                        if (aResultListener != null)
                            aResultListener.onHttpResult(aResponse, aResult);
                    }
                }, new KCHttpListener() {
                    @Override
                    public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

                    }

                    @Override
                    public void onHttpError(KCNetError error) {
                        DLog.e(TAG, "confirmJob->onHttpError() : " + error);
                        if (aListener != null)
                            aListener.onHttpError(error);
                    }

                    @Override
                    public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                    }
                });
            } catch (JSONException e) {
                DLog.e(TAG, e);
            }
        }

    }

    /**
     * Both the id and userInput must be present; each failed check logs its own message and sends
     * nothing. userInput is posted as-is as the entire request body, so the caller must put every
     * field the server needs into it.
     */
    @Override
    public void fastApply(@Nullable String jobId, @Nullable JSONObject userInput,
                          @Nullable final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
                          @Nullable final KCHttpListener aListener) {
        if (TextUtils.isEmpty(jobId)) {
            DLog.e(TAG, "fastApply() parameter(jobId)is NULL");
        } else if (userInput == null) {
            DLog.e(TAG, "fastApply() parameters(userInput) is NULL");
        } else {
            requestByPost(JZUrlConfig.getFastApply(),
                    userInput,
                    new KCHttpResult.KCHttpResultListener<JSONObject>() {
                        @Override
                        public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                            DLog.d(TAG, "fastApply()->onHttpResult: result = " + aResult);
                            if (aResultListener != null) {
                                aResultListener.onHttpResult(aResponse, aResult);
                            }
                        }
                    },
                    new KCHttpListener() {
                        @Override
                        public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {
                            // fastApply is the only request here that passes the response status
                            // line and headers on to the caller, so a caller can inspect them
                            // before the result arrives.
                            if (aListener != null)
                                aListener.onResponseHeaders(aStatusLine, aHeaderGroup);
                        }

                        @Override
                        public void onHttpError(KCNetError error) {
                            DLog.e(TAG, "fastApply->onHttpError(): error = " + error.toString());
                            if (aListener != null)
                                aListener.onHttpError(error);
                        }

                        @Override
                        public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                        }
                    });
        }
    }

    @Override
    public void getJobExtraRequirement(@NonNull String jobId,
                                       @Nullable final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
                                       @Nullable final KCHttpListener aListener) {

        String url = JZUrlConfig.getJobExtraRequirement() + jobId;
        requestByGet(url, (JSONObject) null,
                new KCHttpResult.KCHttpResultListener<JSONObject>() {
                    @Override
                    public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                        DLog.d(TAG, "getJobExtraRequirement()->onHttpResult: result = " + aResult);
                        if (aResultListener != null) {
                            aResultListener.onHttpResult(aResponse, aResult);
                        }
                    }
                },
                new KCHttpListener() {
                    @Override
                    public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {
                    }

                    @Override
                    public void onHttpError(KCNetError error) {
                        DLog.e(TAG, "getJobExtraRequirement->onHttpError(): error = " + error.toString());
                        if (aListener != null)
                            aListener.onHttpError(error);
                    }

                    @Override
                    public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {
                    }
                });
    }

    @Override
    public void applyHuanZhanJob(@NonNull String jobId,
                                 @Nullable String invite_code, @Nullable final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
                                 @Nullable final KCHttpListener aListener) {
        // The job id goes into the path, while the JSON body carries fixed source and platform
        // values; the platform is sent as a string.
        String url = JZUrlConfig.getApplyHuanZhanUrl() + jobId;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ca_source", "jz_sem_baidu");
            jsonObject.put("ca_platform", "6");
            // invite_code is added only when non-empty, so the server sees the key only when a
            // code was supplied.
            if (!TextUtils.isEmpty(invite_code)) {
                jsonObject.put("invite_code", invite_code);
            }
        } catch (JSONException e) {
            // On a JSONException the request is still sent with whatever fields were put before
            // the failure.
            DLog.e(TAG, e);
        }

        // Unlike the other requests, neither success nor error is logged or toasted here; both are
        // only forwarded to the caller's listeners when present.
        requestByPost(url,
                jsonObject,
                new KCHttpResult.KCHttpResultListener<JSONObject>() {
                    @Override
                    public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                        if (aResultListener != null) {
                            aResultListener.onHttpResult(aResponse, aResult);
                        }
                    }
                },
                new KCHttpListener() {
                    @Override
                    public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {
                    }

                    @Override
                    public void onHttpError(KCNetError error) {
                        if (aListener != null) {
                            aListener.onHttpError(error);
                        }
                    }

                    @Override
                    public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {
                    }
                });
    }
}
