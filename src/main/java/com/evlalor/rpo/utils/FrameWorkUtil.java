/*
 * Sets up the shared framework environment at application start and supplies the activity
 * lifecycle hook used by every BaseActivity. init configures FrameWorkEnv with a memory cache that
 * is also added to JZApplication.cachePool, plus the host, login cookie, client info, user agent
 * and a background-restart rule. It then installs DefaultLifeCircle, which forwards lifecycle
 * events to LogHelper and TCAgent. DefaultLifeCircle also keeps a Home-key receiver registered
 * only between resume and pause.
 */
package com.evlalor.rpo.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.base.NormalActivity;
import com.evlalor.framework.cache.KCMemoryCache;
import com.evlalor.gui.common.CommonLifecycleProxy;
import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.common.LaunchActivity;
import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.logcollect.HomeWatcherReceiver;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.service.UCenterService;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.tendcloud.tenddata.TCAgent;

public class FrameWorkUtil {


    public static void init(Application application) {
        // The service is looked up only to decide whether a login cookie is set below.
        final UCenterService ucenter = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        FrameWorkEnv.init(application, "doumirpo");
        // The environment type is switched in a background task, so it may finish after init
        // returns, and any exception is logged rather than thrown.
        KCTaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    FrameWorkEnv.setEnvType(FrameWorkEnv.EnvType.RELEASE);
                } catch (Exception e) {
                    DLog.e("FrameworkUtil", e);
                }
            }
        });

        KCMemoryCache cache = new KCMemoryCache();
        JZApplication.cachePool.add(cache);
        FrameWorkEnv.setKcMemoryCache(cache);
        FrameWorkEnv.setDefaultRawImage(R.drawable.icon);
        FrameWorkEnv.setAppHost(JZUrlConfig.getHttpUrl());
        // 设置登录Cookie,为空时使用默认值
        if (ucenter != null) {
            String cookie = UCenterDataManger.getInstance().getCookie();
            // An empty or null stored cookie falls back to a fixed placeholder, so the value
            // passed on is never empty.
            if (TextUtils.isEmpty(cookie)) {
                cookie = "evlalor_melon=;";
            }
            FrameWorkEnv.setLogInCookie(cookie);
        }

        FrameWorkEnv.setClientInfoCallBack(new FrameWorkEnv.OnGetClientInfo() {

            @Override
            public String onGetInfo() {
                return JZAppConfig.getClientInfo();
            }
        });

        // 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes, passed with LaunchActivity; the trailing l
        // makes the literal a long.
        FrameWorkEnv.setBackGroundRestartToLaunchTime(LaunchActivity.class, 30 * 60 * 1000l);
        FrameWorkEnv.setUserAgent(JZAppConfig.getUserAgent());
        BaseActivity.setCommonLifecycleProxy(new DefaultLifeCircle());


        // WebView.setWebContentsDebuggingEnabled exists from API 19, so older devices skip this
        // block; on newer ones it is enabled only when the build's ApplicationInfo has the
        // debuggable flag.
        if (Build.VERSION.SDK_INT >= 19) {
           boolean isApkInDebug = (0 != (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if (isApkInDebug) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }


    }

    /**
     * One instance serves all BaseActivity screens, so mHomeKeyReceiver is shared state holding at
     * most one receiver; each register in onResume must be matched by the unregister in onPause
     * before the next resume, or the earlier reference is overwritten.
     */
    public static class DefaultLifeCircle implements CommonLifecycleProxy {
        /** 监听Home键 */
        private HomeWatcherReceiver mHomeKeyReceiver = null;

        /**
         * 注册监听Home键的广播接收器
         */
        private void registerHomeKeyReceiver(Context context) {
            mHomeKeyReceiver = new HomeWatcherReceiver();
            final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(mHomeKeyReceiver, homeFilter);
        }

        /**
         * Unregister errors, such as the receiver not being registered with this context, are
         * logged and swallowed; the field is cleared either way, so a repeat call does nothing.
         */
        private void unregisterHomeKeyReceiver(Context context) {
            if (null != mHomeKeyReceiver) {
                try {
                    context.unregisterReceiver(mHomeKeyReceiver);
                } catch (Exception e) {
                    DLog.e("unregisterHomeKeyReceiver", e);
                }
                mHomeKeyReceiver = null;
            }
        }

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof NormalActivity) {
                LogHelper.onActivityCreate((NormalActivity) activity);
            }
        }

        @Override
        public void onResume(Activity activity) {
            if(activity != null){
                registerHomeKeyReceiver(activity);
                // Page start here pairs with page end in onStop, and both use the package name, so
                // every activity reports under the same page name.
                TCAgent.onPageStart(activity,activity.getPackageName());
                TCAgent.onResume(activity);
                if (activity instanceof NormalActivity) {
                    LogHelper.onActivityResume((NormalActivity) activity);
                }
            }
        }

        @Override
        public void onPause(Activity activity) {
            if(activity != null){
                unregisterHomeKeyReceiver(activity);
                TCAgent.onPause(activity);
            }
        }

        @Override
        public void onStop(Activity activity) {
            if(activity != null){
                TCAgent.onPageEnd(activity,activity.getPackageName());
                if (activity instanceof NormalActivity) {
                    LogHelper.onActivityStop((NormalActivity) activity);
                }
            }
        }

        @Override
        public void onDestroy(Activity activity) {

        }

        @Override
        public void onFinish(Activity activity) {
            if (activity instanceof NormalActivity) {
                LogHelper.onActivityFinish((NormalActivity) activity);
            }
        }
    }
}
