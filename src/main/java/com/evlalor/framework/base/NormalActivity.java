/*
 * Base activity that forwards page-level work to the ability manager of whichever fragment is
 * currently visible. It registers itself with the framework activity stack in onCreate and removes
 * itself in onDestroy, and reads the pv flag and an optional deferred urd from its launch intent.
 * Dialog, pop-up, result-callback and title requests all look up the visible fragment first, so
 * they return null or do nothing when no fragment is showing. On resume it tries to continue a
 * pending target navigation through each fragment's page ability and finishes itself when that
 * navigation is complete.
 */
package com.evlalor.framework.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.ability.AbilityManager;
import com.evlalor.framework.ability.IAbilityManager;
import com.evlalor.framework.ability.PageAbility;
import com.evlalor.framework.task.TaskContainerProxy;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.gui.widget.headtitlebar.ITitleHandler;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

import java.util.List;

/**
 * 和非和原生界面类相关的父类.
 */

public class NormalActivity extends BaseActivity implements IAbilityManager {

    public static final String PV_KEY = "hasAddPV"; //是否添加pv值
    /**
     * Whether a pv has been counted for this screen; seeded from the intent extra and carried
     * across recreation in the saved-state bundle under PV_KEY.
     */
    private boolean hasAddPV = false;
    private String TAG = NormalActivity.class.getSimpleName();


    private TaskContainerProxy taskContainerProxy;
    public static final String AFTER_URD = "afterUrd";
    /**
     * Urd to dispatch once after launch; emptied by invokeAfterUrd so it runs at most once.
     */
    private String mAfter_Urd;

    public void setH5Dialog(Dialog h5Dialog) {
        if (getAbilityManager() != null) {
            // Silently ignored when no visible fragment offers an ability manager.
            getAbilityManager().getAbility("PAGE_ABILITY", PageAbility.class).setH5Dialog(h5Dialog);
        }
    }

    public Dialog getH5Dialog() {
        return getAbilityManager() != null ? getAbilityManager().getAbility("PAGE_ABILITY", PageAbility.class).getH5Dialog() : null;
    }

    public void setH5PopWindow(PopupWindow h5PopWindow) {
        if (getAbilityManager() != null) {
            getAbilityManager().getAbility("PAGE_ABILITY", PageAbility.class).setH5PopWindow(h5PopWindow);
        }
    }

    public PopupWindow getH5PopWindow() {
        return getAbilityManager() != null ? getAbilityManager().getAbility("PAGE_ABILITY", PageAbility.class).getH5PopWindow() : null;
    }

    /**
     * These static accessors delegate to static methods of PageAbility, so no activity instance or
     * fragment is needed.
     */
    public static int getIsLoad() {
        return PageAbility.getIsLoad();
    }

    public static void setIsLoad(int isLoad) {
        PageAbility.setIsLoad(isLoad);
    }

    public static final String getTargetNavigateId() {
        return PageAbility.getTargetNavigateId();
    }

    public static final void setTargetNavigateId(String targetNavigateId) {
        PageAbility.setTargetNavigateId(targetNavigateId);
    }

    public static String getTargetNavigateLoadData() {
       return PageAbility.getTargetNavigateLoadData();
    }

    public static void setTargetNavigateLoadData(String targetNavigateLoadData) {
        PageAbility.setTargetNavigateLoadData(targetNavigateLoadData);
    }

    public boolean isHasAddPV() {
        return hasAddPV;
    }

    public void setHasAddPV(boolean hasAddPV) {
        this.hasAddPV = hasAddPV;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskContainerProxy = new TaskContainerProxy();
        FrameWorkEnv.getActivityStack().addActivity(this);
        hasAddPV = getIntent().getBooleanExtra(PV_KEY, false);
        mAfter_Urd = getIntent().getStringExtra(AFTER_URD);
    }

    @Override
    public ITitleHandler getTitleBar() {
        // Only when this activity hides its own title and an H5 fragment is visible does the
        // fragment's title bar take over.
        if (!showTitle()) {
            if (getCurrentShowingFragment() != null && getCurrentShowingFragment() instanceof H5BaseFragment)
                return ((H5BaseFragment) getCurrentShowingFragment()).getTitleBar();
        }
        return super.getTitleBar();
    }

    /**
     * null表示没有相关Fragment.
     */
    @Override
    public AbilityManager getAbilityManager() {
        // Resolves through the first visible fragment, so the result changes as fragments are
        // shown or hidden.
        Fragment fragment = getCurrentShowingFragment();
        if (fragment != null && fragment instanceof IAbilityManager) {
            return ((IAbilityManager) fragment).getAbilityManager();
        }
        return null;
    }

    @Override
    public AbilityManager getAbilityManager(String url) {
        // Matches the url against each H5 fragment's WebView original url; an empty url or no
        // match gives null.
        if (!TextUtils.isEmpty(url)) {
            Fragment fragment = getCurrentFragment(url);
            if (fragment != null && fragment instanceof H5BaseFragment) {
                if (((H5BaseFragment) fragment).getAbilityManager() != null)
                    return ((H5BaseFragment) fragment).getAbilityManager();
            }
        }
        return null;
    }

    public TaskContainerProxy getTaskContainerProxy() {
        return taskContainerProxy;
    }

