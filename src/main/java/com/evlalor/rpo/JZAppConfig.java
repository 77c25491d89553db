/*
 * Holds process-wide app settings in static fields, so init(Application) has to run before the
 * getters return real values. init fills in the context, version, uid, screen metrics, system user
 * agent, and the channel and release time from manifest meta-data, then sets the online state with
 * the production base URL and logging off. updateAppState can then move to the test or web6
 * server. getClientInfo and getUserAgent build request header values from these fields, and
 * getClientInfo also adds city ids from the city service and SIM and network data before
 * encrypting the result.
 */
package com.evlalor.rpo;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.evlalor.framework.utils.SIMCardInfo;
import com.evlalor.rpo.config.H5Config;
import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.DeviceUtil;
import com.evlalor.rpo.utils.NetworkUtil;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kercore.debug.KCLog;

public class JZAppConfig {
    /**
     * 当前版本appstate
     */
    private static String appState = JZAppConfig.APP_ONLINE;

    public static final String APP_ONLINE = "online";
    public static final String APP_TEST = "test";
    public static final String APP_WEB6 = "web6";

    /**
     * 全局使用的上下文
     */
    private static Application appContext;
    private static boolean logEnable = false;

    private static String agencyId = "";

    private static String versionName = "";
    private static String versionCode = "";
    /**
     * 全局使用的uid
     */
    private static int uid;
    private static String systemUserAgent;

    private static int screenWidth;
    private static int screenHeight;
    private static float density;

    /**
     * Manifest meta-data key whose value init stores in channelId. If the key is absent, channelId
     * becomes null and shows as "null" in the user agent and client info.
     */
    private final static String CHANNEL_ID = "TD_CHANNEL_ID";
    private static String channelId = "";

    /**
     * Manifest meta-data key for releaseTime. Like the channel, the value is null when the key is
     * missing or its value is not a string.
     */
    private final static String RELEASE_TIME = "RELEASE_TIME";
    public static String releaseTime = "";

    private JZAppConfig() {
    }
    
    public static final String PLATFORM = "android";
    /**
     * Goes into the appid field of the client-info string.
     */
    public static final String appId = "10";

    
    /**
     * commonHeader结构：v=%s;bc=%s;ch=%s;cityId=%d;selectCityId=%d;appid=%s;IMSI=%s;phone=%s;nettype=%s
     * v－versionName;bc-versionCode
     * ch-渠道号;cityId-定位城市ID;selectCityId-选择城市ID;appid-appId常量
     * IMSI-subscriberId;phone-phone number;nettype-网络类型
     */
    private static String commonHeader = "v=%s;bc=%s;ch=%s;cityId=%d;selectCityId=%d;appid=%s;IMSI=%s;phone=%s;nettype=%s";

    /**
     * 获取http header中的client-info字段
     * 包含:定位城市,选择城市,IMSI,渠道号,手机号,网络类型;
     *
     * @return 加密后的client-info字符串,base64编码
     */
    public static String getClientInfo() {
        // If there is no city service, or it has no location or current city, the matching id
        // stays 0. So the header always carries a number, e.g. "cityId=0;selectCityId=0".
        CityService mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
        City city = null;
        City selectedCity = null;
        int locationCityId = 0;
        int selectCityId = 0;
        if (mCityService != null) {
            city = mCityService.getLocationCity();
            selectedCity = mCityService.getCurrentCity();
        }

        if (city != null) {
            locationCityId = city.id;
        }

        if (selectedCity != null) {
            selectCityId = selectedCity.id;
        }

        // Arguments fill commonHeader in order, and the channel gets an "_rpo" suffix. For
        // example, version "1.0.0", code "40" and channel "abc" give
        // "v=1.0.0;bc=40;ch=abc_rpo;cityId=...".
        String clientInfo = String.format(commonHeader, getVersionName(), getVersionCode(), getChannelId() + "_rpo",
                locationCityId, selectCityId, appId, DeviceUtil.getImsi(), SIMCardInfo.getNativePhoneNumber(),
                NetworkUtil.getCurrentNetworkType());

        // The plain text is encrypted with the bytes of the remote string for "evlalor" as key.
        // NO_WRAP keeps the Base64 output on one line so it fits in a single header value.
        byte[] encryptedData = KCDek.encrypt(clientInfo.getBytes(), NativeUtil.getRemoteString("evlalor").getBytes());
        return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
    }

