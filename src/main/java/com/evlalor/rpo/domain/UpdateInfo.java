/*
 * Turns an upgrade-check JSON reply into an object holding status, URL, version, package size,
 * description, map and location flags, message phone with prefix, and a waiting period.
 * parseGJUpdateInfo builds a JSONObject from the string and passes it to the constructor. The
 * constructor reads each key with opt methods, so missing keys yield defaults rather than
 * exceptions. setUpgradeDays stores the day text and also derives the waiting period in
 * milliseconds. mLastNotifyTime is never read from JSON and changes only through its setter.
 */
package com.evlalor.rpo.domain;

import android.text.TextUtils;

import com.evlalor.rpo.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {

	/**
	 * A value of 1 in AgencyFlg turns showRecommendApps on; any other value, including a missing
	 * key (read as 0), leaves it off.
	 */
	private final static int SHOW_RECOMMEND_APPS = 1;

	private static final String KEY_STATUS = "Status";
	private static final String KEY_URL = "Url";
	private static final String KEY_VERSION = "Version";
	private static final String KEY_DESCRIPTION = "Description";
	private static final String KEY_PACKAGESIZE = "PackageSize";
	private static final String KEY_ENABLEMAP = "EnableMap";
	private static final String KEY_MESSAGEPHONE = "MessagePhone";
	private static final String KEY_AGENCYFLG = "AgencyFlg";
	private static final String KEY_ENABLELATLNG = "EnableLatlng";
	private static final String KEY_UPGRADEDAYS = "UpgradeDays";
	private static final String KEY_CLIENTLOGCOUNT = "ClientLogCount";
	private static final String KEY_ANONYMOUSUSERID = "anonymousUserId";

	private int anonymousUserId;
	private String mClientLogCount;
	// 上一次显示升级对话框的时间
	private long mLastNotifyTime;
	/**
	 * Waiting period in milliseconds, derived from the upgrade days by setUpgradeDays.
	 */
	private long mUpdateTimeSection;
	private String mUpgradeDays;

	/**
	 * 升级类型
	 */
	private int mType = 0;

	private String mUpdateUrl = null;

	private String mNewVersion = null;

	private String mNewJarSize = null;

	private Boolean isEnableMap = false;

	private Boolean isEnableLatlng = false;

	private String mDescription;

	private String mMessagePhone;

	private String mPrefix;

	public boolean showRecommendApps;

	public UpdateInfo() {

	}

	/**
	 * A null object leaves every field at its default. If an exception is caught part way through,
	 * fields already assigned keep their values and later ones stay at their defaults.
	 */
	public UpdateInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				mType = jsonObject.optInt(KEY_STATUS);
				isEnableMap = jsonObject.optBoolean(KEY_ENABLEMAP);
				isEnableLatlng = jsonObject.optBoolean(KEY_ENABLELATLNG);
				mMessagePhone = jsonObject.optString(KEY_MESSAGEPHONE);
				mClientLogCount = jsonObject.optString(KEY_CLIENTLOGCOUNT);
				String upTime = jsonObject.optString(KEY_UPGRADEDAYS);
				// Called here so the waiting period is derived whenever the JSON supplies
				// UpgradeDays; a missing key still ends up with the 7-day default.
				setUpgradeDays(upTime);
				// "phone*prefix"
				if (mMessagePhone != null) {
					// The '*' must be escaped because split takes a regex. For example, "12345*ab"
					// gives phone "12345" and prefix "ab", and parts after the second are ignored.
					// Without a '*', the text stays whole and mPrefix stays null.
					String[] temp = mMessagePhone.split("\\*");
					if (temp.length >= 2) {
						mPrefix = temp[1];
						mMessagePhone = temp[0];
					}
				}
				anonymousUserId = jsonObject.optInt(KEY_ANONYMOUSUSERID);

				mUpdateUrl = jsonObject.optString(KEY_URL);
				mNewJarSize = jsonObject.optString(KEY_PACKAGESIZE);
				mDescription = jsonObject.optString(KEY_DESCRIPTION);
				mNewVersion = jsonObject.optString(KEY_VERSION);

				showRecommendApps = jsonObject.optInt(KEY_AGENCYFLG) == SHOW_RECOMMEND_APPS ? true : false;
			} catch (Exception e) {
				DLog.e("GJUpdateInfo", e);
			}
		}
	}

	public int getAnonymousUserId() {
		return anonymousUserId;
	}

	public void setAnonymousUserId(int anonymousUserId) {
		this.anonymousUserId = anonymousUserId;
	}

	public long getmLastNotifyTime() {
		return mLastNotifyTime;
	}

	public void setmLastNotifyTime(long mLastNotifyTime) {
		this.mLastNotifyTime = mLastNotifyTime;
	}

	public long getUpdateTimeSection() {
		return mUpdateTimeSection;
	}

	public void setUpdateTimeSection(long updateTimeSection) {
		this.mUpdateTimeSection = updateTimeSection;
	}

	public String getmClientLogCount() {
		return mClientLogCount;
	}

	public void setmClientLogCount(String mClientLogCount) {
		this.mClientLogCount = mClientLogCount;
	}

	public void setUpdateType(int updateType) {
		this.mType = updateType;
	}

	public void setUpdateUrl(String updateUrl) {
		this.mUpdateUrl = updateUrl;
	}

	public void setNewVersion(String version) {
		this.mNewVersion = version;
	}

	public void setNewJarSize(String size) {
		this.mNewJarSize = size;
	}

	public void setIsEnableMap(Boolean isEnableMap) {
		this.isEnableMap = isEnableMap;
	}

	public void setIsEnableLatlng(Boolean isEnableLatlng) {
		this.isEnableLatlng = isEnableLatlng;
	}

	public void setDescription(String updateInfo) {
		this.mDescription = updateInfo;
	}

	public void setMessagePhone(String phoneNum) {
		this.mMessagePhone = phoneNum;
	}

	public void setPrefix(String updateInfo) {
		this.mPrefix = updateInfo;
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
	 * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text, and the
	 * catch below then keeps the default.
	 */
	public void setUpgradeDays(String upgradeDays) {
		this.mUpgradeDays = upgradeDays;
		int days = 7;
		try {
			days = Integer.parseInt(upgradeDays);
		} catch (NumberFormatException e) {
			// keep the default of 7 days
		}
		// The 24L makes the product long; in int arithmetic it would overflow above 24 days. For
		// example, "3" gives 3 × 86,400,000 = 259,200,000 ms, and unparsable text gives
		// 604,800,000 ms for 7 days. Negative day counts pass through unchanged.
		setUpdateTimeSection(days * 24L * 60 * 60 * 1000);
	}

	/**
	 * Returns null for null or empty input and for text that is not a valid JSON object; otherwise
	 * it returns the instance built by the constructor.
	 */
	public static UpdateInfo parseGJUpdateInfo(String jsonString) {
		UpdateInfo info = null;
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject object = new JSONObject(jsonString);
				info = new UpdateInfo(object);
			} catch (JSONException e) {
				DLog.e("GJUpdateInfo", e);
			}
		}
		return info;
	}

}
