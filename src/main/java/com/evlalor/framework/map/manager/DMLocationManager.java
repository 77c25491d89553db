/*
 * Holds one Baidu LocationClient set for high-accuracy fixes with address and POI data, and relays
 * each fix to listeners kept in a ConcurrentHashMap. init must store a Context before the first
 * getInstance, because the constructor builds the client from it. start begins locating.
 * MyLocationListener turns the received BDLocation into a DMLocationInfo or a failure, calls every
 * listener, and then stops the client. Each start therefore yields one round of callbacks.
 */
package com.evlalor.framework.map.manager;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evlalor.framework.map.listener.OnDMLocationListener;
import com.evlalor.framework.map.model.DMLocationInfo;
import com.evlalor.framework.map.model.DMPoi;
import com.cyvarex.kercore.debug.KCLog;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DMLocationManager  {
    private static final String TAG = "DMLocationManager";
    /**
     * 百度地图客户端
     */
    private LocationClient mLocationClient;
    /**
     * Keys are either caller objects, from registerLocationListener, or their Integer hash codes,
     * from the deprecated start; unRegisterLocationListener therefore removes both forms.
     */
    private ConcurrentHashMap<Object, OnDMLocationListener> mJzLocationListeners;

    /**
     * Must be set by init before the manager is first built.
     */
    private static Context sContext;
    private static DMLocationManager sBaiDuMapManager = null;
    private MyLocationListener mMyLocationListener;

    public static void init(Context context) {
        sContext = context;
    }

    public static DMLocationManager getInstance() {
        synchronized (DMLocationManager.class) {
            if (sBaiDuMapManager == null || sBaiDuMapManager.mLocationClient == null) {
                sBaiDuMapManager = new DMLocationManager();
            }
            return sBaiDuMapManager;
        }
    }

    private DMLocationManager() {
        try {
            // Any exception here is only logged. The listener map is set first; a null client
            // makes the next getInstance build a new manager.
            mJzLocationListeners = new ConcurrentHashMap<Object, OnDMLocationListener>();
            mLocationClient = new LocationClient(sContext);
            mMyLocationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(mMyLocationListener);
            initLocationParams();
        } catch (Exception e) {
            KCLog.e(TAG, e);
        }
    }

    /**
     * ConcurrentHashMap.contains checks values, so a listener already stored under any key is not
     * added again. A new listener under an existing key replaces the old one.
     */
    public void registerLocationListener(Object object, OnDMLocationListener onDMLocationListener) {
        if (!mJzLocationListeners.contains(onDMLocationListener)) {
            mJzLocationListeners.put(object, onDMLocationListener);
        }
    }

    /**
     * Removes both the entry stored under the object's hash code by start(Object, ...) and the one
     * stored under the object itself.
     */
    public void unRegisterLocationListener(Object object) {
        if (mJzLocationListeners.containsKey(object.hashCode())) {
            mJzLocationListeners.remove(object.hashCode());
        }
        mJzLocationListeners.remove(object);
    }

    /**
     * 百度的地图的定位统一起来
     *
     * @param object
     * @param jzLocationListener
     */
    @Deprecated
    public void start(Object object, OnDMLocationListener jzLocationListener) {
        // A listener is added only when the object's hash code is not yet a key, so a second call
        // with the same object keeps the first listener. The client starts either way.
        if (jzLocationListener != null) {
            if (!mJzLocationListeners.containsKey(object.hashCode())) {
                mJzLocationListeners.put(object.hashCode(), jzLocationListener);
            }
        }
        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

    /**
     * Gives one round of callbacks, since MyLocationListener stops the client after handling a
     * location.
     */
    public void start() {
        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Called from the constructor. If the client is null, the NullPointerException from
     * setLocOption is caught and only logged.
     */
    public void initLocationParams() {
        LocationClientOption locationClientOption = new LocationClientOption();
        // Coordinates come in bd09ll with GPS on, and the address, location description and POI
        // list are requested; MyLocationListener copies these into DMLocationInfo.
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setCoorType("bd09ll");
        int span = 1000;
        locationClientOption.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
        locationClientOption.setTimeOut(4000);
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setOpenGps(true);
        locationClientOption.setLocationNotify(true);
        locationClientOption.setIgnoreKillProcess(true);
        locationClientOption.setEnableSimulateGps(false);
        locationClientOption.setIsNeedLocationDescribe(true);
        locationClientOption.setIsNeedLocationPoiList(true);

        try {
            mLocationClient.setLocOption(locationClientOption);
        } catch (Exception e) {
            KCLog.e(TAG, e);
        }
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdlocation) {

            if (bdlocation != null) {
                // Only these four location types count as success; any other type sends onFailed
                // to every listener.
                if (bdlocation.getLocType() == BDLocation.TypeGpsLocation
                        || bdlocation.getLocType() == BDLocation.TypeNetWorkLocation
                        || bdlocation.getLocType() == BDLocation.TypeOffLineLocation
                        || bdlocation.getLocType() == BDLocation.TypeCacheLocation) {
                    DMLocationInfo jzLocationInfo = new DMLocationInfo(bdlocation);
                    // BigDecimal(double) keeps the exact binary value, then HALF_UP rounds
                    // latitude to 4 decimals and longitude to 5. For example, 39.91516 becomes
                    // 39.9152 and 116.403967 becomes 116.40397.
                    BigDecimal b = new BigDecimal(bdlocation.getLatitude());
                    jzLocationInfo.latitude = b.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();//获取纬度信息
                    b = new BigDecimal(bdlocation.getLongitude());
                    jzLocationInfo.longitude = b.setScale(5,BigDecimal.ROUND_HALF_UP).doubleValue();
                    jzLocationInfo.province = bdlocation.getProvince();
                    jzLocationInfo.cityCode = bdlocation.getCityCode();
                    jzLocationInfo.cityName = bdlocation.getCity();
                    jzLocationInfo.district = bdlocation.getDistrict();
                    jzLocationInfo.streetName = bdlocation.getStreet();
                    jzLocationInfo.streetNumber = bdlocation.getStreetNumber();
                    jzLocationInfo.time = bdlocation.getTime();
                    jzLocationInfo.address = bdlocation.getAddrStr();
                    // Only the first POI of the list is kept, and only when the list is non-empty.
                    if(bdlocation.getPoiList() != null && !bdlocation.getPoiList().isEmpty())
                        jzLocationInfo.dmPoi = new DMPoi(bdlocation.getPoiList().get(0));

                    Iterator<Map.Entry<Object, OnDMLocationListener>> iterator = mJzLocationListeners.entrySet().iterator();

                    while (iterator.hasNext()){
                        Map.Entry<Object, OnDMLocationListener> entry = iterator.next();
                        OnDMLocationListener jzLocationListener = entry.getValue();
                        jzLocationListener.onSuccess(jzLocationInfo);
                    }
                } else {
                    Iterator<Map.Entry<Object, OnDMLocationListener>> iterator = mJzLocationListeners.entrySet().iterator();

                    while (iterator.hasNext()){
                        Map.Entry<Object, OnDMLocationListener> entry = iterator.next();
                        OnDMLocationListener jzLocationListener = entry.getValue();
                        jzLocationListener.onFailed();
                    }
                }

                // Ends updates after one delivered result despite the 1000 ms scan span; a new fix
                // needs another start. A null BDLocation skips this, so the client keeps running.
                stop();

                KCLog.i("BaiduLocationApiDem", bdlocation.toString());
            }
        }
    }


}
