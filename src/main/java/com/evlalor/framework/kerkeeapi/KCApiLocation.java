/*
 * Static handlers that answer location requests from a web view's JavaScript, each replying
 * through KCJSBridge.callbackJS with the caller's callbackId. getCity, getLocation and requestPOI
 * register a listener on the shared DMLocationManager under the web view, start it, and remove the
 * listener once success or failure arrives. geo and regeo follow the same pattern with
 * DMGeoManager for forward and reverse geocoding. Each of these handlers registers its listener
 * before it triggers the request. requestLocation instead answers at once from the platform's last
 * known fix, with no listener.
 */
package com.evlalor.framework.kerkeeapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.map.listener.OnDMGeoCoderResultListener;
import com.evlalor.framework.map.listener.OnDMLocationListener;
import com.evlalor.framework.map.manager.DMGeoManager;
import com.evlalor.framework.map.manager.DMLocationManager;
import com.evlalor.framework.map.model.DMGeoCodeResult;
import com.evlalor.framework.map.model.DMLocationInfo;
import com.evlalor.framework.map.model.DMReverseGeoCodeResult;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * geoAPI
 */
public class KCApiLocation
{
    /**
     * Replies with a flat object built from the next fix: lat, lon, city, cityCode, province,
     * district, streetName and streetNumber. The street key here is streetName, while regeo uses
     * street.
     */
    public static void getCity(final KCWebView aWebView, final KCArgList aArgList)
    {
        final DMLocationManager dmLocationManager = DMLocationManager.getInstance();
        // The listener is registered and later removed under the same web view argument, so each
        // callback can detach it.
        dmLocationManager.registerLocationListener(aWebView, new OnDMLocationListener()
        {
            @Override
            public void onSuccess(DMLocationInfo aEvlalorLocation)
            {
                try
                {
                    // The callbackId is read from the captured argument list when the fix arrives,
                    // not when getCity is called.
                    String id = aArgList.getString("callbackId");
                    JSONObject joRet = new JSONObject();

                    DMLocationInfo info = aEvlalorLocation;
                    joRet.put("lat", info.getLat());
                    joRet.put("lon", info.getLon());
                    joRet.put("city", info.getCity());
                    joRet.put("cityCode", info.getCityCode());
                    joRet.put("province", info.getProvince());
                    joRet.put("district", info.getDistrict());
                    joRet.put("streetName", info.getStreet());
                    joRet.put("streetNumber", info.getStreetNumber());

                    KCJSBridge.callbackJS(aWebView, id, joRet);
                } catch (JSONException e)
                {
                }
                // This sits after the try block, so the listener is removed whether or not
                // building the JSON threw.
                dmLocationManager.unRegisterLocationListener(aWebView);
            }

            @Override
            public void onFailed()
            {
                // A failure is answered with an empty object, so JavaScript can only tell failure
                // apart by the missing keys.
                KCJSBridge.callbackJS(aWebView, aArgList.getString("callbackId"), new JSONObject());
                dmLocationManager.unRegisterLocationListener(aWebView);
            }
        });
        // start comes after registration, so the listener is already attached when the manager
        // begins.
        dmLocationManager.start();
    }

    /**
     * Forward geocodes the city and address strings and replies with only lat and lon.
     */
    public static void geo(final KCWebView aWebView, final KCArgList aArgList)
    {
        String city = aArgList.getString("city");
        String address = aArgList.getString("address");

        final DMGeoManager dmGeoManager = DMGeoManager.getInstance();
        OnDMGeoCoderResultListener listener = new OnDMGeoCoderResultListener()
        {
            @Override
            public void onGetGeoCodeResult(DMGeoCodeResult aGeoCodeResult)
            {
                try
                {
                    JSONObject joRet = new JSONObject();
                    DMGeoCodeResult info = aGeoCodeResult;
                    joRet.put("lat", info.getLat());
                    joRet.put("lon", info.getLon());

                    KCJSBridge.callbackJS(aWebView, aArgList.getString("callbackId"), joRet);

                } catch (JSONException e)
                {
                    // When building the JSON fails, the callback still fires, with an empty
                    // object.
                    KCJSBridge.callbackJS(aWebView, aArgList.getString("callbackId"), new JSONObject());
                }

                // The listener is removed after the first forward result. The reverse callback
                // below stays empty because this handler only issues a forward request.
                dmGeoManager.removeOnEvlaLorGetGeoCodeResultListener(aWebView);

            }

            @Override
            public void onGetReverseGeoCodeResult(DMReverseGeoCodeResult reverseGeoCodeResult)
            {

            }

        };

        dmGeoManager.registerOnEvlaLorGetGeoCodeResultListener(aWebView, listener);

        dmGeoManager.geo(city, address);
    }

