package com.evlalor.rpo.kerkeeapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebPath;
import com.cyvarex.kerkee.webview.KCWebView;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.activity.common.LaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** J23: locationApi answers the page from the location and geocoding stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LocationApiJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // the location client and the located city live as long as the process
        for (String[] f : new String[][]{{"com.evlalor.framework.map.manager.DMLocationManager", "sBaiDuMapManager"},
                {"com.evlalor.rpo.service.impl.CityServiceImpl", "cityServiceImpl"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // the launcher deploys the web app the pages load from
        Robolectric.buildActivity(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Await.until(() -> new File(new KCWebPath(app).getResRootPath(), "index.html").isFile());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private KCWebView openPage() {
        KCUriDispatcher.dispatcher("doumirpo://JobAddress");
        return Robolectric.buildActivity(NativeH5Activity.class, shadowOf(app).getNextStartedActivity()).setup().get().getWebView();
    }

    private static String call(KCWebView page, String method, String args) {
        String id = args.replaceAll(".*\"callbackId\":\"([^\"]*)\".*", "$1");
        ((KCJSBridge) shadowOf(page).getJavascriptInterface("kerkeeNative")).callNative("locationApi", method, args);
        Await.until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("(\"" + id + "\","));
        return shadowOf(page).getLastEvaluatedJavascript().replace("window.kerkee && kerkee.onCallback(\"" + id + "\",", "");
    }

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
        assertEquals("{\"lon\":116.4,\"lat\":39.91,\"address\":\"中国北京市东城区东长安街\",\"status\":\"1\"})", call(page, "requestLocation", "{\"callbackId\":\"r\"}"));
        assertEquals("{\"city\":\"北京\",\"citydomain\":\"bj\",\"cityid\":\"12\"})", call(page, "getCity", "{\"callbackId\":\"c\"}"));
        assertTrue(call(page, "getLocation", "{\"callbackId\":\"l\"}").contains("\"city\":\"北京市\""));
        assertTrue(call(page, "requestPOI", "{\"callbackId\":\"p\"}").contains("\"name\":\"天安门广场\""));
        assertEquals("{\"lat\":31.24,\"lon\":121.49})", call(page, "geo", "{\"callbackId\":\"g\",\"city\":\"上海\",\"address\":\"外滩\"}"));
        assertTrue(call(page, "regeo", "{\"callbackId\":\"rg\",\"lat\":\"23.14\",\"lon\":\"113.27\"}").contains("\"city\":\"广州市\""));
    }

    @Test
    public void withoutAFixThePageIsToldOnceThatItFailed() {
        KCWebView page = openPage();
        assertEquals("{\"lon\":\"\",\"lat\":\"\",\"address\":\"\",\"status\":\"-1\"})", call(page, "requestLocation", "{\"callbackId\":\"r\"}"));
        assertEquals("{})", call(page, "getLocation", "{\"callbackId\":\"l\"}"));
        // a later fix started by another page answers only that page
        ((KCJSBridge) shadowOf(page).getJavascriptInterface("kerkeeNative")).callNative("commonPage", "getNavbarHeight", "{\"callbackId\":\"h\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String last = shadowOf(page).getLastEvaluatedJavascript();
        call(openPage(), "requestLocation", "{\"callbackId\":\"r2\"}");
        assertEquals(last, shadowOf(page).getLastEvaluatedJavascript());
    }
}
