/*
 * Holds string constants used as Intent action names and an extra key for app-wide broadcasts,
 * plus two int codes, 1 for login and 2 for logout. Senders and receivers must use these exact
 * strings, because actions match on their value.
 */
package com.evlalor.rpo.utils;

public class EvlalorAction {

    public static final String USER_STATUS_KEY = "userStatus";
    // 未读消息数更新红点
    public static final String EVLALOR_UPDATE_REDDOT_COUNT = "com.evlalor.action.unread.UPDATE_RED_DOT_COUNT";

    /**
     * Uses the prefix "com.evlalor.rpo_action" instead of the "com.evlalor.action" shared by the
     * other actions, so a filter built from that common prefix will not match it.
     */
    public static final String EVLALOR_ACTION_USER_STATUS = "com.evlalor.rpo_action.USER_STATUS";

    public static final int LOGIN_ACTION = 1;
    public static final int LOGOUT_ACTION = 2;

    // 登录
    public static final String EVLALOR_LOGIN_FINISHED_ACTION = "com.evlalor.action.EVLALOR_LOGIN_FINISHED_ACTION";
    public static final String EVLALOR_REFRESH_APPLY_LIST_ACTION = "com.evlalor.action.EVLALOR_REFRESH_APPLY_LIST_ACTION";

    // 更新用户信息
    public static final String EVLALOR_UPDATE_USERINFO = "com.evlalor.action.EVLALOR_UPDATE_USERINFO";

    // 收藏职位
    public static final String EVLALOR_JOB_COLLECT_ACTION = "com.evlalor.action.EVLALOR_JOB_COLLECT_ACTION";

    /**
     * The value ends in EVLALOR_FINISH_LOGIN, not the constant's name; match on the value.
     */
    public static final String EVLALOR_FINISH_LOAD_USERINFO = "com.evlalor.action.EVLALOR_FINISH_LOGIN";
    // 小米推送注册结果
    public static final String MI_PUSH_REGISTER_RESULT = "com.evlalor.action.MI_PUSH_REGISTER_RESULT";
}
