/*
 * Holds the fixed text used for analytics reporting: top-level event-id strings, plus nested
 * groups of labels and attribute keys or values for each screen. Every member is a compile-time
 * String constant, so other classes get the value copied in when they are compiled, and changing
 * one means rebuilding every class that reads it. Nested interfaces that extend EventLabel inherit
 * its shared labels, so EventLabelDetailModel.NO_LABEL resolves to "N/A". Nothing here checks the
 * strings; the exact text is what a consumer such as EventManager.event receives.
 */
package com.evlalor.rpo.utils.event;

/**
 * Only constants live here and all are reached statically, as EventId.X or EventId.EventLabel.X.
 * EVENT_ID_CITY_CHANGE_CITY begins with a space, so it never equals
 * EventLabelHomeModel.LABEL_HOME_CHANGE_CITY, even though the rest of the text is the same.
 */
public class EventId {

    /**
     * 点击城市切换按钮
     */
    public static final String EVENT_ID_CITY_CHANGE_CITY = " 切换城市";

    /**
     * 首页总访问量
     */
    public static final String EVENT_ID_HOME_TOTAL_VIEWS = "总访问量";

    /**
     * Same text as EVENT_ID_ONLINE_DETAIL_APPLY, so whichever of the two a caller passes, the
     * string sent is identical and the two cannot be told apart.
     */
    public static final String LABEL_ONLINE_TASK_RECEIVE = "特工详情页_领取任务点击";

    /**
     * 切换城市按钮
     */
    public static final String EVENT_ID_HOME_CHANGE_CITY = "首页_点击城市切换";

    /**
     * 我的tab
     */
    public static final String EVENT_ID_USER_USER_CENTER = "个人中心";

    /**
     * 职位详情页点击咨询商家按钮
     */
    public static final String EVENT_ID_DETAIL_CLICK_CONTACT_COMPANY = "职位详情页_点击咨询商家按钮";

    /**
     * im职位咨询详情页
     */
    public static final String EVENT_ID_DETAIL_CLICK_CONTACT_COMPANY_IM = "IM_职位详情页_在线咨询按钮";

    /**
     * Like many ids here, the text puts an underscore between a page part and an action part.
     */
    public static final String EVENT_ID_DETAIL_CLICK_FAVORITE_BUTTON = "职位详情页_收藏";


    /**
     * Access, save and leave on the resume screen share the 简历_ prefix, so a prefix match on the
     * text finds all three.
     */
    public static final String EVENT_ID_RESUME_ACCESS_RESUME_PAGE = "简历_访问简历界面";
    public static final String EVENT_ID_RESUME_CLICK_SAVE_RESUME_BUTTON = "简历_点击保存简历按钮";
    public static final String EVENT_ID_RESUME_LEAVE_RESUME_PAGE = "简历_离开我的简历界面";

    //    消息tab展示
    public static final String EVENT_ID_MESSAGE_ACCESS_MESSAGE_TAB = "消息tab展示";

    //    打开消息tab中运营人员运营消息的入口点击量
    public static final String EVENT_ID_MESSAGE_CLICK_OPERATIONS_MESSAGE_ITEM = "点击运营消息入口";

    /**
     * The name says login page, but the text is 我的tab, the same as EventLabel.LABEL_CLICK_MY_TAB;
     * what gets reported is the text, not the constant name.
     */
    public static final String EVENT_ID_LOGIN_ACCESS_LOGIN_PAGE = "我的tab";
    public static final String EVENT_ID_LOGIN_CLICK_LOGIN_BUTTON = "登录_点击登录按钮";
    public static final String EVENT_ID_LOGIN_GET_VERIFICATION_CODE_BUTTON = "登录_点击获取验证码按钮";
    public static final String EVENT_ID_LOGIN_NOT_GET_VERIFICATION_CODE_BUTTON = "登录_点击收不到验证码按钮";
    public static final String EVENT_ID_LOGIN_LEAVE_LOGOUT_PAGE = "登录_离开退出界面";

