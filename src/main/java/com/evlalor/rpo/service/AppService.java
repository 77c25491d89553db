package com.evlalor.rpo.service;

import com.evlalor.rpo.domain.UpdateData;
import com.evlalor.rpo.http.Response;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 应用服务：dek 版本、升级检查、推送 regId 上报、设备应用信息上报
 */
public interface AppService extends BaseService
{

    void checkRemoteDek(KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void checkVersionUpdate(String versionCode, String versionName, String os, String channelId, Response.Listener<UpdateData> aResultListener, Response.ErrorListener aListener);

    void requestCollectPushRegId(String url, Map<String, String> params, Map<String, String> headers, Response.Listener<String> aResultListener, Response.ErrorListener aListener);

    void uploadDeviceAppInfo();
}
