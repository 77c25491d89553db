/*
 * Location handlers for the JS bridge. getCity answers with a city name, id and domain. When the
 * stored location city is valid (non-null with a non-zero id), it answers at once. Only when the
 * device is online and no such city is stored does it start a DMLocationManager fix, turn the
 * coordinates into a city through CityService, and on an HTTP error fall back to the current city.
 * requestLocation always starts a fix and returns raw coordinates, an address and a status string.
 * Each fix is registered under a fresh Object key, which the answering callbacks use to unregister
 * their listener.
 */
package com.evlalor.rpo.kerkeeapi;

import com.evlalor.framework.map.listener.OnDMLocationListener;
import com.evlalor.framework.map.manager.DMLocationManager;
import com.evlalor.framework.map.model.DMLocationInfo;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.NetworkUtil;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KCApiLocation extends com.evlalor.framework.kerkeeapi.KCApiLocation {

    /**
     * The same three-key JSON shape is built in several places. When no city is known, the result
     * is an empty object or null instead.
     */
    public static void getCity(final KCWebView aWebView, KCArgList aArgList) {
        final String callbackId = aArgList.getString("callbackId");
        final CityService mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
        final City city = mCityService.getLocationCity();
        // Offline, no location is attempted: JS gets the stored city, or {} when none is valid.
        if (!NetworkUtil.isNetworkAvailable(JZApplication.getInstance())) {
            HashMap<String, String> jsonMap = new HashMap<>();
            if (city != null && city.id != 0) {
                jsonMap.put("city", city.name);
                jsonMap.put("cityid", String.valueOf(city.id));
                jsonMap.put("citydomain", city.domain);
            }
            JSONObject jsonObject = new JSONObject(jsonMap);
            KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
        } else {
            // A new Object per call keeps concurrent getCity requests from sharing a listener
            // registration in DMLocationManager.
            final Object key = new Object();
            // Online with a valid stored city, the stored value is used without starting a fix.
            if (city != null && city.id != 0) {
                HashMap<String, String> jsonMap = new HashMap<>();
                jsonMap.put("city", city.name);
                jsonMap.put("cityid", String.valueOf(city.id));
                jsonMap.put("citydomain", city.domain);
                JSONObject jsonObject = new JSONObject(jsonMap);
                KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
            } else {
                DMLocationManager.getInstance().start(key, new OnDMLocationListener() {
                    @Override
                    public void onFailed() {
                        // The captured city is the one already tested in the enclosing branch, so
                        // on this path the callback is sent with null data.
                        JSONObject jsonObject = null;
                        if (city != null && city.id != 0) {
                            HashMap<String, String> jsonMap = new HashMap<>();
                            jsonMap.put("city", city.name);
                            jsonMap.put("cityid", String.valueOf(city.id));
                            jsonMap.put("citydomain", city.domain);
                            jsonObject = new JSONObject(jsonMap);
                        }
                        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                        DMLocationManager.getInstance().unRegisterLocationListener(key);
                    }

                    @Override
                    public void onSuccess(final DMLocationInfo info) {
                        final CityService mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
                        // Coordinates are sent as "latitude,longitude", for example "39.9,116.4".
                        String latlng = info.latitude + "," + info.longitude;
                        if (mCityService != null) {
                            mCityService.getLocationCity(latlng, new KCHttpResult.KCHttpResultListener<City>() {
                                @Override
                                public void onHttpResult(KCHttpResponse aResponse, City city) {
                                    HashMap<String, String> jsonMap = new HashMap<>();
                                    // This city is the one returned by the request and shadows the
                                    // captured outer city. The fix's coordinates are stored on it
                                    // but are not included in the JSON.
                                    city.latitude = info.latitude;
                                    city.longitude = info.longitude;
                                    jsonMap.put("city", city.name);
                                    jsonMap.put("cityid", String.valueOf(city.id));
                                    jsonMap.put("citydomain", city.domain);
                                    JSONObject jsonObject = new JSONObject(jsonMap);
                                    DLog.d("KCCityModules", "h5获取定位参数:" + jsonObject.toString());
                                    KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                                    DMLocationManager.getInstance().unRegisterLocationListener(key);
                                }

                            }, new KCHttpListener() {
                                // Left empty: only the typed result listener and onHttpError
                                // answer JS.
                                @Override
                                public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {
                                }

                                @Override
                                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

                                }

                                @Override
                                public void onHttpError(KCNetError error) {
                                    // The fallback uses getCurrentCity rather than the location
                                    // city. JS receives null when that city is also missing or has
                                    // id 0.
                                    CityService mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
                                    City city = mCityService.getCurrentCity();
                                    JSONObject jsonObject = null;
                                    if (city != null && city.id != 0) {
                                        HashMap<String, String> jsonMap = new HashMap<>();
                                        jsonMap.put("city", city.name);
                                        jsonMap.put("cityid", String.valueOf(city.id));
                                        jsonMap.put("citydomain", city.domain);
                                        jsonObject = new JSONObject(jsonMap);
                                    }
                                    KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                                    DMLocationManager.getInstance().unRegisterLocationListener(key);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * The fully qualified call reaches the base-class method that this class's same-named method
     * hides.
     */
    public static void geo(KCWebView aWebView, KCArgList aArgList) {
        com.evlalor.framework.kerkeeapi.KCApiLocation.geo(aWebView, aArgList);
    }

    public static void regeo(KCWebView aWebView, KCArgList aArgList) {
        com.evlalor.framework.kerkeeapi.KCApiLocation.regeo(aWebView, aArgList);
    }

    public static void searchPOIAround(KCWebView aWebView, KCArgList aArgList) {
        aArgList.getString("lon");
        aArgList.getString("lat");
    }

    /**
     * Unlike getCity, this makes no use of stored cities; each call starts a new fix.
     */
    public static void requestLocation(final KCWebView aWebView, KCArgList aArgList) {
        final String callbackId = aArgList.getString("callbackId");
        final Object key = new Object();
        DMLocationManager.getInstance().start(key, new OnDMLocationListener() {
            @Override
            public void onFailed() {
                // On failure, empty coordinate and address strings are returned with status "-1".
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("lon", "");
                    jsonObject.put("lat", "");
                    jsonObject.put("address", "");
                    jsonObject.put("status", "-1");
                    KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                    DMLocationManager.getInstance().unRegisterLocationListener(key);
                } catch (JSONException e) {
                    DLog.e("requestLocation", e);
                }
            }

            @Override
            public void onSuccess(DMLocationInfo info) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("lon", info.longitude);
                    jsonObject.put("lat", info.latitude);
                    jsonObject.put("address", info.address);

                    // Status is "0" only when both values are 0 or below. (0,0) gives "0", while
                    // (-33.8, 151.2) gives "1" because the longitude is positive.
                    if (info.longitude <= 0 && info.latitude <= 0) {
                        jsonObject.put("status", "0");
                    } else {
                        jsonObject.put("status", "1");
                    }

                } catch (JSONException e) {
                    DLog.e("requestLocation", e);
                }
                // Sent outside the try, so JS still gets an answer if a put fails, though some
                // keys may be missing.
                KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                DMLocationManager.getInstance().unRegisterLocationListener(key);
            }
        });
    }
}
