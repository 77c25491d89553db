/*
 * Wraps one Baidu GeoCoder behind a singleton and fans each geocoding result out to the registered
 * listeners. Requests go out through geo or regeo, and the coder's one internal listener receives
 * each answer and hands it to every registered listener. Listeners sit in a ConcurrentHashMap
 * under caller-chosen keys, so registering an equal key replaces the earlier listener. Results
 * carry no request identity, so every listener sees every result, whoever asked.
 */
package com.evlalor.framework.map.manager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evlalor.framework.map.listener.OnDMGeoCoderResultListener;
import com.evlalor.framework.map.model.DMGeoCodeResult;
import com.evlalor.framework.map.model.DMReverseGeoCodeResult;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DMGeoManager {
    private static final String TAG = "DMGeoManager";
    private static DMGeoManager sGeoManager;

    private GeoCoder mgeoCoder;

    private ConcurrentHashMap<Object, OnDMGeoCoderResultListener> objectGeoCoderResultListenerMap;

    private DMGeoManager() {
        objectGeoCoderResultListenerMap = new ConcurrentHashMap<Object, OnDMGeoCoderResultListener>();
        // The coder is created once and gets its forwarding listener before any request can be
        // made.
        mgeoCoder = GeoCoder.newInstance();
        mgeoCoder.setOnGetGeoCodeResultListener(new OnMyGetGeoCoderResultListener());
    }

    public static DMGeoManager getInstance() {
        synchronized (DMGeoManager.class) {
            if (sGeoManager == null) {
                sGeoManager = new DMGeoManager();
            }
            return sGeoManager;
        }
    }

    /**
     * Asynchronous: the answer arrives later through
     * OnMyGetGeoCoderResultListener.onGetReverseGeoCodeResult.
     */
    public void regeo(LatLng latLong) {
        if (mgeoCoder != null) {
            mgeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLong));
        }
    }

    public void geo(String city, String address) {
        if (mgeoCoder != null) {
            mgeoCoder.geocode(new GeoCodeOption().city(city)
                    .address(address));
        }
    }

    public void searchPOIAround() {

    }

    /**
     * A null key or a null listener is ignored without any message.
     */
    public void registerOnEvlaLorGetGeoCodeResultListener(Object key, OnDMGeoCoderResultListener geoCoderResultListener) {
        if (key != null && geoCoderResultListener != null) {
            objectGeoCoderResultListenerMap.put(key, geoCoderResultListener);
        }

    }

    /**
     * Returns the removed listener, or null when the key was not registered.
     */
    public OnDMGeoCoderResultListener removeOnEvlaLorGetGeoCodeResultListener(Object key) {

        return objectGeoCoderResultListenerMap.containsKey(key) ? objectGeoCoderResultListenerMap.remove(key) : null;

    }

    public void clearOnEvlaLorGetGeoCodeResultListener() {
        if (objectGeoCoderResultListenerMap != null) {
            objectGeoCoderResultListenerMap.clear();
        }
    }

    /**
     * Registered once, in the constructor. Delivery walks the map with a weakly consistent
     * iterator, so listeners added or removed during a callback may or may not be called.
     */
    public class OnMyGetGeoCoderResultListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (objectGeoCoderResultListenerMap != null) {
                Iterator<Map.Entry<Object, OnDMGeoCoderResultListener>> iterator = objectGeoCoderResultListenerMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, OnDMGeoCoderResultListener> entry = iterator.next();
                    OnDMGeoCoderResultListener onDMGeoCoderResultListener = entry.getValue();
                    // Built inside the loop, so each listener gets its own wrapper object.
                    DMGeoCodeResult dmGeoCodeResult = new DMGeoCodeResult(geoCodeResult);
                    onDMGeoCoderResultListener.onGetGeoCodeResult(dmGeoCodeResult);
                }
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (objectGeoCoderResultListenerMap != null) {
                Iterator<Map.Entry<Object, OnDMGeoCoderResultListener>> iterator = objectGeoCoderResultListenerMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, OnDMGeoCoderResultListener> entry = iterator.next();
                    OnDMGeoCoderResultListener onDMGeoCoderResultListener = entry.getValue();
                    DMReverseGeoCodeResult dmReverseGeoCodeResult = new DMReverseGeoCodeResult(reverseGeoCodeResult);
                    onDMGeoCoderResultListener.onGetReverseGeoCodeResult(dmReverseGeoCodeResult);
                }
            }

        }
    }
}
