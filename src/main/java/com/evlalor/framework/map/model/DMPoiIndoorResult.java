/*
 * Keeps a Baidu indoor POI search result in a private field with no accessors.
 */
package com.evlalor.framework.map.model;

import com.baidu.mapapi.search.poi.PoiIndoorResult;

public class DMPoiIndoorResult {
    private PoiIndoorResult poiIndoorResult;

    public DMPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        this.poiIndoorResult = poiIndoorResult;
    }
}