    public void setOnResultCallBack(OnResultCallBack onResultCallBack) {
        // Set only when both the manager and its page ability exist.
        if (this.getAbilityManager() != null && this.getAbilityManager().getAbility("PAGE_ABILITY", PageAbility.class) != null)
            this.getAbilityManager().getAbility("PAGE_ABILITY", PageAbility.class).setOnResultCallBack(onResultCallBack);
    }

    @Override
    protected void onResume() {
        ActivityStack.onResume();
        super.onResume();
        // runOnUiThread runs the check at once when already on the UI thread, as onResume is.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkResumeTarget();
            }
        });
    }

    public void checkResumeTarget(){
        // Nothing happens unless a target navigation id is pending.
        if (!TextUtils.isEmpty(getTargetNavigateId())) {
            boolean isFinishResume = true;
            if (getSupportFragmentManager() != null && null != getSupportFragmentManager().getFragments() && getSupportFragmentManager().getFragments().size() > 0) {
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                // Each fragment's page ability tries to resume the navigation in list order, and
                // the first one reporting unfinished stops the loop. For example, with two
                // fragments returning true then false, the flag ends false and the activity stays
                // open.
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof IAbilityManager) {
                        AbilityManager abilityManager = ((IAbilityManager) fragment).getAbilityManager();
                        PageAbility pageAbility = abilityManager.getAbility("PAGE_ABILITY", PageAbility.class);
                        if (pageAbility != null) {
                            isFinishResume = pageAbility.resumeTargetNavigation();
                            if (!isFinishResume) {
                                break;
                            }
                        }
                    }
                }
            } else {
                // With no fragments the manager lookup gives null, so the flag stays true and the
                // activity finishes.
                AbilityManager abilityManager = this.getAbilityManager();
                if (abilityManager != null) {
                    PageAbility pageAbility = abilityManager.getAbility("PAGE_ABILITY", PageAbility.class);
                    if (pageAbility != null) {
                        isFinishResume = pageAbility.resumeTargetNavigation();
                    }
                }
            }
            // Finishing is the default: it happens unless some page ability reported the
            // navigation unfinished, including when none exists.
            if (isFinishResume) {
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        // ActivityStack.onStop is skipped when the stop comes from finishing.
        if(!isFinishing())
            ActivityStack.onStop();
        super.onStop();
    }

    @Override
    public void finish() {
        // Tasks held by the proxy are finished before the activity itself; the proxy is created in
        // onCreate.
        taskContainerProxy.finish();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The visible fragment's abilities get the first chance to consume the back press.
        if (getAbilityManager() != null) {
            if (getAbilityManager().onBackPressed())
                return;
        }
        // While mIsStopped is true the back press is ignored; with no fragments to pop, the
        // activity finishes directly instead of going to the base handler.
        if (!mIsStopped) {
            if (getSupportFragmentManager() == null || (getSupportFragmentManager().getFragments() == null || getSupportFragmentManager().getFragments().size() == 0)) {
                finish();
                return;
            }
            super.onBackPressed();
        }
    }

    public DefaultWebView getWebView() {
        // Null unless the visible fragment is an H5 fragment.
        DefaultWebView webView = null;
        Fragment fragment = getCurrentShowingFragment();
        if (fragment != null && fragment instanceof H5BaseFragment) {
            webView = ((H5BaseFragment) fragment).getWebView();
        }
        return webView;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        hasAddPV = savedInstanceState.getBoolean(PV_KEY, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before the base call so the flag is in the bundle when it is saved;
        // onRestoreInstanceState reads it back with false as the default.
        outState.putBoolean(PV_KEY, hasAddPV);
        super.onSaveInstanceState(outState);
    }

    public Fragment getCurrentShowingFragment() {
        if (getSupportFragmentManager() == null || getSupportFragmentManager().getFragments() == null)
            return null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Returns the first visible fragment in the manager's list order, or null when none is
        // visible.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    public Fragment getCurrentFragment(String url) {
        if (getSupportFragmentManager() == null || getSupportFragmentManager().getFragments() == null)
            return null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof H5BaseFragment) {
                H5BaseFragment h5BaseFragment = (H5BaseFragment) fragment;
                if (h5BaseFragment.getWebView() != null && TextUtils.equals(h5BaseFragment.getWebView().getOriginalUrl(), url)) {
                    return fragment;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        FrameWorkEnv.getActivityStack().removeActivity(this);
        super.onDestroy();
    }


    /**
     * 非原生H5时,启动当前Activtiy后，允许调用Urd.
     */
    public boolean invokeAfterUrd(){
        // The urd is copied and the field emptied before scheduling, so a second call returns
        // false and hasAfterUrd turns false at once. The dispatch then runs on the UI thread after
        // a delay of 200 through KCTaskExecutor.
        if(!TextUtils.isEmpty(mAfter_Urd)){
            final String tmpUrd = mAfter_Urd;
            mAfter_Urd = "";
            KCTaskExecutor.scheduleTaskOnUiThread(200, new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(tmpUrd)) {
                        KCUriDispatcher.dispatcher(tmpUrd);
                        mAfter_Urd = "";
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 是否有AfterUrd.
     */
    public boolean hasAfterUrd(){
        return !TextUtils.isEmpty(mAfter_Urd);
    }
}
