/*
 * Native handlers for the widget JS object; toast reads the info argument and shows it for a short
 * time.
 */
package com.evlalor.framework.kerkeeapi;

import android.text.TextUtils;
import android.widget.Toast;

import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.webview.KCWebView;

/**
 * JS对象widget
 */
public class KCApiWidget {

    /**
     * 弹出toast，参数info为显示的文字
     */
    public static void toast(KCWebView aWebView, KCArgList aArgList) {
        String info = aArgList.getString("info");
        // A missing or empty info shows nothing.
        if (!TextUtils.isEmpty(info)) {
            Toast.makeText(aWebView.getContext(), info, Toast.LENGTH_SHORT).show();
        }
    }
}
