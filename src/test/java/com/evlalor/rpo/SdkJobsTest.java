/*
 * Checks what the app gets from the location and push SDKs. A last-known GPS fix set on the shadow
 * LocationManager reaches a DMLocationManager listener, and a missing fix reaches onFailed. The
 * push registration made at app start is stored and broadcast.
 */
package com.evlalor.rpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.evlalor.framework.map.listener.OnDMLocationListener;
import com.evlalor.framework.map.manager.DMLocationManager;
import com.evlalor.framework.map.model.DMLocationInfo;
import com.evlalor.rpo.push.XiaoMiPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the app takes from the location and push SDKs. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    private final JZApplication app = (JZApplication) RuntimeEnvironment.getApplication();

    @Test
    public void locationHandsTheDevicesLastFixRoundedToItsListenersAndFailsWithoutOne() throws Exception {
        LocationManager device = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.230451);
        fix.setLongitude(121.473706);
        // The fix is set as the GPS provider's last known location before the first start.
        shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        final List<String> got = new ArrayList<>();
        // Each outcome is recorded as text, so one assertion checks both runs in order.
        OnDMLocationListener listener = new OnDMLocationListener() {
            @Override
            public void onSuccess(DMLocationInfo info) {
                got.add(info.latitude + "," + info.longitude + " " + info.cityName);
            }

            @Override
            public void onFailed() {
                got.add("failed");
            }
        };

        DMLocationManager.getInstance().start(this, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the fix makes the second start report failure.
        shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        DMLocationManager.getInstance().start(this, listener);
        shadowOf(Looper.getMainLooper()).idle();

        // The listener receives 31.2305 and 121.47371 for the fix's 31.230451 and 121.473706,
        // together with the city name.
        assertEquals("[31.2305,121.47371 上海市, failed]", got.toString());
    }

    @Test
    public void pushRegistrationAtStartStoresTheRegIdAndBroadcastsTheResult() {
        // Runs what app start left queued on the main looper before the registration is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(XiaoMiPushReceiver.hasRegister());
        List<String> sent = new ArrayList<>();
        // Only the actions of the broadcasts sent so far are kept.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.contains("com.evlalor.action.MI_PUSH_REGISTER_RESULT"));
    }
}
