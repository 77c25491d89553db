package com.evlalor.rpo.data.ucenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.domain.ucenter.LogInData;
import com.cyvarex.kernet.http.KCHttpStackDefault;
import com.cyvarex.kernet.http.cookie.KCCookie;
import com.cyvarex.kernet.http.cookie.KCCookieManager;
import com.cyvarex.kernet.http.cookie.KCCookieStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Singleton over the private "jianZhi" SharedPreferences file. It stores login data, cookies,
 * unread counts, upgrade state and launch state. Every write uses commit(), which writes to disk
 * synchronously on the calling thread.
 */
public class UCenterDataManger {
    private static final String TAG = "UCenterDataManger";
    private static final String ClIENT_IP = "ClIENT_IP";
    private static final String USERID = "USERID";
    private static final String CK = "CK";
    private static final String MOBILE = "MOBILE";
    private static final String ISREG = "ISREG";
    public final static String ISAUTH = "isAuth";
    private static final String MESSAGE_TYPE = "message_type_";
    private static final String PRE_LAUNCH_DATE = "PRE_LAUNCH_DATE";
    private static final String OL_TASK_SHARE_CONTENT = "OL_SHARE_INFO";

    private static UCenterDataManger mUCenterDataManger;
    private SharedPreferences mSharedPreferences;