    /**
     * 兼职列表页访问兼职详情页次数
     */
    public static final String EVENT_ID_PARTTIME_LIST_ACCESS_DETAIL_TIMES = "兼职列表页_访问详情页";
    /**
     * Unlike its neighbours, this text has no 兼职列表页_ prefix, so a prefix match on list-page ids
     * does not pick it up.
     */
    public static final String EVENT_ID_PARTTIME_LIST_ACCESS_PARTTIME_TAB = "访问兼职Tab";
    public static final String EVENT_ID_PARTTIME_LIST_PAGE_NUMBER = "兼职列表页_翻页量";
    public static final String EVENT_ID_PARTTIME_LIST_CLICK_FILTER_BUTTON = "兼职列表页_筛选";
    public static final String EVENT_ID_PARTTIME_LIST_DROP_DOWN_REFRESH = "兼职列表页_下拉刷新";
    public static final String EVENT_ID_PARTTIME_LIST_CLICK_PARTTIME_LIST_FILTER_BUTTON = "兼职列表页_筛选器入口点击";

    /**
     * Ends in the same 筛选器入口点击 as the list-page filter entry id above but has a different prefix,
     * so the two stay separate ids.
     */
    public static final String EVENT_ID_HOME_FILTER_MENU_BUTTON = "筛选项_筛选器入口点击";
    public static final String EVENT_ID_HOME_FILTER_MENU = "筛选框_筛选";
    public static final String EVENT_ID_HOME_LIKES_LIST = "猜你喜欢列表";
    /**
     * EventLabelHomeModel.LABEL_HOME_PULL_TO_REFRESH holds only the action part, 下拉刷新, without
     * this 首页_ prefix.
     */
    public static final String EVENT_ID_HOME_PULL_TO_REFRESH = "首页_下拉刷新";
    /**
     * 首页签到
     */
    public static final String EVENT_ID_HOME_SIGN_IN = "首页_签到";

    /**
     * 从首页进入兼职列表页的统计
     */
    public static final String EVENT_ID_HOME_ACCESS_PARTTIME_LIST_PAGE = "首页_访问兼职列表页";

    /**
     * 职位详情页展现量
     */
    public static final String EVENT_ID_PARTTIME_DETAIL_TOTAL_VIEWS = "职位详情页_展现量";
    /**
     * These ids all start with 职位详情页_, as EVENT_ID_DETAIL_CLICK_CONTACT_COMPANY and
     * EVENT_ID_DETAIL_CLICK_FAVORITE_BUTTON do, even though the constant names mix DETAIL and
     * PARTTIME_DETAIL.
     */
    public static final String EVENT_ID_PARTTIME_DETAIL_CLICK_SHARE_BUTTON = "职位详情页_分享";
    public static final String EVENT_ID_PARTTIME_DETAIL_CLICK_SIGNUP_BUTTON = "职位详情页_报名";
    public static final String EVENT_ID_PARTTIME_DETAIL_CLICK_CALL_BUTTON = "职位详情页_点击拨打电话按钮";
    public static final String EVENT_ID_PARTTIME_DETAIL_CLICK_CONFIRM_SIGNUP_BUTTON = "职位详情页_确认报名";
    public static final String EVENT_ID_PARTTIME_DETAIL_CLICK_MORE_ADDRESS = "职位详情页_更多地址";
    public static final String EVENT_ID_PARTTIME_DETAIL_CLICK_CONFIRM_OK_BUTTON = "职位详情页_报名弹层确认点击";
    public static final String EVENT_ID_PARTTIME_DETAIL_CLICK_CONFIRM_CANCEL_BUTTON = "职位详情页_报名弹层取消点击";

    /**
     * 不登陆拦截
     */
    public static final String EVENT_ID_FASTAPPLY_LOGIN = "报名限制页_去登录点击";

    /**
     * Same text as EVENT_ID_ONLINE_SHARE_TARGET_CLICK below, so the two constants send the same
     * id.
     */
    public static final String EVENT_ID_ONLINE_SHARE_CLICK = "特工详情页_分享按钮点击";

