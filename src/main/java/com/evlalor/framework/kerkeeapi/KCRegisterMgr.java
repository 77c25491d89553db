/*
 * Binds JavaScript-visible names to native API classes and objects in the bridge, once, when the
 * class is initialised. The static block does the work, so registerClass is empty: calling it only
 * forces class initialisation and therefore the registrations, and later calls do nothing more.
 */
package com.evlalor.framework.kerkeeapi;

import com.cyvarex.kerkee.browser.KCJSBridge;

public class KCRegisterMgr
{
    public static final String kJSObj_commonPage = "commonPage";
    public static final String kJSObj_clientUi = "clientUI";
    public static final String kJSObj_widget = "widget";
    public static final String kJSObj_clientInfo = "clientInfo";
    public static final String kJSObj_cache = "cache";
    public static final String kJSObj_locationApi = "locationApi";
    public static final String kJSObj_safetyApi = "safetyApi";
    public static final String kJSObj_loggerApi = "loggerApi";

    public static void registerClass()
    {
    }

    static
    {
        // Global bridge logging is switched off before any class is registered.
        KCJSBridge.openGlobalJSLog(false);

        //注册KCApi
        KCJSBridge.registClass(kJSObj_widget, KCApiWidget.class);
        KCJSBridge.registClass(kJSObj_clientInfo, KCApiClientInfo.class);
        KCJSBridge.registClass(kJSObj_clientUi, KCApiClientUi.class);
        KCJSBridge.registClass(kJSObj_cache, KCApiCache.class);
        KCJSBridge.registClass(kJSObj_locationApi, KCApiLocation.class);
        KCJSBridge.registClass(kJSObj_safetyApi, KCApiSafety.class);
        KCJSBridge.registClass(kJSObj_loggerApi, KCApiLogger.class);

        //注册Common对象
        KCJSBridge.registObject(new KCCommonPage());

        //注册选择页对象
        KCJSBridge.registObject(new KCApiSelectPage());
    }
}
