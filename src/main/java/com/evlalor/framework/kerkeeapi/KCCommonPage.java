/*
 * A page bridge object reporting itself as commonPage, whose getOptions answers the callbackId
 * argument with an empty JSON object.
 */
package com.evlalor.framework.kerkeeapi;

import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

import org.json.JSONObject;

class KCCommonPage extends KCPage
{
    @Override
    public void getOptions(KCWebView aWebView, KCArgList aArgList)
    {
        String id = aArgList.getString("callbackId");
        JSONObject joRet = new JSONObject();
        KCJSBridge.callbackJS(aWebView, id, joRet);
    }

    @Override
    public String getJSObjectName() {
        return "commonPage";
    }
}
