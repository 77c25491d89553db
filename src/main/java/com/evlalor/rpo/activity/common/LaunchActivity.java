/*
 * Runs the splash screen: it starts startup initialization in a background task, then after 3000
 * ms sends the user to the main tabs or to login, depending on whether UCenterService reports a
 * login. Routing goes through message codes on mHandler. showAd and the SplashAD listener
 * callbacks restart or cancel the pending JUMP_TO_MAIN message, and they record ad page views and
 * click events. jumpMain waits up to three seconds for the init task, then starts MainTabActivity
 * and forwards any "launchUrd" extra; jumpLogin instead passes that extra as an encoded query
 * parameter. Pressing back asks for confirmation before logs are saved and the app exits.
 */
package com.evlalor.rpo.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.framework.log.LogInfo;
import com.evlalor.framework.map.manager.DMLocationManager;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.AccessTokenUtil;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.DekUpgradeUtil;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kercore.debug.KCLog;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Implements SplashADListener because this activity is passed as the listener to SplashAD, so the
 * SDK's dismiss, no-ad, present, click and tick events arrive here.
 */
public class LaunchActivity extends Activity implements SplashADListener {

    /**
     * Filled in by onADTick with the whole seconds that remain, rounded.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    public static final String TAG = LaunchActivity.class.getSimpleName();
    /**
     * The jump codes sit above the ad codes 0 to 2, so one handler can dispatch both kinds of
     * message without a clash.
     */
    private static final int JUMP_TO_MAIN = 4;
    private static final int JUMP_TO_LOGIN = 5;
    private Dialog mBackDialog;
    /**
     * Ensures onResume submits the init task and posts the routing message only once for each
     * activity instance.
     */
    private boolean hasInit = false;
    /**
     * Future of the background LaunchInit run; showAd and jumpMain wait on it so startup work
     * finishes before the screen is left.
     */
    private Future<Boolean> initTask;
    private SplashAD splashAD;
    private ViewGroup gdtContainer;
    private ViewGroup evlalorContainer;
    private TextView skipView;
    private ImageView mBackground;
    private LinearLayout mJump;
    private TextView mCopyRight;

    /**
     * The skip button's click is ignored while this is empty.
     */
    private String adClickUrl;

    /**
     * Set by uploadPv; uploadAdClickEV records a click only after a page view has been recorded.
     */
    private boolean hasAddPV = false;

    private static final String LAUNCH_AD = "LaunchAd";
    private int adType = 2;
    /**
     * These codes are used both as message what values and as the pvType and evType passed to the
     * logging helpers.
     */
    private static final int SHOW_EVLALOR_AD = 0;
    private static final int SHOW_GDT_AD = 1;
    private static final int SHOW_NO_AD = 2;

