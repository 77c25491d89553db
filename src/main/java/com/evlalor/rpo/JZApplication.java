/*
 * Application subclass whose onCreate starts the app in a fixed order. It first publishes the
 * instance, then loads app config with the stored server choice, then sets up networking, URI
 * actions, location, bundled city data, the cache pool, analytics, class registration, push and
 * the launch image. After that it installs the crash handler for flavors other than "dev", sets
 * the database path, and adjusts the global dialog and load-view themes. Push registration runs
 * only in the main process, while the push logger and the shared message handler are set up in
 * every process that creates the application.
 */
package com.evlalor.rpo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.evlalor.framework.cache.KCCachePool;
import com.evlalor.framework.map.manager.DMLocationManager;
import com.evlalor.framework.urd.UrdConstance;
import com.evlalor.gui.guitheme.DialogTheme;
import com.evlalor.gui.guitheme.LoadViewTheme;
import com.evlalor.gui.guitheme.global.GlobalThemeConfig;
import com.evlalor.rpo.activity.common.LaunchActivity;
import com.evlalor.rpo.db.DataBaseUtil;
import com.evlalor.rpo.debug.EnvSettingActivity;
import com.evlalor.rpo.kerkeeapi.KCRegistMgr;
import com.evlalor.rpo.push.MiPushCollectController;
import com.evlalor.rpo.push.XiaoMiPushMessageHandler;
import com.evlalor.rpo.service.impl.CityServiceImpl;
import com.evlalor.rpo.urd.actions.BrowserAction;
import com.evlalor.rpo.utils.CrashHandler;
import com.evlalor.rpo.utils.EvlalorAction;
import com.evlalor.rpo.utils.FrameWorkUtil;
import com.evlalor.rpo.utils.JianzhiUrdUtil;
import com.evlalor.rpo.utils.MyVolley;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.tendcloud.tenddata.TCAgent;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Iterator;
import java.util.List;

public class JZApplication extends Application {

    /**
     * Set at the very start of onCreate, so code that runs later in onCreate can reach it through
     * getInstance.
     */
    private static JZApplication instance;

    /**
     * Shared push message handler, created at most once per process in initXiaoMiPush.
     */
    private static XiaoMiPushMessageHandler handler = null;

    @Override
    public void onCreate() {
        super.onCreate();
        JZApplication.setInstance(this);
        // JZAppConfig getters return empty values until this runs, so it comes right after the
        // instance and before the other setup steps.
        initAppConfig();
        initVolley();
        JianzhiUrdUtil.initAction();
        FrameWorkUtil.init(this);
        // BrowserAction handles two URI action names: the framework's browser name and "link".
        KCUriDispatcher.getDefaultUriRegister().registerAction(UrdConstance.getBrowser(), BrowserAction.class);
        KCUriDispatcher.getDefaultUriRegister().registerAction("link", BrowserAction.class);
        initBaiDuLocation();
        // Unpacks the bundled city data (china.zip) once, for the province/city pickers.
        CityServiceImpl.getInstance().unZipCityFile(this);
        // cachePool is a static field created when the class loads, so it already exists here.
        cachePool.start();
        TCAgent.init(this);
        KCRegistMgr.registClass();
        initXiaoMiPush();
        LaunchActivity.initImg(this);
        // The comparison ignores case. The built flavor "_360store_01" is not "dev", so the crash
        // handler gets installed.
        if (!BuildConfig.FLAVOR.equalsIgnoreCase("dev")) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(this);
        }
        DataBaseUtil.getInstance().setDataBasePath(this);
        io.rong.imkit.db.IMKitDB.init(this);
        //如果项目默认主题不符合，在此对主题进行统一设置
        DialogTheme dialogTheme = GlobalThemeConfig.getGlobalPageTheme().getPageDialogTheme();
        // Changes the shared global theme objects from GlobalThemeConfig rather than copies, for
        // button backgrounds and text colours and for the no-data, no-network and failure images.
        dialogTheme.setDialogLeftBtnDrawableId(R.drawable.dialog_btn_left_bg);
        dialogTheme.setDialogLeftBtnTextColorId(R.color.black);
        dialogTheme.setDialogRightBtnDrawableId(R.drawable.dialog_btn_right_bg);
        dialogTheme.setDialogRightBtnTextColorId(R.color.white);
        LoadViewTheme loadViewTheme = GlobalThemeConfig.getGlobalLoadViewTheme();
        loadViewTheme.setLoadViewNoDataImageDrawableId(R.drawable.img_no_data);
        loadViewTheme.setLoadViewNoNetImageDrawableId(R.drawable.img_no_net);
        loadViewTheme.setLoadViewFailedImageDrawableId(R.drawable.img_load_failure);
    }

    public static final KCCachePool cachePool = new KCCachePool();

    /**
     * 获取当前运行的进程名
     */
    public static String getCurProcessName(Context context) {
        // Finds this process's name by matching its pid in the running-process list. Returns null
        // if there is no ActivityManager, the list is empty or null, or nothing matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
            if (appProcessList != null && appProcessList.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        }
        return null;
    }

    private void initAppConfig() {
        // init first resets the state to online. The value the env screen stored is then read, and
        // when nothing is stored the default is the current state, so online is applied again.
        JZAppConfig.init(this);
        // The server env that the debug env screen stored applies from the next start on.
        JZAppConfig.updateAppState(getSharedPreferences(EnvSettingActivity.DEBUG, MODE_PRIVATE)
                .getString(EnvSettingActivity.APP_URL, JZAppConfig.getAppState()));
    }

    private void initVolley() {
        MyVolley.init(this);
    }

    private void initBaiDuLocation() {
        DMLocationManager.init(this);
    }


    /**
     * Passed to registerPush together with APP_KEY.
     */
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public static final String TAG = "XiaoMiPush";

    private void initXiaoMiPush() {
        if (shouldInit()) {
            // 注册成功后上报 regId(登录用户带上用户 ID)
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver stays registered for the application's lifetime, so each
                    // register-result broadcast triggers a new bind.
                    MiPushCollectController.bindXiaoMiPush();
                }
            }, new IntentFilter(EvlalorAction.MI_PUSH_REGISTER_RESULT));
            // Called after the receiver is registered, so a result broadcast sent after this call
            // finds it.
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }

        // Sends push SDK logs to Log.d under TAG. setTag does nothing, so the tag stays TAG.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(this, newLogger);
        // The handler is created only when none exists yet. The setter is synchronized, but this
        // check-then-set is not.
        if (getHandler() == null) {
            XiaoMiPushMessageHandler handler = new XiaoMiPushMessageHandler(getApplicationContext());
            JZApplication.setHandler(handler);
        }
    }

    /**
     * True only when a running-process entry has this pid and a name equal to the package name,
     * which is the main process. A process whose name adds a suffix after the package name, or a
     * null process list, gives false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static XiaoMiPushMessageHandler getHandler() {
        return handler;
    }

    /**
     * Synchronized, as setInstance is. The matching getters read the fields without locking.
     */
    private static synchronized void setHandler(XiaoMiPushMessageHandler hd) {
        handler = hd;
    }

    public static JZApplication getInstance() {
        return instance;
    }

    private static synchronized void setInstance(JZApplication i) {
        instance = i;
    }
}
