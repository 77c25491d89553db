// Stand-in for the Baidu search SDK (not served by any registry): a reverse geocode answer for the
// asked point; its address parts are empty when no listed place is near.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
    private final LatLng location;
    private final AddressComponent addressDetail;
    private final String address;

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }

    ReverseGeoCodeResult(LatLng location, AddressComponent addressDetail, String address) {
        this.location = location;
        this.addressDetail = addressDetail;
        this.address = address;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        return address;
    }
}
