/*
 * Routes a URD action to NativeH5Activity with a default operations-message page. While it builds
 * the launch intent, it copies an optional messageType parameter from the action's metadata onto
 * the page URL as a query parameter and records a page view.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;
import android.text.TextUtils;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;
import com.cyvarex.kernet.uri.KCNameValuePair;

public class OperationsMsgListAction extends KCBaseUrdAction<NativeH5Activity> {
    public static final String TAG = "OperationsMsgListAction";

    @Override
    public String defaultH5Path() {
        return "/operationsmsglist.html";
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV", true);
        String h5Url = intent.getStringExtra("extraLoadUrl");

        String message_type = null;
        // Keys are compared without case, so "MessageType" also matches, and a later match
        // overwrites an earlier one; with no match message_type stays null and the URL is left as
        // it was.
        for (KCNameValuePair pair : kcUrdMetaData.getParams()){
            if (pair.mKey.equalsIgnoreCase("messageType")){
                message_type ="messageType=" + pair.mValue;
            }
        }

        if (!TextUtils.isEmpty(message_type)){
            // Picks the separator: "/operationsmsglist.html" with messageType 3 becomes
            // "/operationsmsglist.html?messageType=3", while a URL already holding "?a=1" gets
            // "&messageType=3" appended.
            if (h5Url.contains("?")){
                h5Url += "&" + message_type;
            }else {
                h5Url += "?" + message_type;
            }
        }

        intent.putExtra("extraLoadUrl", h5Url);
        LogHelper.addPV("/rpo/message/xtxx");
    }
};
