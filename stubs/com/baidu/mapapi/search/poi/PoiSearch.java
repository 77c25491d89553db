// Stand-in for the Baidu search SDK (not served by any registry): the POI search client. The app
// only creates it and starts no search, so it has no search methods.
package com.baidu.mapapi.search.poi;

public class PoiSearch {
    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }
}