    /**
     * The handler is built with the activity on the main thread, so each routing step runs on the
     * UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case SHOW_EVLALOR_AD:
                    String url = (String) msg.obj;
                    showAd(url);
                    break;
                case SHOW_GDT_AD:
                    showGDTAd();
                    break;
                // Having no ad is handled the same way as the timed jump to main.
                case SHOW_NO_AD:
                    jumpMain();
                    break;
                case JUMP_TO_MAIN:
                    jumpMain();
                    break;
                case JUMP_TO_LOGIN:
                    jumpLogin();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which is the
            // default no-op here.
            return false;
        }
    });

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If any lookup or setup step throws, the rest of onCreate is skipped and the error is
        // only logged, so mBackDialog can stay null; onBackPressed checks for that.
        try {
            setContentView(R.layout.activity_launch);
            mCopyRight = (TextView) findViewById(R.id.mCopyRight);
            mBackground = (ImageView) findViewById(R.id.launch_bg);
            mJump = (LinearLayout) findViewById(R.id.jump);
            // The skip button, the ad container and the SDK skip view stay hidden until an ad is
            // actually shown.
            mJump.setVisibility(View.GONE);
            gdtContainer = (ViewGroup) this.findViewById(R.id.gdt_container);
            skipView = (TextView) findViewById(R.id.skip_view);
            gdtContainer.setVisibility(View.GONE);
            skipView.setVisibility(View.GONE);
            evlalorContainer = (ViewGroup) findViewById(R.id.evlalor_container);
            checkStartupAct();
            initBackDialog();
            setListener();
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
    }

    /**
     * The SplashAD instance is kept in splashAD, and its events go to adListener, which is this
     * activity when called from showGDTAd.
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    public boolean isHasAddPV() {
        return hasAddPV;
    }

    public void setHasAddPV(boolean hasAddPV) {
        this.hasAddPV = hasAddPV;
    }

    /**
     * Builds the page path and adds an ad_from parameter. For example, pvType 1 gives
     * "/rpo/ad&ad_from=gdt", and any other value except 0 leaves "/rpo/ad" unchanged. hasAddPV is
     * set before the page view is logged.
     */
    private void uploadPv(int pvType) {
        DLog.d(TAG, "uploadPv,type is: " + pvType);
        setHasAddPV(true);
        String pv = "/rpo/ad";
        switch (pvType) {
            case SHOW_EVLALOR_AD:
                pv = pv + String.format("&%s=%s", "ad_from", "dm");
                break;
            case SHOW_GDT_AD:
                pv = pv + String.format("&%s=%s", "ad_from", "gdt");
                break;
            default:
                break;
        }
        LogHelper.addPV(pv);
    }

    private void uploadAdClickEV(String title, int evType) {
        if (isHasAddPV()) {
            String ev = DMLogBuilder.event("third_party_ad_" + title);
            switch (evType) {
                case SHOW_EVLALOR_AD:
                    ev = ev + String.format("@%s=%s", "ad_from", "dm");
                    break;
                case SHOW_GDT_AD:
                    ev = ev + String.format("@%s=%s", "ad_from", "gdt");
                    break;
                default:
                    break;
            }
            LogHelper.addEV(ev);
        }
    }

