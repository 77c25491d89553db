/*
 * Holds the relative page paths of the app's H5 web pages, plus a test host string and a switch
 * for native test mode. Each path starts with a slash, so it can be appended directly to a host
 * string that has no trailing slash.
 */
package com.evlalor.rpo.config;

public class H5Config {
    public static final String H5INDEX = "/index.html"; //首页
    public static final String H5DETAIL = "/detail.html"; //详情页
    public static final String H5FASTAPPLY = "/rapidly-apply.html"; // 快速报名
    public static final String H5APPLYSUCCESS = "/apply-success.html"; // 报名成功
    public static final String H5JOBSUMMARY = "/jobsummary.html";//职位简介页
    public static final String H5INVITECODE = "/invitecode.html";  // 邀请页
    public static final String H5JOBADDRESS = "/jobaddress.html";  // 地址列表页


    // 编辑简历
    public static final String H5_MINI_USER_RESUME = "/sim_resume.html";
    /**
     * Full resume page, separate from the simplified resume path declared just above.
     */
    public static final String H5UserResume = "/resume.html";
    public static final String H5UserSettings = "/settings.html";
    public static final String H5UserRegister = "/register.html";
    public static final String H5UserPreferenceList = "/msg-preference-list.html";
    public static final String H5UserResetPassword = "/reset.html";
    public static final String H5Search = "/search.html";
    public static final String H5CITY = "/city.html";
    public static final String H5LOGIN = "/login.html";

    //消息相关
    public static final String H5JOBMSGLIST = "/msg-sys-list.html";   //求职中心工作消息列表
    public static final String H5OPERATIONMSGLIST = "/operationsmsglist.html";  //求职中心运营消息列表
    public static final String H5JOBTYPESELECT = "/preferences-job-type-select.html";  //求职中心编辑工作类型

    public static final String H5ACCOUNT = "/account.html";  //我的钱包

    /**
     * Not final, unlike the page paths, so other code can reassign this test host at runtime.
     */
    public static String APP_H5_TEST = "http:/192.168.13.37:3001";
    /**
     * Mutable flag that starts as false; nothing in this class reads or changes it.
     */
    public static boolean isH5NativeTest = false;
}
