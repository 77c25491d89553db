/*
 * Keeps a Baidu POI search result privately; nothing reads it back.
 */
package com.evlalor.framework.map.model;

import com.baidu.mapapi.search.poi.PoiResult;

/**
 * poi搜索结果
 */
public class DMPoiResult {
    private PoiResult  poiResult;
    public DMPoiResult(PoiResult poiResult){
        this.poiResult = poiResult;
    }
}
