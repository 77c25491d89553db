/*
 * Bridge handlers that a web page calls through the kerkee JS bridge. One reports the app's
 * version name, build code and channel back to a JS callback, with a status of "1" or "0". The
 * other takes a log string and a numeric type, and sends the string to one of several sinks:
 * EventManager events, page views (which also update LogHelper.referrerStack), LogHelper event
 * records, a push post, or the generic log. Neither handler keeps state of its own; any shared
 * state lives in LogHelper and the current activity.
 */
package com.evlalor.rpo.kerkeeapi;

import android.text.TextUtils;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.evlalor.rpo.utils.event.EventManager;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * These static methods hide same-named static methods of the framework base class, so which
 * version runs depends on which class the bridge is given.
 */
public class KCApiClientInfo extends com.evlalor.framework.kerkeeapi.KCApiClientInfo {
    private static final String TAG = "KCApiClientInfo";

    /**
     * The callback always carries all four keys; only the status depends on the version name.
     */
    public static void getClientVersion(KCWebView aWebView, KCArgList aArgList) {
        String cid = aArgList.getString("callbackId");

        String version = JZAppConfig.getVersionName();
        String buildCode = JZAppConfig.getVersionCode();
        String channel = JZAppConfig.getChannelId();

        HashMap<String, String> callBack = new HashMap<>();
        // A version name that is null or "" gives status "0", but buildCode and channel are still
        // sent as read.
        if (!TextUtils.isEmpty(version)) {
            callBack.put("status", "1");
        } else {
            callBack.put("status", "0");
        }
        callBack.put("version", version);
        callBack.put("buildCode", buildCode);
        callBack.put("channel", channel);
        KCJSBridge.callbackJS(aWebView, cid, new JSONObject(callBack));

    }

    /**
     * Never calls back to JS; the result is only a side effect in the logging or event layers.
     */
    public static void addLog(KCWebView aWebView, KCArgList aArgList) {
        String log = aArgList.getString("log");
        int type = aArgList.getInt("type");

        // Empty or null log strings are dropped after a debug line, before the type is looked at.
        if (TextUtils.isEmpty(log)) {
            DLog.d("addLog", "log can't null");
            return;
        }
        switch (type) {
            case 0: {
                DLog.d("LogCollect", log);
                // Event strings are "category&action&json", e.g. "a&b&{\"k\":\"v\"}" becomes
                // event("a", "b", {k=v}). String.split drops trailing empty parts, so "a&" arrives
                // as one part; more than three parts sends nothing.
                String[] splits = log.split("&");
                if (null != splits) {
                    if (3 == splits.length) {
                        try {
                            // Non-string JSON values become strings through optString, so {"n":1}
                            // yields n="1". Malformed JSON is logged and no event is sent.
                            JSONObject jsonObject = new JSONObject(splits[2]);
                            Iterator<String> iterator = jsonObject.keys();
                            Map<String, String> stringMap = new HashMap<>();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                stringMap.put(key, jsonObject.optString(key));
                            }

                            EventManager.event(splits[0], splits[1], stringMap);
                        } catch (JSONException e) {
                            DLog.e(TAG, e);
                        }
                    } else if (2 == splits.length) {
                        // "a&b" gives event("a","b"), and "&b" gives event("", "b"). The action
                        // part must be non-empty for anything to be sent.
                        if (!TextUtils.isEmpty(splits[1])) {
                            EventManager.event(splits[0], splits[1]);
                        }
                    } else if (1 == splits.length) {
                        EventManager.event(splits[0]);
                    }
                }
                break;
            }
            case 1: {  // 记录pv
                // The stack is cleared before the activity's flag is checked, so this clear also
                // applies when the tab activity goes on to the NormalActivity branch.
                if (aWebView.getContext() instanceof MainTabActivity) {
                    LogHelper.referrerStack.clear();
                }
                if(aWebView.getContext() instanceof NormalActivity){
                    NormalActivity mCurrentActivity = (NormalActivity) aWebView.getContext();
                    // The first page view in an activity only sets its flag. Each later one pops
                    // the top referrer before addPV runs.
                    if (mCurrentActivity.isHasAddPV()) {
                        LogHelper.referrerStack.popReferrer();
                    } else {
                        mCurrentActivity.setHasAddPV(true);
                    }
                }
                // With the current city id 5, "/jianzhi/a_b/list" becomes
                // "/jianzhi/a_b/list@city=5". A missing city or an id of 0 uses the literal "12".
                // Only the first "/list" is rewritten.
                if(log.contains("/list") && log.contains("/jianzhi/") && log.contains("_")){
                    CityService cityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
                    City city = cityService.getCurrentCity();
                    String lastlog = log.replaceFirst("/list","/list@city=" + (city != null && city.id != 0 ? String.valueOf(city.id) : "12"));
                    LogHelper.addPV(lastlog);
                }else {
                    LogHelper.addPV(log);
                }

                break;
            }
            case 2: {
                LogHelper.addEV(log);
                break;
            }
            case 3: {
                // Requires the web view's context to be a NormalActivity; any other context makes
                // this cast throw ClassCastException.
                LogHelper.postLogWithPush(log,(NormalActivity)aWebView.getContext());
                break;
            }
            case 4: {
                LogHelper.addLog(log);
                break;
            }
            // Type 4 and any unknown type both go to the generic LogHelper.addLog.
            default:
                LogHelper.addLog(log);
                break;
        }
    }
}
