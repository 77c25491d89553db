// Stand-in for the Baidu location SDK (not served by any registry). start() delivers one fix, posted
// to the main looper, from Android's last known location; address and POI come from the nearest
// entry of the stand-in's place list. With no last known location the fix has a failure type.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.PlaceList;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : mListeners) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mHandler.removeCallbacks(mDeliver);
        mHandler.post(mDeliver);
    }

    public void stop() {
        mHandler.removeCallbacks(mDeliver);
    }

    private BDLocation locate() {
        BDLocation bdLocation = new BDLocation();
        Location location = null;
        String provider = null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            for (String p : PROVIDERS) {
                if ((mOption.openGps || !LocationManager.GPS_PROVIDER.equals(p)) && manager.isProviderEnabled(p)) {
                    location = manager.getLastKnownLocation(p);
                    if (location != null) {
                        provider = p;
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            location = null;
        }
        if (location == null) {
            bdLocation.locType = BDLocation.TypeCriteriaException;
            return bdLocation;
        }
        bdLocation.locType = LocationManager.GPS_PROVIDER.equals(provider)
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Latitude and longitude are taken unchanged from Android's location. The Baidu SDK
        // instead reports them in the coordinate type chosen in its options, GCJ-02 by default.
        bdLocation.latitude = location.getLatitude();
        bdLocation.longitude = location.getLongitude();
        bdLocation.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(location.getTime()));
        PlaceList.Place place = PlaceList.nearest(bdLocation.latitude, bdLocation.longitude);
        if (place != null && mOption.isNeedAddress) {
            bdLocation.province = place.province;
            bdLocation.city = place.city;
            bdLocation.cityCode = place.cityCode;
            bdLocation.district = place.district;
            bdLocation.street = place.street;
            bdLocation.addrStr = place.getAddress();
        }
        if (place != null && mOption.isNeedPoiList) {
            bdLocation.poiList = Collections.singletonList(new Poi(place.poiId, place.poiName));
        }
        return bdLocation;
    }
}
