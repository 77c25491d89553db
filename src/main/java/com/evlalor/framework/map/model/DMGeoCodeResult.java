/*
 * Wraps a Baidu geocoding result and exposes the latitude and longitude of its location as boxed
 * Double values.
 */
package com.evlalor.framework.map.model;

import com.baidu.mapapi.search.geocode.GeoCodeResult;

/**
 * 描 述 ：包装地理位置变换结果
 */
public class DMGeoCodeResult {
    /**
     * Held as given; each getter reads through it on every call, so nothing is copied when the
     * object is built.
     */
    private GeoCodeResult geoCodeResult;

    public DMGeoCodeResult(GeoCodeResult geoCodeResult) {
        this.geoCodeResult = geoCodeResult;
    }

    /**
     * 返回地理编码纬度
     *
     * @return
     */
    public Double getLat() {
        return geoCodeResult.getLocation().latitude;
    }

    /**
     * 返回地址经度
     *
     * @return
     */
    public Double getLon() {
        return geoCodeResult.getLocation().longitude;
    }

}