    /**
     * A static nested class, so its labels are read as EventId.EventOnLineTask.LABEL_X with no
     * instance; it does not take in EventLabel's constants.
     */
    public static class EventOnLineTask {
        public static final String LABEL_RUKOU = "特工入口";
        public static final String LABEL_CLICK_DATAS = "点击量";
        /**
         * The logged-in text here is 登录, while EventLabelHomeModel and EventLabelDetailModel use
         * 已登录, so values matched by one spelling will not match the other.
         */
        public static final String LABEL_HAS_LOGIN = "登录";
        public static final String LABEL_UNLOGIN = "未登录";
        /**
         * Same text as EventLabel.LABEL_FROM and EventLabelHomeModel.LABEL_HOME_STARTUP_FROM_KEY.
         */
        public static final String LABEL_FROM = "来源";
        public static final String LABEL_SHOWING = "展现时";
        /**
         * For start-up, EventLabelHomeModel uses 启动应用 instead of this text, while both groups use
         * 应用内点击 for in-app clicks.
         */
        public static final String LABEL_SHOW_APP_START = "启动app时默认展现";
        public static final String LABEL_SHOW_CLICK = "应用内点击";
        public static final String LABEL_RECEIVE_CLICK = "点击领取按钮";
        public static final String LABEL_CANCEL_CLICK = "取消按钮";
        public static final String LABEL_CONFIRM_CLICK = "确定按钮";
        public static final String LABEL_LOGIN_STATE = "登录状态";

        /**
         * A key for the share method, with the four platform labels below as its values; the name
         * LABEL_SHARE_MTHOD must be used as spelled.
         */
        public static final String LABEL_SHARE_MTHOD = "分享方式";
        public static final String LABEL_SHARE_WEIXIN = "微信";
        public static final String LABEL_SHARE_QQ = "qq";
        public static final String LABEL_SHARE_FRIENDS = "微信朋友圈";
        public static final String LABEL_SHARE_QQZONE = "qq空间";
    }

    public static final String EVENT_ID_ONLINE_SHARE_TARGET_CLICK = "特工详情页_分享按钮点击";

    /** 特工专区参数[Open] */
    public static final String EVENT_ID_ONLINE_ACESS_TAB = "特工_tab展现";
    public static final String EVENT_ID_ONLINE_DETAIL_APPLY = "特工详情页_领取任务点击";

    /**
     * Interface fields are implicitly public static final, so this label is a compile-time
     * constant just like the class fields.
     */
    public interface LabelOnlineDetail {
        String LABEL_CLICK_APPLY_BUTTON = "按钮点击";
    }

    /** 特工专区参数[Close] */

    /**
     * 其他
     */
    public final static String EVENT_ID_OTHER = "其他";

    /**
     * 通用统计标签
     */
    public interface EventLabel {
        /**
         * Every interface below that extends EventLabel inherits these labels; EventLabelDekModel,
         * EventLabelHomeModel and EventLabelUserCenter do not, so these cannot be reached through
         * their names.
         */
        String LABEL_CLICK_MY_TAB = "我的tab";
        String LABEL_HOME = "首页";
        String LABEL_PREFECTURE = "专区";
        String LABEL_LIST = "列表页";
        String LABEL_TOTAL_VIEWS = "总访问量";
        String LABEL_FROM = "来源";
        String LABEL_DANBAO = "商家担保专区";
        String LABEL_CLICK_JOB_LIST_BUTTON = "点击导航栏兼职列表按钮";
        String LABEL_CLICK_BACK_BUTTON = "点击界面返回按钮";
        /**
         * EventLabelResumeModel.LABEL_RESUME_DEVICE_BACK repeats this same text under its own
         * name, as LABEL_RESUME_SOFT_BACK does for LABEL_CLICK_BACK_BUTTON.
         */
        String LABEL_CLICK_DEVICE_BACK_BUTTON = "Device Back key";
        String LABEL_CLICK_SIGNUP_JOIN_BUTTON = "点击报名参加";
        /**
         * A non-empty label for events with nothing specific to label. EventManager.event(eventId,
         * label, params...) returns without sending when the label is empty, and
         * TextUtils.isEmpty("N/A") is false, so passing NO_LABEL lets the attributes through.
         */
        String NO_LABEL = "N/A";
    }