    /**
     * JZAppConfig's app context must be available before the first getInstance call.
     */
    private UCenterDataManger() {
        Context context = JZAppConfig.getAppContext();
        mSharedPreferences = context.getSharedPreferences("jianZhi", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized UCenterDataManger getInstance() {

        if (mUCenterDataManger == null) {
            mUCenterDataManger = new UCenterDataManger();
        }
        return mUCenterDataManger;
    }

    public void saveIMToken(String imToken) {
        mSharedPreferences.edit().putString("IMToken", imToken).commit();
    }

    public String getIMToken() {
        return mSharedPreferences.getString("IMToken", "");
    }

    public void removeIMToken() {
        mSharedPreferences.edit().remove("IMToken").commit();
    }

    public void saveUserId(String userId) {
        mSharedPreferences.edit().putString("userId", userId).commit();
    }

    public String getUserId() {
        // Returns "0" when no id is stored, rather than an empty string.
        return mSharedPreferences.getString("userId", "0");
    }

    public void removeUserId() {
        mSharedPreferences.edit().remove("userId").commit();
    }

    public int getNotReadCount(String type) {
        return mSharedPreferences.getInt(MESSAGE_TYPE + type, 0);
    }

    /**
     * The read and the write are separate steps, so concurrent calls for the same type can lose an
     * increment.
     */
    public void addNotReadCount(String type) {
        int count = getNotReadCount(type);
        mSharedPreferences.edit().putInt(MESSAGE_TYPE + type, count + 1).commit();
    }

    /**
     * No bounds check: a negative count lowers the stored value and can push it below zero.
     */
    public void addNotReadCount(String type, int count) {
        int tempCount = getNotReadCount(type);
        mSharedPreferences.edit().putInt(MESSAGE_TYPE + type, tempCount + count).commit();
    }

    public void clearNotReadCount(String type) {
        mSharedPreferences.edit().putInt(MESSAGE_TYPE + type, 0).commit();
    }

    public void reduceNotReadCount(String type) {
        int count = getNotReadCount(type);
        if (count > 0) {
            mSharedPreferences.edit().putInt(MESSAGE_TYPE + type, count - 1).commit();
        }
    }

    /**
     * A negative reduceCount is ignored, and the result is clamped at zero. For example, count 3
     * reduced by 5 stores 0. Nothing is written when the count is already 0.
     */
    public void reduceNotReadCount(String type, int reduceCount) {
        if (reduceCount >= 0) {
            int count = getNotReadCount(type);
            if (count > 0) {
                int countTmp = count - reduceCount;
                if (countTmp < 0) {
                    countTmp = 0;
                }
                mSharedPreferences.edit().putInt(MESSAGE_TYPE + type, countTmp).commit();
            }
        }
    }


    private static final String IM_MESSAGE_COUNT = "messageImNotReadCount";

    public int getImNotReadCount() {
        return mSharedPreferences.getInt(IM_MESSAGE_COUNT, 0);
    }

    public void addImNotReadCount(int count) {
        int tempCount = getImNotReadCount();
        mSharedPreferences.edit().putInt(IM_MESSAGE_COUNT, tempCount + count).commit();
    }

    public void reduceImNotReadCount(int reduceCount) {
        if (reduceCount >= 0) {
            int count = getImNotReadCount();
            if (count > 0) {
                int countTmp = count - reduceCount;
                if (countTmp < 0) {
                    countTmp = 0;
                }
                mSharedPreferences.edit().putInt(IM_MESSAGE_COUNT, countTmp).commit();
            }
        }
    }

    public void clearImNotReadCount() {
        mSharedPreferences.edit().putInt(IM_MESSAGE_COUNT, 0).commit();
    }



    /**
     * 是否是第一次启动或升级后启动应用
     */
    private static final String FIRST_START = "isFirstStart";

    public void setStart(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jianZhi", Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean(FIRST_START, true).commit();
    }

    /**
     * 上次记录的版本号
     */
    private static final String LAST_VERSION_CODE = "lastVersionCode";

    /**
     * 判断是否是用户取消了新版本的升级
     */
    private static final String LAST_TIME_CANCEL = "last_time_cancel";

    /**
     * True once more than 48 hours have passed since setLastTimeCancel: 1000*60*60*48 =
     * 172,800,000 ms, which fits in an int. With no cancel recorded, lastTime is 0, so the result
     * is true.
     */
    public boolean isExpired() {
        boolean isExpired = false;
        long lastTime = mSharedPreferences.getLong(LAST_TIME_CANCEL, 0);
        long nowTime = System.currentTimeMillis();
        nowTime = nowTime - lastTime;
        long cs2 = 1000 * 60 * 60 * 48;//48小时
        if (nowTime > cs2) {
            isExpired = true;
        }
        return isExpired;
    }

    /**
     * True when no version is stored (0) or the current code is higher. An equal or lower code
     * gives false. A non-numeric version code throws NumberFormatException from parseInt.
     */
    public boolean isOverinstallOrFirstinstall() {
        int lastVersionCode = mSharedPreferences.getInt(LAST_VERSION_CODE, 0);
        int currentVersionCode = Integer.parseInt(JZAppConfig.getVersionCode());
        if (lastVersionCode == 0 || currentVersionCode > lastVersionCode) {
            return true;
        }
        return false;
    }

    /**
     * Stores the current version code, so isOverinstallOrFirstinstall returns false until the
     * version code rises again.
     */
    public void setLastVersionCode() {
        int lastVersionCode = mSharedPreferences.getInt(LAST_VERSION_CODE, 0);
        int currentVersionCode = Integer.parseInt(JZAppConfig.getVersionCode());
        mSharedPreferences.edit().putInt(LAST_VERSION_CODE, currentVersionCode).commit();
    }

    public void setLastTimeCancel() {
        mSharedPreferences.edit().putLong(LAST_TIME_CANCEL, System.currentTimeMillis()).commit();

    }


    public void setUploadClientAppInfoTime() {
        mSharedPreferences.edit().putLong(UPLOAD_CLIENT_APP_INFO, System.currentTimeMillis()).commit();
    }

    public long getUploadClientAppInfotime() {
        // -1 means no upload time has been recorded.
        return mSharedPreferences.getLong(UPLOAD_CLIENT_APP_INFO, -1);
    }

    private static final String UPDATE_VERSION = "normalUpgradeVersion";
    private static final String UPGRADE_UPDATE_7DAYS = "7daysUpgradeVersion";
    private static final String DAYS_FOR_UPGRADE = "DaysForUpgrade";

    public void setNormalUpgradeVersion(String upgradeVersion) {
        mSharedPreferences.edit().putString(UPDATE_VERSION, upgradeVersion).commit();
    }

    public String getNormalUpgradeVersion() {
        return mSharedPreferences.getString(UPDATE_VERSION, "");
    }


    public void set7DaysUpgradeVersion(String upgradeVersion) {
        mSharedPreferences.edit().putString(UPGRADE_UPDATE_7DAYS, upgradeVersion).commit();
    }

    public String get7DaysUpgradeVersion() {
        return mSharedPreferences.getString(UPGRADE_UPDATE_7DAYS, "");
    }

    public void setNumberOfUpgradeDays(String upgradeVersion) {
        mSharedPreferences.edit().putString(DAYS_FOR_UPGRADE, upgradeVersion).commit();
    }

    public String getNumberOfUpgradeDays() {
        return mSharedPreferences.getString(DAYS_FOR_UPGRADE, "");
    }


    private static final String REG_INVITATION = "reg_invitation";

    public String getRegInvitation() {
        return mSharedPreferences.getString(REG_INVITATION, "");
    }

    public void setRegInvitation(String value) {
        mSharedPreferences.edit().putString(REG_INVITATION, value).commit();
    }


    private static final String IM_STATUS = "IMStatus";

    public int getIMStatus() {
        // -1 means no status has been stored.
        return mSharedPreferences.getInt(IM_STATUS, -1);
    }

    public void setIMStatus(int status) {
        mSharedPreferences.edit().putInt(IM_STATUS, status).commit();
    }

    private static final String UPLOAD_CLIENT_APP_INFO = "upLoadAppInfoTime";

    /**
     * Does nothing while JZApplication.getInstance() is null. A null logInData removes the login
     * keys but leaves the separate "userId" key written by saveUserId. ISAUTH is committed once
     * through setUserIsAuth and again with this editor, using the same value.
     */
    public void setUserLoginData(final LogInData logInData) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (JZApplication.getInstance() != null) {
            if (logInData == null) {
                editor.remove(USERID);
                editor.remove(MOBILE);
                editor.remove(ISREG);
                editor.remove(ISAUTH);
            } else {
                editor.putString(USERID, logInData.getUserId());
                editor.putString(MOBILE, logInData.getMobile());
                editor.putLong(ISREG, logInData.getIsReg());
                editor.putBoolean(ISAUTH, logInData.isAuth());
                UCenterDataManger.getInstance().saveUserId(logInData.getUserId());
                this.setUserIsAuth(logInData.isAuth());
            }
            editor.commit();
        }
    }

    /**
     * Skipped while JZApplication.getInstance() is null. A null or empty cookie means logout: it
     * drops CK, blanks the framework login cookie, clears all WebView cookies and prunes the HTTP
     * stack's cookie store. A non-empty value is stored and passed to FrameWorkEnv.
     */
    public void setCookie(String cookie) {
        if (JZApplication.getInstance() != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            if (TextUtils.isEmpty(cookie)) {
                editor.remove(CK);
                FrameWorkEnv.setLogInCookie("evlalor_melon=;ganji_jz_wc_jzuid=;dm_userinfo=;");
                CookieManager cookieMgr = CookieManager.getInstance();
                cookieMgr.removeAllCookie();

                //清除缓存的cookie
                KCCookieManager manager = KCHttpStackDefault.defaultCookieManager();
                KCCookieStore cookieStore = manager.getCookieStore();
                List<KCCookie> cookies = cookieStore.getCookies();
                for (final KCCookie kcCookie : cookies) {
                    if (kcCookie != null && kcCookie.getName().equals("ganji_jz_wc_jzuid")) {
                        cookieStore.remove(kcCookie);
                        break;
                    }
                    if (cookie != null && kcCookie.getName().equals("dm_userinfo")) {
                        cookieStore.remove(kcCookie);
                        break;
                    }
                }

            } else {
                editor.putString(CK, cookie);
                FrameWorkEnv.setLogInCookie(cookie);
            }
            editor.commit();
        }
    }

    /**
     * An empty value removes the key, so getClientIP then returns "".
     */
    public void setClientIP(String clientIP) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (TextUtils.isEmpty(clientIP)) {
            editor.remove(ClIENT_IP);
        } else {
            editor.putString(ClIENT_IP, clientIP);
        }
        editor.commit();
    }

