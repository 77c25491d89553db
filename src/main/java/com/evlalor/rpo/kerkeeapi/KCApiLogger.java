/*
 * Another version of the addLog bridge handler. Type 0 splits "category&action&json" into
 * EventManager events, the same way as the client-info handler. Types 1 and 2 first URL-decode the
 * log, and act only while the web view's context is a NormalActivity that is not finishing. Type 1
 * adds the current city id to job list URLs only while a Tab1Fragment is showing, and records page
 * views from MainTabActivity without pushing a referrer. Types 3 and 4 and unknown types go
 * directly to LogHelper.
 */
package com.evlalor.rpo.kerkeeapi;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.activity.tab.Tab1Fragment;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.evlalor.rpo.utils.event.EventManager;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.webview.KCWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static methods here hide the base class's addLog, so callers must name this class to reach this
 * version.
 */
public class KCApiLogger extends com.evlalor.framework.kerkeeapi.KCApiLogger {

    public static void addLog(KCWebView aWebView, KCArgList aArgList) {
        String log = aArgList.getString("log");
        int type = aArgList.getInt("type");

        if (TextUtils.isEmpty(log)) {
            DLog.d("addLog", "log can't null");
            return;
        }
        switch (type) {
            case 0: {
                DLog.d("LogCollect", log);
                // Three parts give an event with a JSON map, two give category and action, and one
                // gives only the category. String.split drops trailing empty parts.
                String[] splits = log.split("&");
                if (null != splits) {
                    if (3 == splits.length) {
                        try {
                            JSONObject jsonObject = new JSONObject(splits[2]);
                            Iterator<String> iterator = jsonObject.keys();
                            Map<String, String> stringMap = new HashMap<>();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                stringMap.put(key, jsonObject.optString(key));
                            }

                            EventManager.event(splits[0], splits[1], stringMap);
                        } catch (JSONException e) {
                            DLog.e("addLog", e);
                        }
                    } else if (2 == splits.length) {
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
                // A context that is not a NormalActivity throws ClassCastException here. A null
                // context passes the cast and is stopped by the null check.
                NormalActivity mCurrentActivity=(NormalActivity) aWebView.getContext();
                if(mCurrentActivity!=null&&!mCurrentActivity.isFinishing()){
                    //处理首页是否是tab1 或者tab2
                    Fragment mCurrentFragment=mCurrentActivity.getCurrentShowingFragment();
                    try {
                        // Decoding comes before the URL tests so that percent-encoded paths still
                        // match. "+" also becomes a space. If an escape is malformed, the
                        // undecoded string is kept.
                        log= URLDecoder.decode(log,"utf-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        DLog.e("logcollect", e);
                    }
                    // With city id 5, "/jianzhi/a_b/list/p2" becomes
                    // "/jianzhi/a_b/list/@city=5p2". A missing city or an id of 0 uses "12".
                    if( log.contains("/list/") && log.contains("/jianzhi/") && log.contains("_")){
                        // This break leaves the whole switch, so a matching list URL records no
                        // page view when no fragment is showing.
                        if(mCurrentFragment==null) break;
                        if(mCurrentFragment instanceof Tab1Fragment) {
                            CityService cityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
                            City city = cityService.getCurrentCity();
                            log=log.replaceFirst("/list/", "/list/@city=" + (city != null && city.id != 0 ? String.valueOf(city.id) : "12"));
                        }
                    }
                    // Page views from the tab activity skip the hasAddPV flag and the referrer pop
                    // entirely.
                    if (mCurrentActivity instanceof  MainTabActivity) {
                        LogHelper.addPVNoPushReferrer(log);
                    } else {
                        // The first page view in an activity sets the flag. Each later one pops a
                        // referrer before addPV.
                        if (mCurrentActivity.isHasAddPV()) {
                            LogHelper.referrerStack.popReferrer();
                        } else {
                            mCurrentActivity.setHasAddPV(true);
                        }
                        LogHelper.addPV(log);
                    }
                }
                break;
            }
            case 2: {
                // Event logs from an activity that is finishing are dropped without any log line.
                NormalActivity mCurrentActivity=(NormalActivity) aWebView.getContext();
                if(mCurrentActivity!=null&&!mCurrentActivity.isFinishing()){
                    try {
                        log= URLDecoder.decode(log,"utf-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        DLog.e("logcollect", e);
                    }
                    LogHelper.addEV(log);
                }
                break;
            }
            case 3: {
                // Requires a NormalActivity context; otherwise the cast throws ClassCastException.
                LogHelper.postLogWithPush(log,(NormalActivity)aWebView.getContext());
                break;
            }
            case 4: {
                LogHelper.addLog(log);
                break;
            }
            default:
                LogHelper.addLog(log);
                break;
        }
    }

}