    /**
     * 简历界面统计常量
     */
    public interface EventLabelResumeModel extends EventLabel {
        //未填项
        String LABEL_RESUME_UN_WRITE_KEY = "未填项";

        //全部已填写
        String LABEL_RESUME_ALL_WRITE = "全部已填写";

        //真实姓名
        String LABEL_RESUME_REAL_NAME_KEY = "真实姓名";
        /**
         * The value for an unfilled name, set beside LABEL_RESUME_REAL_NAME_KEY; the birthday
         * constants below have the same _KEY and _NO shape.
         */
        String LABEL_RESUME_REAL_NAME_NO = "真实姓名未填写";

        //出生年月
        String LABEL_RESUME_BIRTHDAY_KEY = "出生年月";
        String LABEL_RESUME_BIRTHDAY_NO = "出生年月未填写";

        //校验失败
        String LABEL_RESUME_CHECK_FAILED_KEY = "校验失败";

        //点击界面返回按钮
        String LABEL_RESUME_SOFT_BACK = "点击界面返回按钮";

        //Device Back key
        String LABEL_RESUME_DEVICE_BACK = "Device Back key";

        //保存成功
        String LABEL_RESUME_SAVE_SUCCESS = "保存成功";

        //保存失败
        String LABEL_RESUME_SAVE_FAILED = "保存失败";

        //登录界面
        String LABEL_RESUME_LOGIN_PAGE = "登录界面";

        // 简历状态
        String LABEL_RESUME_STATUS_KEY = "简历状态";
        // 第一次填写
        String LABEL_RESUME_STATUS_VALUE_FIRST = "第一次填写";
        // 修改
        String LABEL_RESUME_STATUS_VALUE_CHANGED = "修改";
    }

    /**
     * 登录界面统计常量
     */
    public interface EventLabelLoginModel extends EventLabel {
        /**
         * Same text, 校验失败, as EventLabelResumeModel.LABEL_RESUME_CHECK_FAILED_KEY, under a
         * different name.
         */
        String LOGIN_FAILED_KEY = "校验失败";
        String LABEL_LOGIN_LOGIN_SUCCESS = "登录成功";
        String LABEL_LOGIN_LOGIN_FAILED = "登录失败";
        String LABEL_LOGIN_CONFIRM_CALL = "确认拨打电话";
        String LABEL_LOGIN_CANCEL_CALL = "取消拨打电话";
    }

    /**
     * Dek统计常量
     */
    public interface EventLabelDekModel {
        /**
         * This interface does not extend EventLabel, so NO_LABEL and the other shared labels are
         * not members here.
         */
        String LABEL_DEK_FAILED = "失败";
        String LABEL_DEK_SUCCESS = "成功";
        String LABEL_DEK_FILE_SUCCESS = "dek文件更新成功";
        String LABEL_DEK_FILE_FAILED = "dek文件更新失败";
        String LABEL_DEK_UPGRADE_SUCCESS = "dek更新成功";
        String LABEL_DEK_UPGRADE_FAILED = "dek更新失败";
    }

    /**
     * 筛选标签常量
     */
    public interface EventLabelPartTimeListModel extends EventLabel {
        /**
         * The public static final modifiers add nothing in an interface; these behave exactly like
         * the bare declarations in the other interfaces.
         */
        public static final String LABEL_PARTTIME_CITY_BUTTON = "区域";
        public static final String LABEL_PARTTIME_JOB_TYPE_BUTTON = "职位类型";
        /**
         * These tab words reappear inside EventLabelHomeModel's 点击首页…按钮 labels, so home and list
         * values differ in text even for the same tab.
         */
        public static final String LABEL_PARTTIME_ALL_PARTTIME = "全部兼职";
        public static final String LABEL_PARTTIME_NEARBY_PARTTIME = "附近兼职";
        public static final String LABEL_PARTTIME_EVLALOR_PAY = "斗米直付";
        public static final String LABEL_PARTTIME_URGENT_PAYING = "高薪急聘";
        public static final String LABEL_PARTTIME_LABEL_FILTER_BUTTON = "筛选";
        public static final String LABEL_PARTTIME_ORDER_BUTTON = "推荐排序";
    }

