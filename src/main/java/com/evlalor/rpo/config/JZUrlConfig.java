/*
 * Builds absolute endpoint URLs for the client API by joining a mutable base URL with a fixed path
 * prefix and an endpoint suffix. The base starts as PROTOCOL plus HOST and can be replaced through
 * setHttpUrl, which also passes the new value to FrameWorkEnv. Every getter reads the base at call
 * time, so URLs fetched after setHttpUrl use the new base, while strings already built keep the
 * old one. Suffixes that end in a slash or a question mark leave room for the caller to append a
 * path segment or a query string.
 */
package com.evlalor.rpo.config;

import com.evlalor.framework.FrameWorkEnv;

public class JZUrlConfig {

    /**
     * Fixed log upload URL that is not built from httpUrl, so setHttpUrl does not change it.
     */
    public static final String UPLOAD_LOG = "http://192.168.12.60:8085/log";
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    public static final String PROTOCOL = "https://";
    public static final String HOST_ONLINE = "api.parttime.example";
    public static final String HOST_TEST = "api-test.parttime.example";
    public static final String HOST_WEB6 = "api-sim.parttime.example";
    public static final String PATH = "/api/v2/client/";
    /**
     * Default host; changing this constant changes the initial value of httpUrl below.
     */
    public static final String HOST = HOST_ONLINE;
    /**
     * Holds the same version text as the segment inside PATH, but PATH is a literal, so changing
     * one does not update the other.
     */
    public static final String API_VERSON = "v2";
    /**
     * Scheme plus host with no trailing slash, because PATH and RPO_PATH both begin with a slash;
     * for example, getStats yields PROTOCOL + HOST + "/api/v2/client/stats".
     */
    private static String httpUrl = PROTOCOL + HOST;
    /**
     * Has no trailing slash, so getters that use it add "/" before their suffix; for example,
     * getMobileUrl ends in "/api/v2/client/rpo/send_mobile_code".
     */
    public static final String RPO_PATH = PATH + "rpo";

    public static String getStats() {
        return httpUrl + PATH + "stats";
    }

    public static String getScorePost() {
        return httpUrl + PATH + "pointsmall/score";
    }

    public static String getLaunchAd() {
        return httpUrl + PATH + "loading";
    }

    public static String getDetail() {
        // Ends in a slash so that whatever is appended becomes the last path segment.
        return httpUrl + PATH + "detail/";
    }

    public static String getDetailCacheStatus() {
        return httpUrl + PATH + "detail/old";
    }

    public static String getPhoneNumber() {
        return httpUrl + PATH + "callstatus/";
    }

    public static String getApplyJob() {
        return httpUrl + RPO_PATH + "/apply/";
    }

    public static String getJobList() {
        return httpUrl + PATH + "list";
    }

    public static String getFavoriteUrl() {
        return httpUrl + PATH + "collect";
    }

    public static String getDeleteFavoriteUrl() {
        return httpUrl + PATH + "collect/update";
    }


    public static String getFastApply() {
        return httpUrl + RPO_PATH + "/update_profile";
    }

    public static String getJobExtraRequirement() {
        return httpUrl + PATH + "limitinfo/";
    }

    public static String getMobileUrl() {
        return httpUrl + RPO_PATH + "/send_mobile_code";
    }

    /**
     * 获取兑吧
     */
    public static String getDuibaUrl() {
        return httpUrl + PATH + "duiba/url";
    }

    /**
     * Despite the name, this only returns a URL and changes no state.
     */
    public static String setIMPushStatus() {
        return httpUrl + PATH + "im/pushstatus";
    }

    public static String getIMPushStatus() {
        return httpUrl + PATH + "im/pushcheck";
    }

    public static String getProvicesAndCity() {
        return httpUrl + PATH + "provinces";
    }

    public static String getLoginUrl() {
        return httpUrl + PATH + "login";
    }

    public static String getRegisterUrl() {
        return httpUrl + PATH + "register";
    }

    public static String getResetUrl() {
        return httpUrl + PATH + "reset";
    }

    public static String getUCenterIndex() {
        // Ends in "?", so text appended to the result is read as the query string, and it should
        // not start with another "?".
        return httpUrl + PATH + "ucenter/index?";
    }

    public static String getResumeUrl() {
        return httpUrl + PATH + "ucenter/resume?";
    }

    public static String getApplyList() {
        return httpUrl + PATH + "ucenter/applylist?";
    }

    public static String getUserWallet() {
        return httpUrl + PATH + "ucenter/balance?";
    }

    public static String getCashRecord() {
        return httpUrl + PATH + "ucenter/cashrecord?";
    }

