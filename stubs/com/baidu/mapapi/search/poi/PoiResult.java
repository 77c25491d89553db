// Stand-in for the Baidu search SDK (not served by any registry): a POI search answer; the app only
// passes it on, and the stand-in makes no POI searches (nothing in the app starts one).
package com.baidu.mapapi.search.poi;

public class PoiResult {
}
