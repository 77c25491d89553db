/*
 * Settings handlers for the JS bridge. They start an app update check, read and write the IM
 * notification status held by the UCenterDataManger singleton, and report a display flag to JS.
 * Each handler except the update check answers through the given callbackId.
 */
package com.evlalor.rpo.kerkeeapi;

import android.app.Activity;

import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.utils.UpgradeUtil;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

import java.util.HashMap;

import org.json.JSONObject;

public class KCApiSettings {

    /**
     * Sends no callback to JS; any result depends on UpgradeUtil.
     */
    public static void checkAPPUpdate(KCWebView aWebView, KCArgList aArgList) {
        UpgradeUtil.checkUpdate();
    }

    public static void setIMNotifyStatus(KCWebView aWebView, KCArgList aArgList) {
        Activity mActivity = (Activity) aWebView.getContext();
        String cid = aArgList.getString("callbackId");
        String status = aArgList.getString("status");

        HashMap<String, String> callBack = new HashMap<>();
        // A null or non-numeric status throws NumberFormatException, and then no callback is sent.
        // Otherwise the reply is always status "1".
        UCenterDataManger.getInstance().setIMStatus(Integer.valueOf(status));
        callBack.put("status", "1");
        KCJSBridge.callbackJS(aWebView, cid, new JSONObject(callBack));
    }

    public static void getIMNotifyStatus(KCWebView aWebView, KCArgList aArgList) {
        String cid = aArgList.getString("callbackId");
        HashMap<String, String> callBack = new HashMap<>();
        // The stored integer is returned as a decimal string, for example 1 becomes "1".
        callBack.put("status", String.valueOf(UCenterDataManger.getInstance().getIMStatus()));
        KCJSBridge.callbackJS(aWebView, cid, new JSONObject(callBack));
    }

    public static void getSettingsOfAppReview(KCWebView aWebView, KCArgList aArgList) {
        String cid = aArgList.getString("callbackId");
        HashMap<String, String> callBack = new HashMap<>();
        String display = UCenterDataManger.getInstance().getDisplayTeGong();
        // The stored display value is passed through unchanged under the key isShowYYZQ.
        callBack.put("isShowYYZQ", display);
        KCJSBridge.callbackJS(aWebView, cid, new JSONObject(callBack));
    }


}
