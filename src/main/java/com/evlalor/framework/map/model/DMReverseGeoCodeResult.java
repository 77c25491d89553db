/*
 * Exposes a Baidu reverse-geocoding result as coordinates, one address string and its separate
 * parts. Each getter reads through the wrapped result on every call. The coordinate getters go
 * through getLocation, and the province, city, district, street and street-number getters go
 * through getAddressDetail, so those values depend on that detail object being present.
 */
package com.evlalor.framework.map.model;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 描    述 ：对应反地理编码结果
 */
public class DMReverseGeoCodeResult {
    private ReverseGeoCodeResult reverseGeoCodeResult;

    public DMReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        this.reverseGeoCodeResult = reverseGeoCodeResult;
    }

    /**
     * 纬度
     *
     * @return
     */
    public double getLat() {
        // Returns a primitive double, unlike the boxed Double in DMGeoCodeResult.
        return reverseGeoCodeResult.getLocation().latitude;
    }

    /**
     * 经度
     *
     * @return
     */
    public double getLon() {
        return reverseGeoCodeResult.getLocation().longitude;
    }


    /**
     * 省名
     *
     * @return
     */
    public String getProvince() {
        return reverseGeoCodeResult.getAddressDetail().province;
    }

    /**
     * 城市名
     *
     * @return
     */
    public String getCity() {
        return reverseGeoCodeResult.getAddressDetail().city;
    }

    /**
     * 区(县)名
     *
     * @return
     */
    public String getDistrict() {
        return reverseGeoCodeResult.getAddressDetail().district;
    }

    /**
     * 街道名
     *
     * @return
     */
    public String getStreet() {
        return reverseGeoCodeResult.getAddressDetail().street;
    }

    /**
     * 街道门牌号
     *
     * @return
     */
    public String getStreetNumber() {
        return reverseGeoCodeResult.getAddressDetail().streetNumber;
    }

    /**
     * 地址描述
     *
     * @return
     */
    public String getAddress() {
        // Takes the address string from the result itself; it is not built from the separate
        // detail fields.
        return reverseGeoCodeResult.getAddress();
    }

}
