/*
 * Handles the H5 user-center page (UCPage): it reacts when a resume is completed, and it opens a
 * school-name picker by dispatching an app URI.
 */
package com.evlalor.rpo.kerkeeapi;

import android.content.Intent;

import com.evlalor.framework.kerkeeapi.KCPage;
import com.evlalor.rpo.activity.ucenter.MiniResumeActivity;
import com.evlalor.rpo.event.UserCenterDataEvent;
import com.evlalor.rpo.utils.DLog;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.webview.KCWebView;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

import io.rong.eventbus.EventBus;

public class KCPageUC extends KCPage {
    private static final String TAG = "KCPageUC";

    /*
     * UCPage.getOptions()
     */
    @Override
    public void getOptions(final KCWebView aWebView, KCArgList aArgList) {
    }

    /*
     * UCPage.resumeComplete({
     *   status:true
     *   resumeCredit：80.0
     * })
     */
    public static void resumeComplete(KCWebView aWebView, KCArgList aArgList) {
        DLog.d(TAG, "resumeComplete" + aWebView.getContext().toString());
        // status tells whether the resume is full. A MiniResumeActivity host is notified either
        // way, and a full resume also posts a UserCenterDataEvent on the default EventBus. Every
        // call ends by broadcasting action_user_info_change from the web view's context.
        boolean isResumeFull = aArgList.getBoolean("status");
        aArgList.getString("resumeCredit");
        if (aWebView.getContext() instanceof MiniResumeActivity) {
            MiniResumeActivity activity = (MiniResumeActivity) aWebView.getContext();
            activity.onResumeComplete(isResumeFull);
        }
        if (isResumeFull) {
            EventBus.getDefault().post(new UserCenterDataEvent(""));
        }
        Intent intent = new Intent("action_user_info_change");
        aWebView.getContext().sendBroadcast(intent);
    }


    /*
     * UCPage.selectSchoolName()
     */
    public static void selectSchoolName(KCWebView aWebView, KCArgList aArgList) {
        // The dispatcher resolves the select-school URI against the web view's context.
        KCUriDispatcher.dispatcher("doumirpo://selectSchoolName", aWebView.getContext());
    }

    @Override
    public String getJSObjectName() {
        return "UCPage";
    }

}
