/*
 * Forwards a behavior-log string from JavaScript to LogMgr as BehaviorLog, choosing between queued
 * and immediate posting by the optional numeric type.
 */
package com.evlalor.framework.kerkeeapi;

import android.text.TextUtils;
import android.util.Log;

import com.evlalor.framework.log.LogMgr;
import com.evlalor.framework.log.LogType;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.webview.KCWebView;

public class KCApiLogger
{
    /*
    * 增加行为数据日志，参数为js格式的json字符串
    */
    public static void addLog(KCWebView aWebView, KCArgList aArgList)
    {
        String logInfo = aArgList.getString("log");
        // When the type argument is absent it defaults to 0, which is queued.
        int logType = 0;
        if (aArgList.has("type"))
            logType = aArgList.getInt("type");


        // An empty or null log is only written to the debug log and never reaches LogMgr.
        if (TextUtils.isEmpty(logInfo))
            Log.d("addLog", "log can't null");
        else
        {
            // Types 0, 1 and 2 are queued, 3 is posted now, and any other value is ignored.
            switch (logType)
            {
                case 0:
                case 1:
                case 2:
                    LogMgr.getInstance().addLog(LogType.BehaviorLog, logInfo);
                    break;
                case 3:
                    LogMgr.getInstance().postLogNow(LogType.BehaviorLog, logInfo);
                    break;
            }
        }
    }
}