    /**
     * This interface does not extend EventLabel; LABEL_HOME_KEY holds the same text, 首页, as
     * EventLabel.LABEL_HOME.
     */
    public interface EventLabelHomeModel {
        public static final String LABEL_HOME_HAS_LOGIN = "已登录";
        public static final String LABEL_HOME_NOT_LOGIN = "未登录";
        public static final String LABEL_HOME_CHANGE_CITY_BUTTON = "点击城市切换入口";
        public static final String LABEL_HOME_CLICK_ALL_PARTTIME_BUTTON = "点击首页全部兼职按钮";
        public static final String LABEL_HOME_CLICK_NEARBY_PARTTIME_BUTTON = "点击首页附近兼职按钮";
        public static final String LABEL_HOME_CLICK_EVLALOR_PAY_BUTTON = "点击首页斗米直付按钮";
        public static final String LABEL_HOME_CLICK_URGENT_PAYING_BUTTON = "点击首页高薪急聘按钮";
        public static final String LABEL_HOME_CLICK_BOTTOM_MORE_BUTTON = "点击猜你喜欢列表底部更多按钮";
        public static final String LABEL_HOME_CLICK_MORE_BUTTON = "点击更多进入";
        public static final String LABEL_HOME_CHANGE_CITY = "切换城市";
        public static final String LABEL_HOME_LOGIN_STATE_BUTTON = "登录状态";
        /**
         * By their names, the _KEY constants here are attribute keys: the login status key goes
         * with LABEL_HOME_HAS_LOGIN or LABEL_HOME_NOT_LOGIN, and the startup source key goes with
         * the two STARTUP_FROM_START values.
         */
        public static final String LABEL_HOME_LOGIN_STATUS_KEY = "状态";
        public static final String LABEL_HOME_STARTUP_FROM_KEY = "来源";
        public static final String LABEL_HOME_STARTUP_FROM_START_ICON = "启动应用";
        public static final String LABEL_HOME_STARTUP_FROM_START_OTHER = "应用内点击";
        public static final String LABEL_HOME_KEY = "首页";
        public static final String LABEL_HOME_PULL_TO_REFRESH = "下拉刷新";
        public static final String LABEL_HOME_FILTER_JOB_TYPE_KEY = "筛选职位类型";
        public static final String LABEL_HOME_FILTER_KEY = "筛选";
        public static final String LABEL_HOME_FILTER_ORDER_KEY = "排序类别";
        public static final String LABEL_HOME_STARTUP__SOURCE__BUTTON = "展现来源";
        public static final String LABEL_HOME_DETAIL_CLICK_TITMES_BUTTON = "职位详情点击量";
    }

