/*
 * Stores an AppSetting's single stoptegong integer in the private SharedPreferences file named by
 * Constants.APP_SETTING and reads it back. A lazily created singleton opens that file once and
 * reuses it.
 */
package com.evlalor.rpo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.domain.AppSetting;

public class AppSettingManager {

    private static final String TAG = "AppSettingManager";

    public static final String STOP_TEGONG = "stopTegGng";

    private SharedPreferences mSharedPreferences;

    private static AppSettingManager mAppSettingManager = null;

    private AppSettingManager() {
        mSharedPreferences = JZAppConfig.getAppContext().getSharedPreferences(Constants.APP_SETTING, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance and one
     * preferences handle.
     */
    public synchronized static AppSettingManager getInstance() {
        if (mAppSettingManager == null) {
            mAppSettingManager = new AppSettingManager();
        }
        return mAppSettingManager;
    }

    public boolean setAppSetting(AppSetting appSetting) {
        boolean isSucc = false;

        // commit() writes synchronously and returns whether the write succeeded, and that result
        // is returned to the caller.
        isSucc = mSharedPreferences.edit().putInt("stopTeGong", appSetting.stoptegong).commit();

        return isSucc;
    }

    public AppSetting getAppSetting() {
        AppSetting appSetting = new AppSetting();
        // Falls back to 1 when nothing has been saved yet, so a fresh install reports stoptegong
        // as 1.
        appSetting.stoptegong = mSharedPreferences.getInt("stopTeGong",1);
        return appSetting;
    }
}