    /**
     * Gives e.g. "AppClient/1.0.0 BuildCode/40 Platform/Android ChannelId/abc". Before init, the
     * version and channel parts are empty.
     */
    public static String getUserAgent() {
        StringBuilder builder = new StringBuilder();
        builder.append("AppClient/").append(getVersionName())
                .append(" BuildCode/").append(getVersionCode())
                .append(" Platform/Android")
                .append(" ChannelId/").append(getChannelId());
        return builder.toString();
    }


    /**
     * 初始化，全局context，全局屏幕宽度高度
     */
    public static void init(Application application) {
        // Must be set before the getMetaData calls below, because getMetaData returns null while
        // appContext is null.
        appContext = application;

        // If the package lookup fails, the version strings stay "" and uid stays 0. The catch lets
        // the rest of init run.
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            versionCode = packageInfo.versionCode + "";
            versionName = packageInfo.versionName;
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), 0);
            uid = appInfo.uid;
        } catch (Exception e) {
            DLog.e("JZAppConfig", e);
        }
        // The pixel size and density are read once here and never refreshed later.
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;
        // The "http.agent" system property, which may be null.
        systemUserAgent = System.getProperty("http.agent");
        channelId = getMetaData(CHANNEL_ID);
        releaseTime = getMetaData(RELEASE_TIME);

        // Each init resets to the online state, production URL and logging off. JZApplication then
        // calls updateAppState with the stored choice.
        appState = APP_ONLINE;
        JZUrlConfig.setHttpUrl("https://api.example");
        DLog.DEBUG = false;
        KCLog.DEBUG = false;
        H5Config.isH5NativeTest = false;
    }

    /**
     * "test" and "web6" each switch the base URL and turn DLog on. Any other value, null included,
     * falls back to online, turns DLog off and clears the H5 native test flag.
     */
    public static void updateAppState(final String appState) {
        if (APP_TEST.equals(appState)) {//断点测试
            JZAppConfig.appState = APP_TEST;
            JZUrlConfig.setHttpUrl("http://api-test.example");
            DLog.DEBUG = true;
        } else if (APP_WEB6.equals(appState)) {
            JZAppConfig.appState = APP_WEB6;
            JZUrlConfig.setHttpUrl("https://api-sim.example");
            DLog.DEBUG = true;
        } else {
            JZAppConfig.appState = APP_ONLINE;
            JZUrlConfig.setHttpUrl("https://api.example");
            H5Config.isH5NativeTest = false;

            DLog.DEBUG = false;
        }
    }

    /**
     * Returns null before init, for an empty key, when the package info or its meta-data is
     * missing, when the package is not found, or when the key has no string value. GET_META_DATA
     * is needed because metaData is only filled in when that flag is passed.
     */
    public static String getMetaData(String key) {
        String metaData = null;
        try {
            if (appContext == null || TextUtils.isEmpty(key)) {
                return null;
            }

            PackageManager packageManager = appContext.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo =
                        packageManager.getApplicationInfo(
                                appContext.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // Bundle.getString gives null when a value is stored as another type, such as
                    // a numeric meta-data entry.
                    metaData = applicationInfo.metaData.getString(key);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            DLog.e("JZAppConfig", e);

        }
        return metaData;
    }

    public static Application getAppContext() {
        return appContext;
    }

    public static String getAppState() {
        return appState;
    }

    public static boolean isLogEnable() {
        return logEnable;
    }

    public static String getAgencyId() {
        return agencyId;
    }

    /**
     * The version strings and channel are "" until init runs. If init's package lookup fails, the
     * version strings stay "".
     */
    public static String getVersionName() {
        return versionName;
    }

    public static String getVersionCode() {
        return versionCode;
    }

    public static String getChannelId() {
        return channelId;
    }

    /**
     * The Linux uid of the app package, or 0 when init has not run or the lookup failed.
     */
    public static int getUid() {
        return uid;
    }

    public static String getSystemUserAgent() {
        return systemUserAgent;
    }

    /**
     * Screen size in pixels and the density factor, all 0 until init.
     */
    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static float getDensity() {
        return density;
    }

}
