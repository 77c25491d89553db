package com.evlalor.rpo.service;

import com.evlalor.rpo.http.Response;

import org.json.JSONObject;

/**
 * 学校搜索服务
 */
public interface UniversityService extends BaseService {

    void getUniversityByWords(String words, Response.Listener<JSONObject> aResultListener, Response.ErrorListener aListener);
}
