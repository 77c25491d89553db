/*
 * Holds software upgrade information built from a server JSON object, plus a few values that
 * callers set later through setters. parseGJUpdateInfo turns a string into a JSONObject and hands
 * it to the constructor. The constructor reads each key with opt* methods, so absent keys become
 * 0, false or an empty string instead of failing. It also splits the message phone into a number
 * and a prefix, and turns the upgrade-day count into a millisecond window through setUpgradeDays.
 */
package com.evlalor.rpo.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件升级信息
 * 
 */
public class GJUpdateInfo {
    private static final String KEY_STATUS = "Status";
    private static final String KEY_VERSION = "Version";
    private final static String KEY_URL = "Url";
    private final static String KEY_DESCRIPTION = "Description";
    private final static String KEY_MESSAGEPHONE = "MessagePhone";
    private final static String KEY_AGENCYFLG = "AgencyFlg";
    private final static String KEY_PACKAGESIZE = "PackageSize";
    private static final String KEY_ENABLEMAP = "EnableMap";
    private static final String KEY_ENABLELATLNG = "EnableLatlng";
    private static final String KEY_UPGRADEDAYS = "UpgradeDays";
    private static final String KEY_CLIENTLOGCOUNT = "ClientLogCount";
    private static final String KEY_ANONYMOUSUSERID = "anonymousUserId";

    public static final String TAG = "GJUpdateInfo";

    /**
     * AgencyFlg must equal 1 to set showRecommendApps; any other value, including a missing key
     * read as 0, leaves it false.
     */
    private static final int SHOW_RECOMMEND_APPS = 1;
    private int mType = 0;
    private long mLastNotifyTime;
    private String mUpgradeDays;
    private long mUpdateTimeSection;
    private String mUpdateUrl = null;
    private String mNewVersion = null;
    private String mNewJarSize = null;
    private String mDescription;
    private String mMessagePhone;
    /**
     * Boxed Booleans: the constructor stores only true or false, but the setters accept null, so
     * the getters may return null.
     */
    private Boolean isEnableMap = false;
    private Boolean isEnableLatlng = false;
    private String mPrefix;

    private String mClientLogCount;
    private int anonymousUserId;

    public boolean showRecommendApps;

    public GJUpdateInfo() {
    }
    

    public GJUpdateInfo(JSONObject obj) {
        // With a null object every field keeps its default and setUpgradeDays is never reached, so
        // the update time section stays 0 rather than 7 days.
        if (null != obj) {
            try {
                mType = obj.optInt(KEY_STATUS);
                isEnableMap = obj.optBoolean(KEY_ENABLEMAP);
                isEnableLatlng = obj.optBoolean(KEY_ENABLELATLNG);
                mMessagePhone = obj.optString(KEY_MESSAGEPHONE);
                mClientLogCount = obj.optString(KEY_CLIENTLOGCOUNT);
                // A missing UpgradeDays key yields an empty string, which fails to parse in
                // setUpgradeDays and so gives the 7-day default.
                String upTime = obj.optString(KEY_UPGRADEDAYS);
                setUpgradeDays(upTime);
                // 格式为 "号码*前缀"
                if (mMessagePhone != null) {
                    // The star is escaped because split takes a regular expression. For "123*45"
                    // the phone becomes "123" and the prefix "45", and for "a*b*c" the parts after
                    // the second are dropped. With no star, the whole string stays the phone and
                    // the prefix stays null.
                    String[] strings = mMessagePhone.split("\\*");
                    if (strings.length >= 2) {
                        mPrefix = strings[1];
                        mMessagePhone = strings[0];
                    }
                }
                anonymousUserId = obj.optInt(KEY_ANONYMOUSUSERID);
                mUpdateUrl = obj.optString(KEY_URL);
                mNewJarSize = obj.optString(KEY_PACKAGESIZE);

                mDescription = obj.optString(KEY_DESCRIPTION);
                mNewVersion = obj.optString(KEY_VERSION);
                showRecommendApps = (obj.optInt(KEY_AGENCYFLG) == SHOW_RECOMMEND_APPS);
            } catch (Exception e) {
                DLog.e(TAG, e);
            }
        }
    }

    public int getAnonymousUserId() {
        return anonymousUserId;
    }

    public void setAnonymousUserId(int anonymousUserId) {
        this.anonymousUserId = anonymousUserId;
    }

    /**
     * This value is not read from JSON; it is only set through the setter.
     */
    public long getmLastNotifyTime() {
        return mLastNotifyTime;
    }

    public void setmLastNotifyTime(long mLastNotifyTime) {
        this.mLastNotifyTime = mLastNotifyTime;
    }

    public long getUpdateTimeSection() {
        return mUpdateTimeSection;
    }

    public void setUpdateTimeSection(long mUpdateTimeSection) {
        this.mUpdateTimeSection = mUpdateTimeSection;
    }

    public String getmClientLogCount() {
        return mClientLogCount;
    }

    public void setmClientLogCount(String mClientLogCount) {
        this.mClientLogCount = mClientLogCount;
    }

    public void setUpdateType(int type) {
        this.mType = type;
    }

    public void setUpdateUrl(String url) {
        this.mUpdateUrl = url;

    }

    public void setNewVersion(String version) {
        mNewVersion = version;
    }

    public void setNewJarSize(String size) {
        mNewJarSize = size;

    }

    public void setIsEnableMap(Boolean isEnableMap) {
        this.isEnableMap = isEnableMap;
    }

    public void setIsEnableLatlng(Boolean isEnableLatlng) {
        this.isEnableLatlng = isEnableLatlng;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setMessagePhone(String phone) {
        this.mMessagePhone = phone;
    }

    public void setPrefix(String prefix) {
        this.mPrefix = prefix;
    }

    public int getUpdateType() {
        return mType;
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    public String getNewJarSize() {
        return mNewJarSize;
    }

    public Boolean getIsEnableMap() {
        return isEnableMap;
    }

    public Boolean getIsEnableLatlng() {
        return isEnableLatlng;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getMessagePhone() {
        return mMessagePhone;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public String getUpgradeDays() {
        return mUpgradeDays;
    }

    /**
     * Null or non-numeric input falls back to 7 days. The 24L makes the product long: "3" gives 3
     * * 86,400,000 = 259,200,000 ms, and 30 days gives 2,592,000,000 ms, which would overflow an
     * int.
     */
    public void setUpgradeDays(String upgradeDays) {
        this.mUpgradeDays = upgradeDays;
        int days = 7;
        try {
            days = Integer.parseInt(mUpgradeDays);
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
        setUpdateTimeSection(days * 24L * 60 * 60 * 1000);
    }

    /**
     * Returns null for a null or empty string and for text that is not a JSON object, so callers
     * must check the result.
     */
    public static GJUpdateInfo parseGJUpdateInfo(String str) {
        GJUpdateInfo info = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject obj = new JSONObject(str);
                info = new GJUpdateInfo(obj);
            } catch (JSONException e) {
                DLog.e(TAG, e);
            }
        }
        return info;
    }

}
