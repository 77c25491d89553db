package com.evlalor.rpo.service;

import com.evlalor.rpo.http.error.NetError;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.util.Map;

/**
 * 所有服务的基础接口
 */
public interface BaseService
{

    void requestByPost(String url, Map<String, String> parameters, Map<String, String> headers, KCHttpResult.KCHttpResultListener<String> aResultListener, KCHttpListener aListener);

    NetError transformError(KCNetError aNetError);
}
