/*
 * Checks the device-token flow from a fresh install. Checking the device token sends one POST to
 * the test server's devicetoken endpoint, with the device id as key. DeviceHelper keeps the
 * 32-character token that comes back. The access token handed to the callback decrypts to that
 * token plus an end mark once the woven-in digits are removed.
 */
package com.evlalor.framework.devicefactory;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.utils.AccessTokenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.Server;

/** The device token as LaunchActivity.LaunchInit asks for it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTokenJobsTest {

    @Test
    public void tokenIsFetchedKeptAndTurnedIntoTheAccessToken() {
        JZApplication app = JZApplication.getInstance();
        DeviceHelper.unInstallDeviceToken(app); // a fresh install: DeviceHelper outlives one test's app
        // A thread-safe list, because the callback may run off the main thread while Await polls
        // the list.
        List<String> got = new CopyOnWriteArrayList<>();
        AccessTokenUtil.checkDeviceToken();
        AccessTokenUtil.getAccessToken(got::add);
        Await.until(() -> !got.isEmpty());

        List<Server.Request> sent = Server.received("devicetoken");
        assertEquals(1, sent.size());
        assertEquals("POST", sent.get(0).method);
        assertEquals(new DeviceContext().getDeviceId(app), sent.get(0).params.get("key"));
        String token = DeviceHelper.getDeviceToken(app);
        assertEquals(32, token.length());
        // the access token: the device token and an end mark, the time's digits woven in, encrypted
        StringBuilder plain = new StringBuilder(new String(KCDek.decrypt(Base64.decode(got.get(0), Base64.NO_WRAP),
                NativeUtil.getRemoteString("access").getBytes())));
        // Each deletion shifts the rest left, so i = 1..10 removes the characters first found at
        // positions 1, 3, 5 … 19: the ten digits.
        for (int i = 1; i <= 10; i++) {
            plain.deleteCharAt(i);
        }
        assertEquals(token + "{%end%}", plain.toString());
    }
}