    private void setListener() {
        mJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(adClickUrl)) {
                    LogHelper.addEV(DMLogBuilder.event("skip"));
                    // Removing the pending timer message here is repeated inside jumpMain, so the
                    // timer cannot start main a second time.
                    mHandler.removeMessages(JUMP_TO_MAIN);
                    DLog.d("haha", "22222");
                    jumpMain();
                }
            }
        });
    }

    /**
     * Records 1 for startup_act when no device token is stored, and 0 otherwise.
     */
    public void checkStartupAct() {
        if (TextUtils.isEmpty(DeviceHelper.getDeviceToken(JZApplication.getInstance()))) {
            DMCHBuilder.setStartup_act(1);
        } else {
            DMCHBuilder.setStartup_act(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasInit == false) {
            hasInit = true;
            // LaunchInit is submitted to KCTaskExecutor, and the returned Future is kept so later
            // steps can wait on it.
            initTask = KCTaskExecutor.submitTask(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    LaunchInit();
                    Log.d(TAG, "onResume submitTask:" + System.currentTimeMillis() / 1000);
                    return true;
                }
            });
            // Configures ImageLoader before any showAd call can reach displayImage.
            initImg(this);
            UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
            // If the service is null, no routing message is posted here.
            if (uCenterService != null) {

                if (uCenterService.isLogin()) {
                    Message message = Message.obtain();
                    message.what = JUMP_TO_MAIN;
                    // The 3000 ms splash delay; showAd removes and re-posts this same JUMP_TO_MAIN
                    // message to restart the count.
                    mHandler.sendMessageDelayed(message, 3000);
                } else {
                    Message message = Message.obtain();
                    message.what = JUMP_TO_LOGIN;
                    mHandler.sendMessageDelayed(message, 3000);
                }
            }
        }
    }

    /**
     * Configures the global ImageLoader. This must come before showAd calls displayImage; the
     * application start calls it too, for screens opened without the splash.
     */
    public static void initImg(Context context) {
        // These options cache in both memory and disk, and they become the default for each
        // displayImage call that gives no options of its own.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // When the singleton is already initialized, the library keeps the earlier configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Checks the device token and then asks for an access token; log setup and the startup page
     * view run only in the token callback. After that it runs the upgrade check and the
     * accessibility step, turns off two debug log flags and calls isLogin. Any exception is
     * logged, and the task still returns true.
     */
    public void LaunchInit() {
        try {
            AccessTokenUtil.checkDeviceToken();
            AccessTokenUtil.getAccessToken(new AccessTokenListener() {
                @Override
                public void onAccessTokenGot(String s) {
                    LogHelper.initLog();
                    LogHelper.setCheckFileLog(true);
                    DMCHBuilder.postStartUpPv();
                }
            });
            DekUpgradeUtil.check();
            disableAccessibility();
            KCLog.DEBUG = false;
            LogInfo.SHOW_LOGMGR_LOG = false;
            UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
            if (uCenterService != null) {
                // The result is discarded here; onResume asks for it again to choose the route.
                uCenterService.isLogin();
            }
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // jumpMain and jumpLogin finish the activity only on API 11 and above, so on older
        // versions the splash is finished here instead.
        if (Build.VERSION.SDK_INT < 11) {
            this.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; if the dialog was not built, pressing back
        // does nothing.
        if (mBackDialog != null) {
            mBackDialog.show();
        }
    }

    private void initBackDialog() {
        // The dialog is built only once and then reused on each back press.
        if (mBackDialog == null) {
            mBackDialog = new SimpleDialog.Builder(this)
                    .setType(SimpleDialog.CONFIRM)
                    .setDialogTopImg(R.drawable.simple_dialog_topimg_sign_out)
                    .setTitle("提示")
                    .setMessage("确定要退出应用吗？")
                    .setPositiveButtonListener("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs are saved and shut down before this activity finishes and the
                            // whole activity stack exits.
                            LogHelper.saveLog();
                            LogHelper.shutDown();
                            finish();
                            FrameWorkEnv.getActivityStack().exitApp();
                        }
                    })
                    .create();
        }
    }

    /**
     * Disabling Accessibility in 4.2
     */
    private void disableAccessibility() {
        // Runs only on API level 17 exactly; on any other version the method does nothing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Context context = JZApplication.getInstance();
            if (context == null) return;
            try {
                AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context
                        .ACCESSIBILITY_SERVICE);
                if (am.isEnabled()) {
                    // The setState method is found by reflection and given 0 as the new state; any
                    // failure, such as a missing method, is logged and ignored.
                    Method set = am.getClass().getDeclaredMethod("setState", int.class);
                    set.setAccessible(true);
                    set.invoke(am, 0);
                }
            } catch (Exception e) {
                DLog.e("LaunchActivity", e);
            }
        }
    }

    // 逗米的广告
    private void showAd(String url) {
        // An empty url does nothing, so the routing message from onResume stays in place.
        if (!TextUtils.isEmpty(url)) {
            gdtContainer.setVisibility(View.GONE);
            mCopyRight.setVisibility(View.GONE);
            // Restarts the main timer, so the ad gets a full 3000 ms from this point.
            mHandler.removeMessages(JUMP_TO_MAIN);
            Message message = Message.obtain();
            message.what = JUMP_TO_MAIN;
            mHandler.sendMessageDelayed(message, 3000);
            DLog.d("haha", "show evlalorAd");
            ImageLoader.getInstance().displayImage(url, mBackground, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The skip button appears only after the image has loaded; if loading fails,
                    // the button stays hidden and the timer still runs.
                    mJump.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // The page view is logged when the load starts, not when the image arrives.
            uploadPv(SHOW_EVLALOR_AD);
            if (initTask != null) {
                try {
                    Log.d(TAG, "begin wait:" + System.currentTimeMillis() / 1000);
                    // get() has no timeout, so it waits on the handler's thread until LaunchInit
                    // ends; an interruption or an init exception is only logged.
                    initTask.get();
                    Log.d(TAG, "finish wait:" + System.currentTimeMillis() / 1000);
                } catch (InterruptedException e) {
                    DLog.e(TAG, e);
                } catch (ExecutionException e) {
                    DLog.e(TAG, e);
                }
            }
        }
    }

    //广点通广告
    private void showGDTAd() {
        gdtContainer.setVisibility(View.VISIBLE);
        // skipView becomes the SDK's skip control, and fetchDelay is 0.
        fetchSplashAD(this, gdtContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this, 0);
        // Removing the timer leaves the SDK callbacks (dismiss, no ad, tick to zero) to decide
        // when to go to main.
        mHandler.removeMessages(JUMP_TO_MAIN);
    }

    private void jumpMain() {
        // Stops a pending timer from calling jumpMain again after a skip or an ad callback has
        // already called it.
        mHandler.removeMessages(JUMP_TO_MAIN);
        if (initTask != null) {
            try {
                Log.d(TAG, "begin wait:" + System.currentTimeMillis() / 1000);
                // Waits at most 3 seconds; a timeout or an init failure is logged and navigation
                // goes on anyway.
                initTask.get(3, TimeUnit.SECONDS);
                Log.d(TAG, "finish wait:" + System.currentTimeMillis() / 1000);
            } catch (Exception e) {
                DLog.e(TAG, e);
            }
        }
        try {
            Intent intent = new Intent(this, MainTabActivity.class);
            // The launch link is handed to the main screen under the key "afterUrd".
            if (!TextUtils.isEmpty(getIntent().getStringExtra("launchUrd"))) {
                intent.putExtra("afterUrd", getIntent().getStringExtra("launchUrd"));
            }
            // The no-animation flag and overridePendingTransition(0, 0) together give an instant
            // switch to the main screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
        try {
            // getInstance is called only to create the location manager; a failure is logged and
            // does not stop navigation.
            DMLocationManager.getInstance();
        } catch (Exception e) {
            DLog.d(TAG, "DMLocationManager init fail");
        }
        if (Build.VERSION.SDK_INT >= 11) {
            this.finish();
        }
    }

    private void jumpLogin() {
        mHandler.removeMessages(JUMP_TO_LOGIN);
        String param = "";
        if (!TextUtils.isEmpty(getIntent().getStringExtra("launchUrd"))) {
            // For example, a launchUrd of "a b" gives "?launchUrd=a%20b", which is added to the
            // login URI that is dispatched.
            param = "?" + "launchUrd" + "=" + Uri.encode(getIntent().getStringExtra("launchUrd"));
        }
        KCUriDispatcher.dispatcher("doumirpo://Login" + param);
        if (Build.VERSION.SDK_INT >= 11) {
            this.finish();
        }
    }

    @Override
    public void onADDismissed() {
        DLog.d(TAG, "onADDismissed");
        // When the SDK ad closes, the app goes to main whether or not the user is logged in.
        jumpMain();
    }

    @Override
    public void onNoAD(int i) {
        DLog.d(TAG, "onNoAD: i " + i);
        // i is the SDK's error code; it is only logged before going to main.
        jumpMain();
    }

    @Override
    public void onADPresent() {
        DLog.d(TAG, "onADPresent");
        // The SDK ad takes over the screen: the own ad container is hidden, the SDK skip view is
        // shown, and the background is made INVISIBLE so it keeps its layout space. Then the page
        // view is logged.
        evlalorContainer.setVisibility(View.GONE);
        skipView.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.INVISIBLE);
        uploadPv(SHOW_GDT_AD);
    }

    @Override
    public void onADClicked() {
        DLog.d(TAG, "onADClicked");
        // This click is logged only if onADPresent has already recorded the page view.
        uploadAdClickEV("gdt", SHOW_GDT_AD);
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        DLog.d(TAG, "onADTick");
        // Uses float division and then rounding, so 2400 ms shows 2 and 2600 ms shows 3.
        skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
        // Reaching exactly 0 also goes to main, in addition to onADDismissed.
        if (millisUntilFinished == 0) {
            jumpMain();
        }
    }
}
