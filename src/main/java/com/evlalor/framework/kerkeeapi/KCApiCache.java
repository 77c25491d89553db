/*
 * Connects JavaScript calls from a web view to two caches: an in-memory cache obtained from
 * FrameWorkEnv, and a persistent H5 cache reached through CacheUtil. Every method reads its inputs
 * from the KCArgList by name (cacheKey, cacheData, cacheTime, callbackId), and the read methods
 * answer through KCJSBridge.callbackJS with that callbackId. Values are stored as strings. On
 * read, text starting with "[" is parsed back to a JSONArray, text starting with "{" to a
 * JSONObject, and anything else is sent as the raw string. setMemoryCache and getCache run their
 * work on KCTaskExecutor instead of the calling thread.
 */
package com.evlalor.framework.kerkeeapi;

import android.text.TextUtils;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.utils.CacheUtil;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KCApiCache {

    private static final String TAG = "KCApiCache";

    /**
     * 获取内存缓存里的数据
     *
     * @param aWebView
     * @param aArgList
     */
    public static void getMemoryCache(final KCWebView aWebView, final KCArgList aArgList) {
        String callbackId = aArgList.getString("callbackId");
        String key = aArgList.getString("cacheKey");
        JSONObject jsonObject = null;
        // The null check covers a memory cache that FrameWorkEnv has not set up; both that case
        // and a missing key end in a null callback in the else branch.
        if ((null != FrameWorkEnv.getKcMemoryCache()) && FrameWorkEnv.getKcMemoryCache().exist(key)) {
            String data = FrameWorkEnv.getKcMemoryCache().getString(key);
            try {
                if (!TextUtils.isEmpty(data)) {
                    // Only the first character chooses the reply type: "[1,2]" goes back as an
                    // array, {"a":1} as an object, and "abc" as plain text.
                    if (data.startsWith("[")) {
                        JSONArray jsonArray = new JSONArray(data);
                        KCJSBridge.callbackJS(aWebView, callbackId, jsonArray);
                    } else if (data.startsWith("{")) {
                        JSONObject jsonObject1 = new JSONObject(data);
                        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject1);
                    } else {
                        KCJSBridge.callbackJS(aWebView, callbackId, data);
                    }
                } else {
                    // An empty stored string gets the same null reply as a missing key.
                    KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                }
            } catch (JSONException e) {
                // Text that looks like JSON but fails to parse, such as "{broken", is sent back as
                // the raw string, so the page still gets exactly one callback.
                KCJSBridge.callbackJS(aWebView, callbackId, data);
            }
        } else {
            KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
        }
    }

    /**
     * 添加至内存缓存
     *
     * @param aWebView
     * @param aArgList
     */
    public static void setMemoryCache(final KCWebView aWebView, final KCArgList aArgList) {
        // The store runs as a task on KCTaskExecutor, so it can finish after this method returns,
        // and no callback is sent to the page.
        KCTaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                String cacheKey = aArgList.getString("cacheKey");
                String cacheData = aArgList.getString("cacheData");
                // cacheData is also read as a raw object so that a null value can be seen; null
                // turns the call into a delete of cacheKey instead of a store.
                Object checkData = aArgList.getObject("cacheData");
                if (FrameWorkEnv.getKcMemoryCache() != null) {
                    if (checkData == null) {
                        deleteMemoryCache(aWebView, aArgList);
                    } else {
                        FrameWorkEnv.getKcMemoryCache().putString(cacheKey, cacheData);
                    }
                }
            }
        });
    }

    /**
     * 删除内存缓存中的数据
     *
     * @param aWebView
     * @param aArgList
     */
    public static void deleteMemoryCache(final KCWebView aWebView, final KCArgList aArgList) {
        String key = aArgList.getString("cacheKey");
        // An empty key, or a key that is not present, is ignored without any reply.
        if ((null != FrameWorkEnv.getKcMemoryCache() &&
                !TextUtils.isEmpty(key)) && FrameWorkEnv.getKcMemoryCache().exist(key)) {
            FrameWorkEnv.getKcMemoryCache().remove(key);
        }
    }

    public static void setCache(final KCWebView aWebView, final KCArgList aArgList) {
        String cacheKey = aArgList.getString("cacheKey");
        String cacheData = aArgList.getString("cacheData");
        String cacheTime = aArgList.getString("cacheTime");

        // Follows the same rule as setMemoryCache, where null data means delete, but works on the
        // persistent CacheUtil store; cacheTime is passed on as a string for setH5Cache to
        // interpret.
        Object checkData = aArgList.getObject("cacheData");
        if (checkData == null) {
            deleteCache(aWebView, aArgList);
        } else {
            CacheUtil.getInstance(aWebView.getContext().getApplicationContext()).setH5Cache(cacheKey, cacheData, cacheTime);
        }
    }


    /**
     * 从cache中删除指定key的缓存
     *
     * @param aWebView
     * @param aArgList
     */
    public static void deleteCache(final KCWebView aWebView, final KCArgList aArgList) {
        String cacheKey = aArgList.getString("cacheKey");
        CacheUtil.getInstance(aWebView.getContext().getApplicationContext()).removeH5Cache(cacheKey);
    }

    /**
     * 从cache中取得指定key的缓存数据
     *
     * @param aWebView
     * @param aArgList
     */
    public static void getCache(final KCWebView aWebView, final KCArgList aArgList) {
        // The read and the callback both happen inside the executor task. The type dispatch
        // matches getMemoryCache, and each successful branch returns so that only one callback
        // fires.
        KCTaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                String cacheKey = aArgList.getString("cacheKey");
                String callbackId = aArgList.getString("callbackId");
                String cacheData = CacheUtil.getInstance(aWebView.getContext().getApplicationContext()).getH5Cache(cacheKey);
                JSONObject jsonObject = null;
                try {
                    if (!TextUtils.isEmpty(cacheData)) {
                        if (cacheData.startsWith("[")) {
                            JSONArray jsonArray = new JSONArray(cacheData);
                            KCJSBridge.callbackJS(aWebView, callbackId, jsonArray);
                            return;
                        } else if (cacheData.startsWith("{")) {
                            JSONObject jsonObject1 = new JSONObject(cacheData);
                            KCJSBridge.callbackJS(aWebView, callbackId, jsonObject1);
                            return;
                        } else {
                            KCJSBridge.callbackJS(aWebView, callbackId, cacheData);
                            return;
                        }
                    }else{
                        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                    }
                } catch (JSONException e) {
                    // Reached when "[" or "{" text fails to parse; the stored string is returned
                    // unchanged.
                    KCJSBridge.callbackJS(aWebView, callbackId, cacheData);
                }
            }
        });
    }
}
