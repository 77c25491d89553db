/*
 * Tests the locationApi bridge object. A network location fix is optionally fed into Robolectric's
 * LocationManager shadow before a page opens, and then each method's callback reply is compared.
 * With a fix, the page gets coordinates, city, POI and geocoding answers. Without one,
 * requestLocation answers status -1 with empty fields, and a second page's request must not reach
 * the first page.
 */
package com.evlalor.rpo.kerkeeapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.cyvarex.kerkee.webview.KCWebView;
import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.Pages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** locationApi answers the page from the location and geocoding stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LocationApiJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void launchDeploysTheWebApp() {
        // Each test starts from a freshly deployed web app; pages are opened per test so a fix can
        // be set first.
        Pages.deployWebApp();
    }

    private KCWebView openPage() {
        return Pages.open("doumirpo://JobAddress", NativeH5Activity.class).get().getWebView();
    }

    /**
     * Sends and then waits on the callbackId taken from args, so every call through here must
     * carry one.
     */
    private static String call(KCWebView page, String method, String args) {
        Pages.send(page, "locationApi", method, args);
        return Pages.awaitReply(page, Pages.callbackId(args));
    }

    /**
     * Enables the network provider and simulates the fix. The first test calls this before opening
     * its page so the fix exists when the page asks.
     */
    private void locateAt(double lat, double lng) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    @Test
    public void pageGetsCityLocationPoiAndGeocodes() {
        locateAt(39.91, 116.40);
        KCWebView page = openPage();
        // The coordinates come back as numbers, with 116.40 rendered as 116.4, and status as the
        // string "1".
        assertEquals("{\"lon\":116.4,\"lat\":39.91,\"address\":\"中国北京市东城区东长安街\",\"status\":\"1\"}", call(page, "requestLocation", "{\"callbackId\":\"r\"}"));
        assertEquals("{\"city\":\"北京\",\"citydomain\":\"bj\",\"cityid\":\"12\"}", call(page, "getCity", "{\"callbackId\":\"c\"}"));
        assertTrue(call(page, "getLocation", "{\"callbackId\":\"l\"}").contains("\"city\":\"北京市\""));
        assertTrue(call(page, "requestPOI", "{\"callbackId\":\"p\"}").contains("\"name\":\"天安门广场\""));
        // geo turns a city and address into coordinates. regeo turns the given coordinates into an
        // address, whose city is checked.
        assertEquals("{\"lat\":31.24,\"lon\":121.49}", call(page, "geo", "{\"callbackId\":\"g\",\"city\":\"上海\",\"address\":\"外滩\"}"));
        assertTrue(call(page, "regeo", "{\"callbackId\":\"rg\",\"lat\":\"23.14\",\"lon\":\"113.27\"}").contains("\"city\":\"广州市\""));
    }

    @Test
    public void withoutAFixThePageIsToldOnceThatItFailed() {
        KCWebView page = openPage();
        // With no fix, all three fields are empty strings and status is "-1"; getLocation then
        // answers an empty object.
        assertEquals("{\"lon\":\"\",\"lat\":\"\",\"address\":\"\",\"status\":\"-1\"}", call(page, "requestLocation", "{\"callbackId\":\"r\"}"));
        assertEquals("{}", call(page, "getLocation", "{\"callbackId\":\"l\"}"));
        // a later fix started by another page answers only that page
        String last = Pages.call(page, "commonPage", "getNavbarHeight", "{\"callbackId\":\"h\"}");
        // A second page's requestLocation must answer only that page, leaving the first page's
        // last script unchanged.
        call(openPage(), "requestLocation", "{\"callbackId\":\"r2\"}");
        assertEquals(last, shadowOf(page).getLastEvaluatedJavascript());
    }
}