    public String getClientIP() {
        return mSharedPreferences.getString(ClIENT_IP, "");
    }

    public String getCookie() {
        return mSharedPreferences.getString(CK, "");
    }

    /**
     * Returns null only when USERID, MOBILE and ISREG are all missing. If any one is present, the
     * others come back as null or -1. ISAUTH is not included; read it with getUserIsAuth.
     */
    public LogInData getUserLoginData() {
        LogInData logInData = null;
        String userId = mSharedPreferences.getString(USERID, null);
        String mobile = mSharedPreferences.getString(MOBILE, null);
        long isReg = mSharedPreferences.getLong(ISREG, -1);
        if (userId != null || mobile != null || isReg != -1) {
            logInData = new LogInData(userId, mobile, isReg);
        }

        return logInData;
    }


    public void setUserIsAuth(boolean flag) {
        mSharedPreferences.edit().putBoolean(ISAUTH, flag).commit();
    }

    public boolean getUserIsAuth() {
        return mSharedPreferences.getBoolean(ISAUTH, false);
    }


    /**
     * Reads the same MOBILE key as the login data and returns "0" when it is absent.
     */
    public String getPhoneNumber() {
        return mSharedPreferences.getString(MOBILE, "0");
    }


    public String getTeGongState() {
        return mSharedPreferences.getString("teGongState", "0");
    }

