/*
 * Extends the framework's KCApiWidget with more static JS bridge handlers. KCApiUC's calls to
 * KCApiWidget.toast resolve here to the method inherited from that base class. Each handler takes
 * the web view and a KCArgList and casts the web view's context to BaseActivity. The two
 * deprecated handlers only check or parse their arguments, while callBrowser hands a URL to an
 * external viewer.
 */
package com.evlalor.rpo.kerkeeapi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.rpo.R;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.webview.KCWebView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * KERKEE API 扩展 部分
 */
public class KCApiWidget extends com.evlalor.framework.kerkeeapi.KCApiWidget {
    private static final String TAG = "KCApiWidget";

    /**
     * JS回调接口
     */
    public interface CallbackJS {
        /**
         * Receives a JavaScript source string to run as a callback.
         */
        public void callBackJS(String script);
    }


    /**
     * 该方法已废弃，分享内容为空时提示
     */
    @Deprecated
    public static void share(KCWebView aWebView, KCArgList aArgs) {
        // The context must be a BaseActivity. The handler only toasts when "shareData" is missing
        // or empty; non-empty data causes no action here.
        BaseActivity activity = (BaseActivity) aWebView.getContext();
        if (activity != null) {
            String shareData = aArgs.getString("shareData");
            if (TextUtils.isEmpty(shareData)) {
                ToastUtil.showToast(activity.getApplicationContext(),
                        activity.getApplicationContext().getString(R.string.fail_to_get_share_content));
            }
        }

    }

    /**
     * 已废弃
     */
    @Deprecated
    public static void showPicker(KCWebView aWebView, final KCArgList aArgs) {
        if (aArgs != null) {
            try {
                /* 参数解析 */
                String callbackId = aArgs.getString("callbackId");
                // "data" is a JSON string whose "data1" field is itself a JSON array string,
                // decoded by Gson into List<String>. optString returns "" when "data1" is absent.
                // A malformed "data" is caught and logged.
                String s = aArgs.getString("data");
                JSONObject object = new JSONObject(s);
                String strArray = object.optString("data1");
                Gson gson = new Gson();
                Type type = new com.google.gson.reflect.TypeToken<List<String>>() {
                }.getType();
                ArrayList<String> cityList = gson.fromJson(strArray, type);

            } catch (JSONException e) {
                DLog.e(TAG, e);
            }
        }
    }

    /**
     * 使用浏览器打开
     */
    public static void callBrowser(KCWebView aWebView, KCArgList aArgs) {
        if (aArgs != null) {
            BaseActivity activity = (BaseActivity) aWebView.getContext();
            if (activity != null) {
                String url = aArgs.getString("visitUrl");
                // A missing or empty "visitUrl" returns silently without starting anything.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
                // application context rather than an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    // If no installed app can handle the URL, ActivityNotFoundException is logged
                    // and the page gets no feedback.
                    activity.getApplicationContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DLog.e(TAG, e);
                }
            }
        }
    }

}
