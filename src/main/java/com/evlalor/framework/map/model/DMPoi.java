/*
 * Wraps a Baidu location Poi and passes its name and id through unchanged; DMLocationInfo.toJson
 * reads the name.
 */
package com.evlalor.framework.map.model;

import com.baidu.location.Poi;

public class DMPoi {
    private Poi poi;

    public DMPoi(Poi poi) {
        this.poi = poi;
    }

    public String getName() {
        return poi.getName();
    }

    public String getId() {
        return poi.getId();
    }


}
