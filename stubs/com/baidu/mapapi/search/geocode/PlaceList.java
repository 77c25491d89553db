// Part of the stand-in for the Baidu location and search SDKs (not served by any registry): the small
// place list that the stand-in's fixes, geocoding and reverse geocoding answer from.
package com.baidu.mapapi.search.geocode;

public final class PlaceList {
    /** A fix or reverse-geocode point farther than this from every place has no address. */
    private static final double MAX_DISTANCE_KM = 100;

    public static final class Place {
        public final String province;
        public final String city;
        public final String cityCode;
        public final String district;
        public final String street;
        public final String poiId;
        public final String poiName;
        public final double latitude;
        public final double longitude;

        Place(String province, String city, String cityCode, String district, String street,
              String poiId, String poiName, double latitude, double longitude) {
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
            this.district = district;
            this.street = street;
            this.poiId = poiId;
            this.poiName = poiName;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getAddress() {
            return "中国" + (province.equals(city) ? "" : province) + city + district + street;
        }
    }

    private static final Place[] PLACES = {
            new Place("北京市", "北京市", "131", "东城区", "东长安街", "1", "天安门广场", 39.9055, 116.3976),
            new Place("上海市", "上海市", "289", "黄浦区", "中山东一路", "2", "外滩", 31.2400, 121.4900),
            new Place("广东省", "广州市", "257", "越秀区", "解放北路", "3", "越秀公园", 23.1390, 113.2660),
            new Place("广东省", "深圳市", "340", "福田区", "福中三路", "4", "市民中心", 22.5430, 114.0590),
            new Place("浙江省", "杭州市", "179", "西湖区", "北山街", "5", "西湖", 30.2590, 120.1480),
            new Place("四川省", "成都市", "75", "锦江区", "春熙路", "6", "春熙路步行街", 30.6570, 104.0800),
    };

    private PlaceList() {
    }

    /** The place nearest to the point, or null when none lies within MAX_DISTANCE_KM. */
    public static Place nearest(double latitude, double longitude) {
        Place nearest = null;
        double best = MAX_DISTANCE_KM;
        for (Place place : PLACES) {
            double dLat = Math.toRadians(latitude - place.latitude);
            double dLng = Math.toRadians(longitude - place.longitude) * Math.cos(Math.toRadians(latitude));
            double km = 6371 * Math.sqrt(dLat * dLat + dLng * dLng);
            if (km <= best) {
                best = km;
                nearest = place;
            }
        }
        return nearest;
    }

    /** The place whose city is named in the city, or else in the address; null when none is. */
    static Place find(String city, String address) {
        for (Place place : PLACES) {
            String name = place.city.substring(0, place.city.length() - 1);
            if ((city != null && city.contains(name)) || (address != null && address.contains(name))) {
                return place;
            }
        }
        return null;
    }
}