    public static String getUserAuth() {
        return httpUrl + PATH + "ucenter/userauth";
    }

    public static String getApplyCash() {
        return httpUrl + PATH + "ucenter/applycash";
    }

    public static String getInviteCode() {
        return httpUrl + PATH + "ucenter/invitecode";
    }

    public static String getCheckDek() {
        // Builds the same prefix as RPO_PATH by writing "rpo/" after PATH instead of using
        // RPO_PATH.
        return httpUrl + PATH + "rpo/dek/manifest";
    }

    public static String getInviteUser() {
        return httpUrl + PATH + "inviter";
    }

    public static String getShareInfo() {
        return httpUrl + PATH + "share";
    }

    public static String getWxBindStatus() {
        return httpUrl + PATH + "ucenter/follow-wechat";
    }

    /**
     * Returns the same URL as bindWx below.
     */
    public static String unbindWx() {

        return httpUrl + PATH + "ucenter/weixin";
    }

    public static String bindWx() {
        return httpUrl + PATH + "ucenter/weixin";
    }

    public static String deviceToken() {
        return httpUrl + PATH + "devicetoken";
    }

    public static String getFilters() {
        return httpUrl + PATH + "list/filter";
    }

    public static String getMoreFilters() {
        return httpUrl + PATH + "list/morefilter";
    }

    public static String getEnterpriseGuaranteeFilters() {
        return httpUrl + PATH + "depositlist/filter";
    }

    public static String getCities() {
        return httpUrl + PATH + "citys";
    }

    public static String getLocationCity() {
        // Uses RPO_PATH, unlike the other location endpoints that follow, which sit under PATH.
        return httpUrl + RPO_PATH + "/latlng/";
    }

    public static String getAllDataOfCityByLocation() {
        return httpUrl + PATH + "latlng/detailarea/";
    }

    public static String getDistricts() {
        return httpUrl + PATH + "districts/";
    }

    public static String getBindDeviceTokenUrl() {
        return httpUrl + PATH + "bindDevToken";
    }

    public static String getCheckVersionUpdateUrl() {
        return httpUrl + PATH + "upgrade";
    }

    public static String getAppSetting() {
        return httpUrl + PATH + "getappsetting";
    }

    public static String getUnreadMessagesUrl() {
        return httpUrl + PATH + "message/all";
    }

    public static String getMessagesUrl() {
        return httpUrl + PATH + "message?";
    }

    public static String getMessagesIsReadedUrl() {
        return httpUrl + PATH + "message/isread";
    }

    public static String getUpLoadThirdAppUrl() {
        return httpUrl + PATH + "thirdapps";
    }

    public static String getOnlineApplyTask() {
        return httpUrl + PATH + "onlinetask/taskapply/";
    }

    public static String getOnlineTaskStatus() {
        return httpUrl + PATH + "onlinetask/taskstatus/";
    }

    public static String getOnlineTaskShareInfo() {
        return httpUrl + PATH + "onlinetask/usershare/";
    }

    public static String getUniversityName() {
        return httpUrl + PATH + "ucenter/school/search";
    }

    public static String getLogOut() {
        return httpUrl + PATH + "logout";
    }

    public static String getIMUserInfoUrl() {
        return httpUrl + PATH + "im/userinfo";
    }

    public static String getIMTokenUrl() {
        return httpUrl + PATH + "im/token";
    }

    public static String getDiscussionUrl() {
        return httpUrl + PATH + "im/group";
    }

    public static String getCardMsgUrl() {
        return httpUrl + PATH + "im/cardmes";
    }

    public static String getCardAckUrl() {
        return httpUrl + PATH + "im/cardack";
    }

    public static String getApplyHuanZhanUrl() {
        return httpUrl + PATH + "huangzhanapply/";
    }

    public static String getOnlineShareUrl() {
        return httpUrl + PATH + "onlinetask/ownerurl";
    }

    public static String getEarnPoint() {
        return httpUrl + PATH + "ucenter/earnPoints";
    }

    public static String setActivate() {
        return httpUrl + PATH + "device/activate";
    }

    /**
     * Replaces the base URL for every getter in this class and hands the same string to
     * FrameWorkEnv.setAppHost. The value should match the default's form, scheme plus host with no
     * trailing slash; a value ending in "/" would make getStats produce "//api/v2/client/stats".
     */
    public static void setHttpUrl(String httpUrl) {
        JZUrlConfig.httpUrl = httpUrl;
        FrameWorkEnv.setAppHost(httpUrl);
    }

    public static String getHttpUrl() {
        // Returns the PROTOCOL plus HOST default until setHttpUrl has been called.
        return httpUrl;
    }
}