    /**
     * Extends EventLabel, so LABEL_FROM, NO_LABEL and the rest are members here alongside this
     * interface's own labels.
     */
    public interface EventLabelDetailModel extends EventLabel {
        // 点击报名
        public static final String KEY_SIGNUP = "点击报名";
        // 按钮总点击数
        public static final String LABEL_PARTTIME_DETAI_CLICK_SHARE_BUTTON_TIMES = "按钮总点击数";
        public static final String LABEL_PARTTIME_DETAIL_SHARED_SUCCESS = "分享成功";
        public static final String LABEL_PARTTIME_DETAIL_SHARED_FAILED = "分享失败";
        // 报名按钮点击量
        public static final String LABEL_PARTTIME_DETAI_CLICK_SIGNUP_TIMES = "报名按钮点击量";
        // 点击报名按钮
        public static final String LABEL_PARTTIME_DETAI_CLICK_SIGNUP_BUTTON = "点击报名按钮";
        // 登录状态
        public static final String LABEL_PARTTIME_DETAI_LOGIN_PAGE = "登录界面";
        /**
         * 已登录 and 未登录 here, and 登录用户 and 未登录用户 below, are two separate sets of login-state values
         * on the detail page.
         */
        public static final String LABEL_PARTTIME_DETAIL_LOGGED = "已登录";
        public static final String LABEL_PARTTIME_DETAI_NOT_LOGGED = "未登录";
        // 报名用户
        public static final String LABEL_PARTTIME_DETAI_LOGGED_USER = "登录用户";
        public static final String LABEL_PARTTIME_DETAI_NOT_LOGGED_USER = "未登录用户";
        // 简历界面
        public static final String LABEL_PARTTIME_DETAI_RESUME_PAGE = "简历界面";
        // 拨打电话
        public static final String LABEL_PARTTIME_DETAIL_CLICK_DIAL = "拨打电话";
        // 详情页
        public static final String KEY_DETAIL = "详情页";
        // 收藏
        public static final String LABEL_ADD_FAVORITE = "点击收藏";
        public static final String LABEL_REMOVE_FAVORITE = "取消收藏";
        // 复制电话
        public static final String LABEL_COPY = "点击复制";
        public static final String LABEL_CANCEL_COPY = "点击取消";
        //点击量
        public static final String LABEL_CLICK = "点击按钮";
        /**
         * Same text, 点击量, as EventOnLineTask.LABEL_CLICK_DATAS, while LABEL_CLICK above is a
         * different string, 点击按钮.
         */
        public static final String LABEL_NUMBER_OF_CLICKS = "点击量";

        //拨打电话
        public static final String LABEL_CALL_COMPANY = "拨打电话";

        //点击咨询商家
        public static final String KEY_LABEL_CONTACT_COMPANY = "点击咨询商家";
        /**
         * Differs from KEY_LABEL_CONTACT_COMPANY only by the missing leading 点击. Likewise,
         * LABEL_CALL_COMPANY and LABEL_PARTTIME_DETAIL_CLICK_DIAL are both 拨打电话 and cannot be told
         * apart once sent.
         */
        public static final String KEY_LABEL_CONTACT_COMPANY_2 = "咨询商家";
    }
    /**
     * LABEL_MESSAGE_TOTAL_VIEWS repeats the inherited LABEL_TOTAL_VIEWS text under a new name;
     * both resolve to 总访问量.
     */
    public interface EventLabelMessageModel extends EventLabel{

        //登录与未登录
        String LABEL_MESSAGE_HAS_LOGGED = "登录";
        /**
         * The logged-out value to go with LABEL_MESSAGE_HAS_LOGGED; the name
         * LABL_MESSAGE_NO_SIGNED must be used as spelled.
         */
        String LABL_MESSAGE_NO_SIGNED = "未登录";
        //总访问量
        String LABEL_MESSAGE_TOTAL_VIEWS = "总访问量";
        //访问职位通知页面
        String LABEL_MESSAGE_JOB_NOTICE_MESSAGE_PAGE = "访问职位通知页面";
    }
    /**
     * 用户中心按钮点击统计
     */
    public interface EventLabelUserCenter {
        //访问量
        String LABEL_USERCENTER_TOTAL_VIEWS = "访问量";
        //点击我的简历按钮
        String LABEL_USERCENTER_CLICK_MYRESUME_BUTTON = "点击我的简历";
        // 点击我的兼职按钮
        String LABEL_USERCENTER_CLICK_MY_PARTTIME_BUTTON = "点击我的兼职";
        // 点击我的钱包按钮
        String LABEL_USERCENTER_CLICK_MY_WALLET_BUTTON = "点击我的钱包";
        // 点击推荐有奖按钮
        String LABEL_USERCENTER_CLICK_RECOMMEND_BUTTON = "点击推荐有奖";
    }

    /**
     * Declares nothing of its own, so every constant reached through EventLabelCity comes from
     * EventLabel.
     */
    public interface EventLabelCity extends EventLabel{

    }
}
