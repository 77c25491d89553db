/*
 * Holds one location fix in two forms: public fields that callers fill in, and getters that read
 * straight through the wrapped Baidu BDLocation. The constructor sets none of the fields, so they
 * stay at 0 or null until assigned. toJson writes only those fields plus the optional POI name, so
 * its output matches what callers assigned and not the wrapped object; getLat and latitude can
 * differ unless the caller copies one into the other.
 */
package com.evlalor.framework.map.model;

import com.baidu.location.BDLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描 述 ：包装baidu bdLocation数据
 */
public class DMLocationInfo {

    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;
    /**
     * 定位精度 单位m
     */
    public double radius;

    /**
     * 结果类型
     */
    public int locType;


    public String time;


    /**
     * 省名
     */
    public String province;


    /**
     * 城市名
     */
    public String cityName;

    /**
     * 区(县)名
     */
    public String district;

    /**
     * 地址信息
     */
    public String address;

    /**
     * 街道名
     */
    public String streetName;

    /**
     * 街道门牌号
     */
    public String streetNumber;

    /**
     * 城市编码
     */
    public String cityCode;

    /**
     * 定位方式
     */
    public String provider;

    public float speed;

    public int operationers;

    public int cityScriptIndex;

    /**
     * Optional nearby point of interest; toJson writes an empty name when it is null.
     */
    public DMPoi dmPoi;

    private BDLocation bdLocation;

    /**
     * Only stores the BDLocation, so a null argument shows up as an exception on the first getter
     * call.
     */
    public DMLocationInfo(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }

    /**
     * 获取百度地图纬度
     *
     * @return
     */
    public double getLat() {
        return bdLocation.getLatitude();
    }

    /**
     * 获取百度地图经度
     *
     * @return
     */
    public double getLon() {
        return bdLocation.getLongitude();
    }

    public String getProvince() {
        return bdLocation.getProvince();
    }

    public String getCity() {
        return bdLocation.getCity();
    }

    public String getCityCode() {
        return bdLocation.getCityCode();
    }

    public String getDistrict() {
        return bdLocation.getDistrict();
    }

    public String getStreet() {
        return bdLocation.getStreet();
    }

    public String getStreetNumber() {
        return bdLocation.getStreetNumber();
    }


    /**
     * 地址信息转json
     *
     * @return
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // org.json's put drops a key whose value is null, so string fields still unset, such as
        // province, are left out of the result rather than written as null.
        try {
            json.put("lat", latitude);
            json.put("lon", longitude);
            json.put("province", province);
            json.put("cityCode", cityCode);
            json.put("city", cityName);
            json.put("district", district);
            json.put("streetName", streetName);
            json.put("streetNumber", streetNumber);
            json.put("address", address);
            if (dmPoi != null) {
                json.put("name", dmPoi.getName());
            } else {
                json.put("name", "");
            }

        } catch (JSONException e) {
        }
        return json;
    }

}