    /**
     * Reverse geocodes a point and replies with coordinates plus province, city, district, street,
     * streetNumber and address.
     */
    public static void regeo(final KCWebView aWebView, final KCArgList aArgList)
    {
        String lon = aArgList.getString("lon");
        String lat = aArgList.getString("lat");

        final DMGeoManager dmGeoManager = DMGeoManager.getInstance();
        OnDMGeoCoderResultListener listener = new OnDMGeoCoderResultListener()
        {
            @Override
            public void onGetGeoCodeResult(DMGeoCodeResult aGeoCodeResult)
            {

            }

            // Only this callback does work here, because regeo issues only a reverse request.
            @Override
            public void onGetReverseGeoCodeResult(DMReverseGeoCodeResult reverseGeoCodeResult)
            {
                try
                {
                    JSONObject joRet = new JSONObject();
                    DMReverseGeoCodeResult info = reverseGeoCodeResult;
                    joRet.put("lat", info.getLat());
                    joRet.put("lon", info.getLon());
                    joRet.put("province", info.getProvince());
                    joRet.put("city", info.getCity());
                    joRet.put("district", info.getDistrict());
                    joRet.put("street", info.getStreet());
                    joRet.put("streetNumber", info.getStreetNumber());
                    joRet.put("address", info.getAddress());

                    KCJSBridge.callbackJS(aWebView, aArgList.getString("callbackId"), joRet);

                } catch (JSONException e)
                {
                    KCJSBridge.callbackJS(aWebView, aArgList.getString("callbackId"), new JSONObject());
                }
                dmGeoManager.removeOnEvlaLorGetGeoCodeResultListener(aWebView);
            }
        };
        dmGeoManager.registerOnEvlaLorGetGeoCodeResultListener(aWebView, listener);

        // Latitude is passed first even though lon is read first. Double.parseDouble throws before
        // any request is made if either argument is missing or not numeric, so no callback follows
        // in that case.
        dmGeoManager.regeo(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)));

    }

    /**
     * Answers synchronously from getLocation(). When no provider has a cached fix, the reply is an
     * empty object rather than a failure.
     */
    public static void requestLocation(final KCWebView aWebView, final KCArgList aArgList)
    {
        Location location = getLocation();
        JSONObject result = new JSONObject();
        if (location != null)
        {
            try
            {
                result.put("lon", location.getLongitude());
                result.put("lat", location.getLatitude());
            } catch (JSONException e)
            {
                // If a put fails, the error is only logged and whatever was already added is still
                // sent.
                Log.e("requestLocation", e.toString());
            }
        }
        // The callback runs on every path, with or without coordinates.
        KCJSBridge.callbackJS(aWebView, aArgList.getString("callbackId"), result);
    }


    /**
     * 返回当前位置信息（DMLocationInfo的JSON形式）。
     */
    public static void getLocation(final KCWebView aWebView, final KCArgList aArgList)
    {
        // DMLocationManager is shared through getInstance, which is why listeners are tied to a
        // web view.
        final DMLocationManager dmLocationManager = DMLocationManager.getInstance();
        dmLocationManager.registerLocationListener(aWebView, new OnDMLocationListener()
        {
            @Override
            public void onSuccess(DMLocationInfo aEvlalorLocation)
            {
                // Unlike getCity, this sends the whole toJson form of the fix rather than a chosen
                // set of fields.
                KCJSBridge.callbackJS(aWebView, aArgList.getString("callbackId"), aEvlalorLocation.toJson());
                dmLocationManager.unRegisterLocationListener(aWebView);
            }

            @Override
            public void onFailed()
            {
                KCJSBridge.callbackJS(aWebView, aArgList.getString("callbackId"), new JSONObject());
                dmLocationManager.unRegisterLocationListener(aWebView);
            }
        });
        dmLocationManager.start();
    }

    public static void searchPOIAround(final KCWebView aWebView, final KCArgList aArgList)
    {
        String lon = aArgList.getString("lon");
        String lat = aArgList.getString("lat");
    }

    /**
     * 返回当前位置信息（DMLocationInfo的JSON形式）。
     */
    public static void requestPOI(final KCWebView aWebView, final KCArgList aArgList)
    {
        final DMLocationManager dmLocationManager = DMLocationManager.getInstance();
        dmLocationManager.registerLocationListener(aWebView, new OnDMLocationListener()
        {
            @Override
            public void onSuccess(DMLocationInfo aEvlalorLocation)
            {
                // The payload has the same toJson shape as getLocation's, so JavaScript receives
                // identical data from both.
                KCJSBridge.callbackJS(aWebView, aArgList.getString("callbackId"), aEvlalorLocation.toJson());
                dmLocationManager.unRegisterLocationListener(aWebView);
            }

            @Override
            public void onFailed()
            {
                KCJSBridge.callbackJS(aWebView, aArgList.getString("callbackId"), new JSONObject());
                dmLocationManager.unRegisterLocationListener(aWebView);
            }
        });
        dmLocationManager.start();
    }

    /**
     * Returns the first cached fix found, trying GPS, then network, then passive. A provider is
     * only asked if it is enabled and every earlier one gave null. For example, GPS enabled but
     * with no cached fix falls through to network. It makes no fresh request and returns null when
     * all three yield nothing.
     */
    static Location getLocation()
    {
        // The application context lets this run without an activity.
        Context context = FrameWorkEnv.getApplication();
        Location location = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            location = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            location = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null
                && locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER))
        {
            location = locationManager
                    .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        return location;
    }
}
