/*
 * Holds a Baidu POI detail search result in a private field; no accessor exposes it, so the value
 * cannot be read from outside.
 */
package com.evlalor.framework.map.model;

import com.baidu.mapapi.search.poi.PoiDetailResult;

/**
 * 描    述 ：poi详细
 *
 */
public class DMPoiDetailResult {
    private PoiDetailResult poiDetailResult;

    public DMPoiDetailResult(PoiDetailResult poiDetailResult) {
        this.poiDetailResult = poiDetailResult;
    }

}
