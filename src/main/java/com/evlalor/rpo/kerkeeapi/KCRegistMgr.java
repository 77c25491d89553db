/*
 * Registers the bridge API classes and page objects with KCJSBridge from a static initialiser,
 * after turning the global JS log off.
 */
package com.evlalor.rpo.kerkeeapi;

import com.cyvarex.kerkee.browser.KCJSBridge;

public class KCRegistMgr
{
	// 调用此方法以触发静态注册
	public static void registClass()
	{

	}

	/**
	 * registClass has an empty body. Calling it only forces this class to load, which runs this
	 * block once, and later calls do nothing.
	 */
	static
	{
		KCJSBridge.openGlobalJSLog(false);
		
		// 注册接口列表
		KCJSBridge.registClass("widget", KCApiWidget.class);
		KCJSBridge.registClass("clientInfo", KCApiClientInfo.class);
		
		// Page objects are registered as instances with no name argument. Each page class in this
		// document returns its JS name from getJSObjectName.
		KCJSBridge.registObject(new KCPageIndex());
		KCJSBridge.registObject(new KCPageMsg());
		KCJSBridge.registObject(new KCPageDetail());
		KCJSBridge.registObject(new KCPageUC());
		KCJSBridge.registObject(new KCPageFavorite());
		KCJSBridge.registObject(new KCPageSearch());
		KCJSBridge.registObject(new KCPagePreferences());
		
		KCJSBridge.registClass("cityApi", KCApiCity.class);
		KCJSBridge.registClass("settingsApi", KCApiSettings.class);
		KCJSBridge.registClass("clientUI", KCClientUi.class);
		KCJSBridge.registClass("UCApi", KCApiUC.class);
		KCJSBridge.registClass("cache", KCCache.class);
		KCJSBridge.registClass("loggerApi", KCApiLogger.class);
		KCJSBridge.registClass("locationApi", KCApiLocation.class);
	}
}