    public void setTeGongState(String flag) {
        mSharedPreferences.edit().putString("teGongState", flag).commit();
    }


    public String getDisplayTeGong() {
        return mSharedPreferences.getString("displayTegong", "0");
    }

    public void setDisplayTeGong(String flag) {
        mSharedPreferences.edit().putString("displayTegong", flag).commit();
    }


    public void setOlShareInfo(String olShareInfo) {
        mSharedPreferences.edit().putString(OL_TASK_SHARE_CONTENT, olShareInfo).commit();
    }

    public String getOlShareInfo() {
        return mSharedPreferences.getString(OL_TASK_SHARE_CONTENT, "");
    }



    /**
     * 今天是否首次启动
     */
    public boolean isTodayFirstLaunch() {
        // Compares the stored date with today's "yyyy.MM.dd" string. The result stays true until
        // setNowLaunchDate runs on the same day, and is true when nothing is stored.
        return !getPreLaunchDate().equals(getNowLaunchDate());
    }

    public String getPreLaunchDate() {
        return mSharedPreferences.getString(PRE_LAUNCH_DATE, "");
    }

    public String getNowLaunchDate() {
        SimpleDateFormat sFormat;
        Date date = new Date(System.currentTimeMillis());
        // Uses the default locale and time zone. A new formatter is created on each call, so no
        // formatter instance is shared between threads.
        sFormat = new SimpleDateFormat("yyyy.MM.dd");
        String today = sFormat.format(date);
        return today;
    }

    public void setNowLaunchDate() {
        SimpleDateFormat sFormat;
        Date date = new Date(System.currentTimeMillis());
        sFormat = new SimpleDateFormat("yyyy.MM.dd");
        String today = sFormat.format(date);
        mSharedPreferences.edit().putString(PRE_LAUNCH_DATE, today).commit();
    }



    /**
     * Caller-chosen keys share this file with the fixed keys above. Reusing a key that holds
     * another type, such as CK, makes the typed getter throw ClassCastException.
     */
    public void setPreferenceSet(String tag, boolean flag) {
        mSharedPreferences.edit().putBoolean(tag, flag).commit();
    }

    public boolean getPreferenceSet(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void setLocation(String tag, int location) {
        mSharedPreferences.edit().putInt(tag, location).commit();
    }

    public int getLocation(String tag) {
        return mSharedPreferences.getInt(tag, 0);
    }

    /**
     * The key is chosen by the caller and shares this file's namespace. The result is "" when the
     * key is unset.
     */
    public String getLaunchAd(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void setLaunchAd(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }

    private static final String ApplicationActivate = "ApplicationActivate";
    /**
     * 设置app是否被激活过, true:激活，false:未激活
     */
    public void setAppActivate(boolean activate) {
        mSharedPreferences.edit().putBoolean(ApplicationActivate, activate).commit();
    }

    /**
     * 获取用户是否被激活,true:激活，false:未激活
     */
    public boolean getAppActivate() {
        return mSharedPreferences.getBoolean(ApplicationActivate, false);
    }



}
