// Stand-in for the Baidu search SDK (not served by any registry): geocodes and reverse geocodes
// against the stand-in's place list, answering on the main looper like the SDK.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public void geocode(GeoCodeOption option) {
        PlaceList.Place place = PlaceList.find(option.mCity, option.mAddress);
        final GeoCodeResult result = new GeoCodeResult(place == null ? null : new LatLng(place.latitude, place.longitude));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onGetGeoCodeResult(result);
            }
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng location = option.mLocation;
        PlaceList.Place place = PlaceList.nearest(location.latitude, location.longitude);
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        String address = "";
        if (place != null) {
            detail.province = place.province;
            detail.city = place.city;
            detail.district = place.district;
            detail.street = place.street;
            address = place.getAddress();
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(location, detail, address);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onGetReverseGeoCodeResult(result);
            }
        });
    }
}
