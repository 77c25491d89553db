package com.evlalor.rpo.utils;

/**
 * Collects shared string constants in nested holder classes: key names under PrefKey and intent
 * action strings under Action. Top-level constants name preference files, ad identifiers and the
 * app folder. Nothing here holds state; other code reads these values, as AppSettingManager does
 * with APP_SETTING.
 */
public class Constants {

    public static class PrefKey {

        public static final String CHANNEL_ID = "channelID";

        /**
         * This holds the same text as the top-level IS_FIRST_START, so either constant names the
         * same stored key.
         */
        public static final String IS_FIRST_START = "isFirstStart";

        public static final String KEY_IS_BACKGROUND = "isBackGround";

        public static final String KEY_MESSAGE_NOT_READ_COUNT = "messageNotReadCount";

        public static final String KEY_MESSAGE_IM_NOT_READ_COUNT = "messageImNotReadCount";

        public static final String KEY_USER_ID = "userId";

        public static final String GJ_Update_Info = "gj_update_info";

        public static final String IS_FIRST_SHOW_UPDATE = "is_first_show_update";

        public static final String LAST_TIME_CANCEL = "last_time_cancel";

        public static final String KEY_NORMAL_SHOW_UPGRADE = "normalUpgradeVersion";

        public static final String KEY_7DAYS_SHOW_UPGRADE = "7daysUpgradeVersion";

        public static final String VERSION_CODE = "versionCode";

        public static final String NEW_VERSION_STATE = "newVersionState";

        public static final String NEW_VERSION_URL = "newVersionUrl";

        public static final String KEY_NUMBER_OF_DAYS_FOR_UPGRADE = "DaysForUpgrade";

        public static final String INSTALL_ID = "installId";

        /**
         * DEFAULT_INSTALL_ID and DEFAULT_VALUE are strings, so any code that compares against them
         * must compare text, not numbers.
         */
        public static final String DEFAULT_INSTALL_ID = "-0";

        public static final String DEFAULT_VALUE = "-100";

        public static final String KEY_BEGIN_BACKGROUND_TIME = "begin_background_time";

        public static final String KEY_MIPUSH_REGID = "MIPUSH_REGID";

        public static final String KEY_UPLOAD_APP_INFO_TIME = "upLoadAppInfoTime";

        public static final String KEY_REG_INVITATION = "reg_invitation";

        public static final String KEY_JOB_INVITATION = "job_invitation";
    }

    /**
     * Intent action strings; receivers match broadcasts on these exact values, so changing one
     * means changing every sender and filter that uses it.
     */
    public static class Action {
        public static final String JIANZHI_INTNET_ACTION_UPDATE_MESSAGE_COUNT_FORM_SERVER = "jianzhi.intent.action.UPDATE_NOTIFICATION_MESSAGE_FROM_SERVER";
        public static final String JIANZHI_INTENT_ACTION_LOGIN = "jianzhi.intent.action.LOGIN";
        public static final String JIANZHI_INTENT_ACTION_SHARE = "jianzhi.intent.action.SHARE";
        public static final String JIANZHI_INTENT_ACTION_NOTIFICATION_MESSAGE = "jianzhi.intent.action.NOTIFICATION_MESSAGE";
    }

    /**
     * Category declares no members.
     */
    public static class Category {
    }

    /**
     * The name of the SharedPreferences file that AppSettingManager opens in private mode;
     * renaming it starts from an empty file and loses saved settings.
     */
    public static final String APP_SETTING = "appSetting";
    public static final String SCORE_FILE = "score";

    /**
     * 广告 AppId
     */
    public static final String APPID = "YOUR_APP_ID";
    /**
     * 启动页广告位Id
     */
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";

    /**
     * 应用轮循页广告位Id
     */
    public static final String BannerPosID = "YOUR_BANNER_POS_ID";


    /**
     * SharePreference KEY
     */
    public static final String IS_FIRST_START = "isFirstStart";

    /** APP文件夹名 **/
    public static final String APP_FILE = "jianZhi";
}
