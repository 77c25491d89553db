/*
 * Builds the "dmch=" referrer strings that the log collector records, from a set of screen-path
 * constants plus query-style parameters. Some builders return a bare path, and others add the
 * "dmch=" prefix. buildCommon and buildOther each return a pair: the first element carries a new
 * UUIDData's text, and the second carries the same object's text after its referrer is set from
 * LogHelper.referrerStack. The startup source and action sit in static fields that should be set
 * before postStartUpPv runs. postStartUpPv builds the home-page string with the current city,
 * posts it through LogHelper, and then records the launch date.
 */
package com.evlalor.rpo.logcollect.logdata.dmch;

import android.text.TextUtils;

import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.UUIDData;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DMCHBuilder {
    public static final String DMCH = "dmch=";
    public static final String SELECT_CITY_REFERRER = "/rpo/city";
    public static final String AD_REFERRER = "/rpo/ad";
    public static final String MAIN_INDEX_REFERRER = "/rpo/index";
    public static final String REG_REFERRER = "/rpo/reg";
    public static final String LOGIN_INDEX_REFERRER = "/rpo/login/index";
    public static final String ONLINE_TASK_MAIN_INDEX_REFERRER = "/rpo/dmtg/index";
    public static final String MESSAGE_MAIN_INDEX_REFERRER = "/rpo/message";
    public static final String MESSAGE_XTXX_REFERRER = "/rpo/message/xtxx";
    public static final String MESSAGE_ZYXM_PREFER = "/rpo/message/zyxm";
    public static final String MESSAGE_PHXX_PREFER = "/rpo/message/phxx";
    public static final String UC_MAIN_INDEX_REFERRER = "/rpo/my";
    public static final String MY_RESUME_REFERRER = "/rpo/my/profile";
    public static final String MY_JIANZHI_REFERRER = "/rpo/my/apply";
    public static final String SETTING_REFERRER = "/rpo/my/setting";
    public static final String INVITE_REFERRER = "/rpo/uc/invite";
    public static final String NOTIFICATION = "/rpo/notification";
    public static final String OTHER_REFERRER = "/rpo/others";
    public static final String SEARCH_INDEX_REFERRER = "/rpo/search/index";
    /**
     * Holds a %s slot, so it is a format pattern rather than a finished path.
     */
    public static final String JOB_DETAIL = "/rpo/%s/detail/index";
    public static final String APPLY_RESULT = "/rpo/apply/success";
    public static final String FAST_APPLY = "/rpo/fast_apply";
    public static final String JUMP_REFERRER = "/rpo/jump";
    public static final String UPDATE = "/rpo/update";
    public static final String JZ_COMPLAIN_LIST = "/rpo/jz_complain/list";
    /**
     * 被打开的第一个页面
     */
    public static final String VIEW_PAGE_KEY="viewPage";

    /**
     * No "dmch=" prefix is added here; cityId "5" gives "/rpo/index@city=5", and the value is
     * inserted unencoded.
     */
    public static String buildIndexTab1(String cityId) {
        return DMCHBuilder.MAIN_INDEX_REFERRER + "@city=" + cityId;
    }

    /**
     * Process-wide values, 0 until set, that are read only when buildStartStatusPv runs.
     */
    private static int startup_from = 0;
    private static int startup_act = 0;

    /**
     * Parameters follow "@" and are joined with "&"; city "12" with both fields at 0 gives
     * "/rpo/index@city=12&startup_from=0&startup_act=0".
     */
    public static String buildStartStatusPv(String cityId) {
        return DMCHBuilder.MAIN_INDEX_REFERRER + "@city=" + cityId +
                "&startup_from=" + getStartup_from() +
                "&startup_act=" + getStartup_act();
    }

    public static String buildIndexTab2() {
        return DMCHBuilder.ONLINE_TASK_MAIN_INDEX_REFERRER;
    }

    public static String buildIndexTab3() {
        return DMCHBuilder.MESSAGE_MAIN_INDEX_REFERRER;
    }

    public static String buildIndexTab4() {
        return DMCHBuilder.UC_MAIN_INDEX_REFERRER;
    }

    /**
     * A null or empty url yields just "dmch=/rpo/jump"; otherwise the URL-encoded value is
     * appended, so "a b" becomes "dmch=/rpo/jump&url=a+b".
     */
    public static String buildBrowserJump(String url) {
        String referrer = JUMP_REFERRER;

        try {
            if (!TextUtils.isEmpty(url)) {
                referrer += "&url=" + URLEncoder.encode(url, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the error is logged and the bare jump path is returned.
            DLog.e("DMCHBuilder", e);
        }


        return DMCHBuilder.DMCH + referrer;
    }

    public static String buildNotification() {
        String referrer = DMCHBuilder.NOTIFICATION;
        return DMCHBuilder.DMCH + referrer;
    }

    public static String[] buildOther() {

        UUIDData uuidObj = new UUIDData();
        String[] strs = new String[2];
        // The first element is taken before the referrer is set, so it carries the UUIDData text
        // without it.
        strs[0] = DMCHBuilder.DMCH + OTHER_REFERRER + "&" + uuidObj.toString();
        // The stack's referrer already has the "dmch=" prefix, so every occurrence is removed to
        // avoid nesting it inside this string.
        uuidObj.setReferrer(LogHelper.referrerStack.getBuildReferrer().replace(DMCHBuilder.DMCH, ""));
        strs[1] = DMCHBuilder.DMCH +OTHER_REFERRER + "&" + uuidObj.toString();
        return strs;

    }

    /**
     * @param viewPage 第一个页面
     */
    public static String[] buildCommon(String viewPage) {

        // The two elements differ only in whether the UUIDData text includes the current referrer.
        UUIDData uuidObj = new UUIDData();
        String[] strs = new String[2];
        // The check looks for "dmch=" anywhere in the string, so a value that contains it
        // mid-string is left without a leading prefix.
        if(!viewPage.contains(DMCHBuilder.DMCH)){
            viewPage=DMCHBuilder.DMCH+viewPage;
        }
        // When viewPage already has parameters and a "uuid" field, nothing is appended, and both
        // elements equal viewPage.
        if (viewPage.contains("&")) {
            strs[0] = viewPage + (viewPage.contains("uuid") ? "" : "&" + uuidObj.toString());
            uuidObj.setReferrer(LogHelper.referrerStack.getBuildReferrer().replace(DMCHBuilder.DMCH, ""));
            strs[1] = viewPage + (viewPage.contains("uuid") ? "" : "&" + uuidObj.toString());
        } else {
            // Without "&" there is no uuid field to preserve, so the UUIDData text is always
            // appended.
            strs[0] = viewPage + "&" + uuidObj.toString();
            uuidObj.setReferrer(LogHelper.referrerStack.getBuildReferrer().replace(DMCHBuilder.DMCH, ""));
            strs[1] = viewPage + "&" + uuidObj.toString();
        }

        return strs;

    }

    public static int getStartup_from() {
        return startup_from;
    }

    public static void setStartup_from(int startup_from) {
        DMCHBuilder.startup_from = startup_from;
    }

    public static int getStartup_act() {
        return startup_act;
    }

    public static void setStartup_act(int startup_act) {
        DMCHBuilder.startup_act = startup_act;
    }

    /**
     * 获取开机数据
     */
    public static void postStartUpPv() {
        // Resolves the current city to an id string and then sends a single startup pageview.
        String city_id;

        CityService mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
        // An id of 0 is replaced by the fixed code, so the posted string never carries city=0.
        if (mCityService.getCurrentCity().id == 0) {
            city_id = "12"; // 全国
        } else {
            city_id = String.valueOf(mCityService.getCurrentCity().id);
        }
        String dataStart = buildStartStatusPv(city_id);
        LogHelper.postLog(dataStart);
        // Runs after the log call, so the stored launch date is updated only once the startup
        // record has been handed off.
        UCenterDataManger.getInstance().setNowLaunchDate();
    }

}
