package com.evlalor.rpo.service.impl;

import android.net.Uri;

import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.domain.UpdateData;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.ParseError;
import com.evlalor.rpo.service.AppService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.DeviceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton; getInstance creates it lazily under the class lock.
 */
public class AppServiceImpl extends BaseServiceImpl implements AppService {

    private static final String TAG = AppServiceImpl.class.getSimpleName();
    private static AppServiceImpl appServiceImpl;
    private AppServiceImpl() {}
    public static AppServiceImpl getInstance() {
        synchronized (AppServiceImpl.class) {
            if (appServiceImpl == null) {
                appServiceImpl = new AppServiceImpl();
            }
            return appServiceImpl;
        }
    }

    @Override
    public void checkRemoteDek(final KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, final KCHttpListener aListener) {
        requestByGet(JZUrlConfig.getCheckDek(), (JSONObject) null, new KCHttpResult.KCHttpResultListener<JSONObject>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                aResultListener.onHttpResult(aResponse, aResult);
            }
        }, new KCHttpListener() {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

            }

            @Override
            public void onHttpError(KCNetError kcNetError) {
                DLog.e(TAG, "[checkRemoteDek] onHttpError " + kcNetError);
                if (aListener != null) {
                    aListener.onHttpError(kcNetError);
                }
            }

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine,
                                          KCHeaderGroup aHeaderGroup) {
            }
        });
    }

    @Override
    public void checkVersionUpdate(String versionCode, String versionName, String os, String channelId, final Response.Listener<UpdateData> aResultListener, final Response.ErrorListener aListener) {
        Uri.Builder builder = Uri.parse(JZUrlConfig.getCheckVersionUpdateUrl()).buildUpon();
        builder.appendQueryParameter("versionCode", versionCode);
        builder.appendQueryParameter("versionName", versionName);
        builder.appendQueryParameter("os", os);
        builder.appendQueryParameter("channelId", channelId);
        requestByGet(builder.toString(), (Map<String, String>) null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                try {
                    UpdateData updateData = new Gson().fromJson(aResult, UpdateData.class);
                    aResultListener.onResponse(updateData);
                } catch (JsonSyntaxException e) {
                    DLog.e(TAG, e);
                    aListener.onErrorResponse(new ParseError());
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

            }

            @Override
            public void onHttpError(KCNetError kcNetError) {
                aListener.onErrorResponse(transformError(kcNetError));
            }

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine,
                                          KCHeaderGroup aHeaderGroup) {
            }
        });
    }

    @Override
    public void requestCollectPushRegId(String url, Map<String, String> params, Map<String, String> headers, final Response.Listener<String> aResultListener, final Response.ErrorListener aListener) {
        requestByPost(url, params, headers, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                aResultListener.onResponse(aResult);
            }
        }, new KCHttpListener() {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

            }

            @Override
            public void onHttpError(KCNetError kcNetError) {
                aListener.onErrorResponse(transformError(kcNetError));
            }

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine,
                                          KCHeaderGroup aHeaderGroup) {
            }
        });
    }

    @Override
    public void uploadDeviceAppInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("installed", toJsonArray(DeviceUtil.installedApp()));
            json.put("recent", toJsonArray(DeviceUtil.getRecentApp()));
            json.put("services", toJsonArray(DeviceUtil.getRunningService()));
        } catch (JSONException e) {
            DLog.e(TAG, e);
            return;
        }
        requestByPost(JZUrlConfig.getUpLoadThirdAppUrl(), json, new KCHttpResult.KCHttpResultListener<JSONObject>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                UCenterDataManger.getInstance().setUploadClientAppInfoTime();
            }
        }, new KCHttpListener() {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

            }

            @Override
            public void onHttpError(KCNetError kcNetError) {
                DLog.e(TAG, "[uploadDeviceAppInfo] onHttpError " + kcNetError);
            }

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine,
                                          KCHeaderGroup aHeaderGroup) {
            }
        });
    }

    private static JSONArray toJsonArray(List<?> aList) {
        JSONArray array = new JSONArray();
        for (Object item : aList) {
            array.put(item.toString());
        }
        return array;
    }
}
