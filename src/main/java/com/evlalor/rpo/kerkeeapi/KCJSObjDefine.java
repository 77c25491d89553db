/*
 * Holds the fixed names, one per constant, for the objects that bridge code exposes to page
 * scripts. Each value is an exact string, so changing one renames that object for all code that
 * uses the constant.
 */
package com.evlalor.rpo.kerkeeapi;

public class KCJSObjDefine
{
	public static final String kJSObj_platform = "platform";
	public static final String kJSObj_clientInfo = "clientInfo";
	/**
	 * The value, cityApi, differs from the constant name; code matches on the value.
	 */
	public static final String kJSObj_cityPage = "cityApi";
	public static final String kJSObj_indexPage = "indexPage";
	public static final String kJSObj_detailPage = "detailPage";
	public static final String kJSObj_favoritePage = "favoritePage";
	/**
	 * The value is spelled preferencesPage, unlike the constant name.
	 */
	public static final String kJSObj_prefrencesPage = "preferencesPage";
	public static final String kJSObj_earnScore = "earnScorePage";
	public static final String kJSObj_socialApi = "socialApi";
	public static final String kJSObj_messagePage = "msgPage";
	public static final String kJSObj_ucenterPage = "UCPage";
	public static final String kJSObj_ucenterApi = "UCApi";
	public static final String kJSObj_jobApi = "jobApi";
	public static final String kJSObj_searchPage = "searchPage";
	public static final String kJSObj_settingsApi = "settingsApi";
	public static final String kJSObj_prefecturePage = "prefecturePage";
	public static final String kJSObj_cache = "cache";
	public static final String kJSObj_widget = "widget";
	public static final String kJSObj_deviceapi = "deviceApi";
	public static final String kJSObj_clientUi = "clientUI";
	public static final String kJSObj_listPage = "listPage";
	/**
	 * The value is lg_indexPage, in the same form as the ol_ names below.
	 */
	public static final String kJSObj_enterpriseGuaranteeHome = "lg_indexPage";
    public static final String kJSObj_ol_indexPage = "ol_indexPage";
    public static final String kJSObj_ol_detailPage = "ol_detailPage";
    public static final String kJSObj_ol_submitPage = "ol_submitPage";

}
