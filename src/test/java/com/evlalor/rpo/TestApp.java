package com.evlalor.rpo;

import android.app.Application;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.log.Log;
import com.evlalor.framework.log.LogMgr;
import com.evlalor.framework.map.manager.DMLocationManager;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.debug.EnvSettingActivity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.push.MiPushCollectController;
import com.evlalor.rpo.service.impl.CityServiceImpl;
import com.evlalor.rpo.utils.DekUpgradeUtil;
import com.evlalor.rpo.utils.NotificationMgr;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import server.Server;

/**
 * The app as installed on a device whose debug env screen has stored the test server env, with the
 * backend stand-in running (fresh state for every test) and the JVM's http proxy pointing at it.
 * Robolectric keeps static state from one test to the next while each test gets a new application:
 * each starts as a new process does, without the singletons an earlier test's app left.
 */
public class TestApp extends JZApplication {

    @Override
    public void onCreate() {
        newProcess(this);
        // the city service and the location client, which the application start sets up
        ReflectionHelpers.setStaticField(CityServiceImpl.class, "cityServiceImpl", null);
        ReflectionHelpers.setStaticField(DMLocationManager.class, "sBaiDuMapManager", null);
        // only this application's start may make the image loader ready
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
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

    /**
     * A new process, as on a device: the singletons the app keeps are built again from this app.
     * Also for a test that starts the app again in a new process on the same data.
     */
    public static void newProcess(Application app) {
        ReflectionHelpers.setStaticField(DeviceHelper.class, "deviceContextWrapper", null);
        ReflectionHelpers.setStaticField(DeviceHelper.class, "deviceTokenFlow", null);
        ReflectionHelpers.setStaticField(UCenterDataManger.class, "mUCenterDataManger", null);
        LogMgr.getInstance().shutDownLogCollector(); // an ended process keeps no timer
        // nor the log writes it had queued
        ReflectionHelpers.<ExecutorService>getStaticField(Log.class, "executorService").shutdownNow();
        ReflectionHelpers.setStaticField(Log.class, "executorService", Executors.newScheduledThreadPool(2));
        LogHelper.referrerStack.clear(); // nor the pages an earlier one viewed
        ReflectionHelpers.setStaticField(LogMgr.class, "instance", null);
        ReflectionHelpers.setStaticField(LogHelper.class, "hasInit", false);
        ReflectionHelpers.setStaticField(DekUpgradeUtil.class, "mWebPath", null);
        ReflectionHelpers.setStaticField(NotificationMgr.class, "notificationMgr", null);
        ReflectionHelpers.setStaticField(MiPushCollectController.class, "instance", null);
        ReflectionHelpers.setStaticField(MiPushCollectController.class, "isbinded", false);
        InnerAPI.context = app; // Bugly keeps the context of its first start in the JVM
    }
}
