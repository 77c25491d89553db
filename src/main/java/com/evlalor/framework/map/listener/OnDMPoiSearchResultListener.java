package com.evlalor.framework.map.listener;

import com.evlalor.framework.map.model.DMPoiDetailResult;
import com.evlalor.framework.map.model.DMPoiIndoorResult;
import com.evlalor.framework.map.model.DMPoiResult;

/**
 * 描述：poi搜索接口
 *
 */
public interface OnDMPoiSearchResultListener {
    /**
     * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
     *
     * @param dmPoiResult Poi搜索结果
     */
    void onGetPoiResult(DMPoiResult dmPoiResult);

    /**
     * 获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
     *
     * @param poiDetailResult POI详情搜索结果
     */
    void onGetPoiDetailResult(DMPoiDetailResult poiDetailResult);

    /**
     * 获取室内POI搜索结果。
     *
     * @param dmPoiIndoorResult 室内POI搜索结果
     */
    void onGetPoiIndoorResult(DMPoiIndoorResult dmPoiIndoorResult);
}
