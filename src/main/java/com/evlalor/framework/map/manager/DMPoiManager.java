/*
 * Wraps one Baidu PoiSearch behind a singleton and relays each POI, POI-detail and indoor-POI
 * search result to every listener registered under a caller key. The search object gets its
 * forwarding listener in the constructor, before getInstance publishes it. On each callback the
 * inner listener walks the map and builds a fresh DM wrapper for every listener. Results carry no
 * request identity, so every listener receives every result, whichever search produced it.
 * Registering with an equal key replaces the earlier listener, and removal returns what was
 * stored.
 */
package com.evlalor.framework.map.manager;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.evlalor.framework.map.listener.OnDMPoiSearchResultListener;
import com.evlalor.framework.map.model.DMPoiDetailResult;
import com.evlalor.framework.map.model.DMPoiIndoorResult;
import com.evlalor.framework.map.model.DMPoiResult;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * poi检索
 *
 */
public class DMPoiManager {

    private static final String TAG = "DMPoiManager";
    private static DMPoiManager sPoiManager;
    /**
     * Keyed by caller object; a put with an equal key replaces the previous listener.
     */
    private ConcurrentHashMap<Object, OnDMPoiSearchResultListener> objectOnEvlaLorPoiSearchResultListenerMap;
    private PoiSearch mPoiSearch;
    private DMPoiManager() {
        objectOnEvlaLorPoiSearchResultListenerMap = new ConcurrentHashMap<Object, OnDMPoiSearchResultListener>();
        // The forwarding listener is attached before this instance can be handed out, so no result
        // arrives without it.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnMyGetPoiSearchResultListener());
    }

    /**
     * Registered once, in the constructor. Each callback walks the map with a weakly consistent
     * iterator, so listeners added or removed during delivery may or may not be called.
     */
    public class OnMyGetPoiSearchResultListener implements OnGetPoiSearchResultListener{

        /**
         * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
         *
         * @param poiResult Poi搜索结果
         */
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if (objectOnEvlaLorPoiSearchResultListenerMap != null) {
                Iterator<Map.Entry<Object, OnDMPoiSearchResultListener>> iterator = objectOnEvlaLorPoiSearchResultListenerMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, OnDMPoiSearchResultListener> entry = iterator.next();
                    OnDMPoiSearchResultListener onDMPoiSearchResultListener = entry.getValue();
                    // Built inside the loop, so each listener gets its own wrapper object.
                    DMPoiResult dmPoiResult = new DMPoiResult(poiResult);
                    onDMPoiSearchResultListener.onGetPoiResult(dmPoiResult);
                }
            }
        }

        /**
         * 获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
         *
         * @param poiDetailResult POI详情搜索结果
         */
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            if (objectOnEvlaLorPoiSearchResultListenerMap != null) {
                Iterator<Map.Entry<Object, OnDMPoiSearchResultListener>> iterator = objectOnEvlaLorPoiSearchResultListenerMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, OnDMPoiSearchResultListener> entry = iterator.next();
                    OnDMPoiSearchResultListener onDMPoiSearchResultListener = entry.getValue();
                    // Same per-listener wrapping as onGetPoiResult, here for detail results.
                    DMPoiDetailResult dmPoiDetailResult = new DMPoiDetailResult(poiDetailResult);
                    onDMPoiSearchResultListener.onGetPoiDetailResult(dmPoiDetailResult);
                }
            }

        }

        /**
         * 获取室内POI搜索结果。
         *
         * @param poiIndoorResult 室内POI搜索结果
         */
        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            if (objectOnEvlaLorPoiSearchResultListenerMap != null) {
                Iterator<Map.Entry<Object, OnDMPoiSearchResultListener>> iterator = objectOnEvlaLorPoiSearchResultListenerMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, OnDMPoiSearchResultListener> entry = iterator.next();
                    OnDMPoiSearchResultListener onDMPoiSearchResultListener = entry.getValue();
                    // Same per-listener wrapping, here for indoor results.
                    DMPoiIndoorResult dmPoiIndoorResult = new DMPoiIndoorResult(poiIndoorResult);
                    onDMPoiSearchResultListener.onGetPoiIndoorResult(dmPoiIndoorResult);
                }
            }
        }
    }

    /**
     * Locks on DMGeoManager.class, so creating this singleton waits on the same monitor as
     * DMGeoManager.getInstance.
     */
    public static DMPoiManager getInstance() {
        synchronized (DMGeoManager.class) {
            if (sPoiManager == null) {
                sPoiManager = new DMPoiManager();
            }
            return sPoiManager;
        }
    }

    /**
     * 注册poi查询监听
     *
     * @param object
     * @param onEvlaLorPoiSerachResultListener
     */
    public void registerOnEvlaLorPoiSerachResultListener(Object object,
                                                       OnDMPoiSearchResultListener onEvlaLorPoiSerachResultListener) {
        // A null object or a null listener is ignored without any message.
        if (object != null && onEvlaLorPoiSerachResultListener != null) {
            objectOnEvlaLorPoiSearchResultListenerMap.put(object, onEvlaLorPoiSerachResultListener);
        }
    }

    /**
     * 取消poi查询
     *
     * @param object
     * @param onEvlaLorPoiSerachResultListener
     * @return
     */
    public OnDMPoiSearchResultListener removeOnDMPoiSerachResultListener(Object object,
                                                                         OnDMPoiSearchResultListener onEvlaLorPoiSerachResultListener) {
        // Removal goes by key only; the listener argument is not compared. Returns the removed
        // listener, or null when the key was absent.
        return objectOnEvlaLorPoiSearchResultListenerMap.containsKey(object) ? objectOnEvlaLorPoiSearchResultListenerMap.remove(object) : null;
    }


}
