package com.evlalor.rpo.service;

import com.evlalor.rpo.domain.Job;
import com.evlalor.rpo.domain.Page;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 职位服务
 */
public interface JobService extends BaseService {

    /**
     * 职位类型：抓取(已激活/未激活)、普招、代招、包招
     */
    enum JobType {
        UNDEFINED, ZHUA_QU_ACTIVATED, ZHUA_QU_UNACTIVATED, PU_ZHAO, DAI_ZHAO, BAO_ZHAO
    }

    void getJobs(Map<String, String> params, KCHttpResult.KCHttpResultListener<Page<Job>> aResultListener, KCHttpListener aListener);

    void getJobDetail(String jobId, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void getPhoneNumber(String jobId, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void applyJob(String jobId, String addressId, String invitationCode, String caSource, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void cancelJob(String jobId, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void reportJob(String jobId, String reason, String content, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void getShareInfo(String jobId, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void getDetailCacheStatus(String jobId, String hash, KCHttpResult.KCHttpResultListener<String> aResultListener, KCHttpListener aListener);

    void addFavorite(String jobId, String cityId, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void removeFavorite(String jobId, String cityId, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void confirmJob(String jobId, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void fastApply(String jobId, JSONObject userInput, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void getJobExtraRequirement(String jobId, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);

    void applyHuanZhanJob(String jobId, String invite_code, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener);
}
