package com.evlalor.rpo;

import com.evlalor.rpo.debug.EnvSettingActivity;

import java.io.IOException;

import server.Server;

/**
 * The app as installed on a device whose debug env screen has stored the test server env, with the
 * backend stand-in running (fresh state for every test) and the JVM's http proxy pointing at it.
 */
public class TestApp extends JZApplication {

    @Override
    public void onCreate() {
        try {
            Server.start();
            Server.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        getSharedPreferences(EnvSettingActivity.DEBUG, MODE_PRIVATE).edit()
                .putString(EnvSettingActivity.APP_URL, JZAppConfig.APP_TEST).commit();
        super.onCreate();
    }
}
