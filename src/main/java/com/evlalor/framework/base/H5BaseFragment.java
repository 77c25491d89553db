/*
 * Fragment form of the same web page host, using the same layout, view ids and manager hooks as
 * the activity. onActivityCreated creates a fresh AbilityManager and, when useDefaultLayout is
 * true, runs initView, setListener, initData and loadData in that order. Here initView hands the
 * web view, refresh layout, title bar and load handler to the manager, so the handlers are in
 * place before loadData asks PageAbility for the URL. Lifecycle callbacks reach the manager before
 * the base class, each guarded by a null check. The panel placement logic matches the activity's,
 * but the user-set-title flag lives in PageAbility rather than a field.
 */
package com.evlalor.framework.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.R;
import com.evlalor.framework.ability.AbilityManager;
import com.evlalor.framework.ability.IAbilityManager;
import com.evlalor.framework.ability.PageAbility;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.common.fragment.BaseFragment;
import com.evlalor.gui.widget.load.DefaultLoadView;
import com.evlalor.gui.widget.refreshlayout.IRefreshLayout;
import com.evlalor.gui.widget.refreshlayout.PullToRefreshLayout;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;

public class H5BaseFragment extends BaseFragment implements IAbilityManager {

    protected DefaultWebView mWebView;
    protected PullToRefreshLayout mRefreshLayout;
    protected RelativeLayout mOtherContainer;
    /**
     * Starts at BOTTOM and is read when a load failure happens, not when the listener is
     * installed.
     */
    protected OtherPosition currentOtherPosition = OtherPosition.BOTTOM;
    protected boolean isFloating = false;

    private AbilityManager abilityManager;

    /**
     * Must be set to false before onActivityCreated to skip the default layout and the init
     * sequence.
     */
    private boolean useDefaultLayout = true;

    public boolean isAutoAddRemoveWebView() {
        // Falls back to true while no manager exists.
        return getAbilityManager() != null ? getAbilityManager().getAbility("PAGE_ABILITY", PageAbility.class).isAutoAddRemoveWebView() : true;
    }

    public void setAutoAddRemoveWebView(boolean mAutoAddRemoveWebView) {
        if (getAbilityManager() != null) {
            getAbilityManager().getAbility("PAGE_ABILITY", PageAbility.class).setAutoAddRemoveWebView(mAutoAddRemoveWebView);
        }
    }

    public IRefreshLayout getRefreshLayout() {
        return guiProxy.getRefreshLayout();
    }


    public DefaultWebView getWebView() {
        return mWebView;
    }

    protected boolean isUseDefaultLayout() {
        return useDefaultLayout;
    }

    protected void setUseDefaultLayout(boolean useDefaultLayout) {
        this.useDefaultLayout = useDefaultLayout;
    }

    @Override
    public AbilityManager getAbilityManager() {
        return abilityManager;
    }

    /**
     * 获取选择的插件管理器
     */
    @Override
    public AbilityManager getAbilityManager(String url) {
        return abilityManager;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If this callback runs again on the same fragment, the earlier manager is destroyed
        // before it is replaced.
        if (abilityManager != null) {
            abilityManager.onDestroy();
        }
        abilityManager = new AbilityManager(getActivity());
        // With the default layout off, none of the init steps run and the view fields stay null.
        if (useDefaultLayout) {
            setContentLayoutId(R.layout.content_h5_base);
            initView(mContentContainer);
            setListener();
            initData();
            loadData();
        }
    }


    public void setRefreshEnable(boolean enable) {
        // Changes only the view's enabled state; no refresh flag is stored in this class.
        if (getRefreshLayout() != null) {
            getRefreshLayout().setEnabled(enable);
        }
    }

    protected void setListener() {
        return;
    }

    protected void initView(View rootView) {
        // A null root leaves the view fields as they were, and those values are still handed to
        // the manager below.
        if (rootView != null) {
            mWebView = (DefaultWebView) rootView.findViewById(R.id.mWebView);
            mOtherContainer = (RelativeLayout) rootView.findViewById(R.id.mOtherContainer);
            mRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.mRefreshLayout);
        }

        if (getTitleBar() != null) {
            // Unlike the activity, the back image is hidden here.
            getTitleBar().setBackImageHide(true);
            getTitleBar().setRightTextButtonVisible(false);
            getTitleBar().setLeftTextButtonVisible(false);
        }
        if (mWebView != null) {
            mWebView.setHandleHttp(!FrameWorkEnv.isRemoteDebugEnable());
            mWebView.setBackgroundColor(getResources().getColor(R.color.web_view_bg_color));
        }
        if (mRefreshLayout != null) {
            guiProxy.setRefreshLayout(mRefreshLayout);
            mRefreshLayout.setEnabled(false);
        }
        if (mOtherContainer != null) {
            mOtherContainer.setVisibility(View.GONE);
        }

        // abilityManager is not null-checked, so initView must run after onActivityCreated has
        // created it.
        abilityManager.updateWebView(mWebView);
        abilityManager.updateRefreshHandler(guiProxy.getRefreshLayout());
        abilityManager.updateTitleHandler(guiProxy.getTitleBar());
        abilityManager.updateLoadHandler(guiProxy.getLoadHandler());
    }

    @Override
    public void setTitleText(String titleText) {
        super.setTitleText(titleText);
        if (abilityManager != null) {
            // Skipped silently while no manager exists, so a title set before onActivityCreated is
            // not recorded.
            abilityManager.getAbility("PAGE_ABILITY", PageAbility.class).setUserSetTitle(true);
        }
    }

    public String getLoadUrl() {
        // Throws if the manager has not been created yet.
        return abilityManager.getAbility("PAGE_ABILITY", PageAbility.class).getLoadUrl();
    }

    public String getH5RootPath() {
        return FrameWorkEnv.isRemoteDebugEnable() ? FrameWorkEnv.getRemoteDebugHttp() + "/html" : "file://" + getWebView().getWebPath().getResRootPath();
    }

    public void initData() {
        return;
    }


    public void loadData() {
        String mUrl = getLoadUrl();
        // An empty URL or a missing web view loads nothing; unlike the activity, focus is not
        // requested.
        if (!TextUtils.isEmpty(mUrl) && mWebView != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * 相对于webview内容区域位置
     */
    public void setOtherContainerPosition(OtherPosition position, boolean isFloating) {
        this.isFloating = isFloating;
        setOtherContainerImp(position);
    }

    /**
     * 相对于webview内容区域位置
     */
    public void setOtherContainerPosition(OtherPosition position) {
        this.isFloating = false;
        setOtherContainerImp(position);
    }

    /**
     * Params are built the same way as in the activity; only the TOP case installs the
     * load-failure listener.
     */
    void setOtherContainerImp(OtherPosition position) {
        // The position must not be null, because a switch on a null enum throws
        // NullPointerException. Params are rebuilt on every call, so repeating a position with a
        // new floating flag applies that flag.
        switch (position) {
            case TOP:
                if (mOtherContainer != null) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    RelativeLayout.LayoutParams refreshLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    if (!isFloating) {
                        refreshLP.addRule(RelativeLayout.BELOW, R.id.mOtherContainer);
                    }
                    mRefreshLayout.setLayoutParams(refreshLP);
                    mOtherContainer.setLayoutParams(lp);
                    currentOtherPosition = OtherPosition.TOP;
                }
                /**
                 * load处理
                 */
                if (getLoadHandler() != null) {
                    // The listener replaces any earlier one; the margin equals the panel's
                    // measured height while at TOP and 0 after a move to BOTTOM.
                    getLoadHandler().setOnFailedListener(new DefaultLoadView.OnFailedListener() {
                        @Override
                        public void OnLoadFailed() {
                            getLoadHandler().setMarginTop(currentOtherPosition == OtherPosition.TOP ? mOtherContainer.getMeasuredHeight() : 0, false);
                        }
                    });
                }
                break;

            case BOTTOM:
                if (mOtherContainer != null) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    RelativeLayout.LayoutParams refreshLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    if (!isFloating) {
                        refreshLP.addRule(RelativeLayout.ABOVE, R.id.mOtherContainer);
                    }
                    mRefreshLayout.setLayoutParams(refreshLP);
                    mOtherContainer.setLayoutParams(lp);
                    currentOtherPosition = OtherPosition.BOTTOM;
                }
                break;
            // Any other position is treated exactly like BOTTOM.
            default:
                if (mOtherContainer != null) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    RelativeLayout.LayoutParams refreshLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    if (!isFloating) {
                        refreshLP.addRule(RelativeLayout.ABOVE, R.id.mOtherContainer);
                    }
                    mRefreshLayout.setLayoutParams(refreshLP);
                    mOtherContainer.setLayoutParams(lp);
                    currentOtherPosition = OtherPosition.BOTTOM;
                }
                break;
        }
    }

    public void setOtherLayoutId(int layoutId) {
        // Unlike the activity, isFloating is left as it is, so a floating setting survives a
        // content change.
        if (mOtherContainer != null && layoutId != 0 && mInflater != null) {
            mOtherContainer.removeAllViews();
            mInflater.inflate(layoutId, mOtherContainer);
            mOtherContainer.setVisibility(View.VISIBLE);
            onOtherChanged(mOtherContainer);
        }
    }

    public void setOtherLayoutView(View view, RelativeLayout.LayoutParams layoutParams) {
        if (mOtherContainer != null && view != null) {
            mOtherContainer.removeAllViews();
            mOtherContainer.addView(view, layoutParams);
            mOtherContainer.setVisibility(View.VISIBLE);
            onOtherChanged(mOtherContainer);
        }
    }

    public void setOtherLayoutView(View view) {
        if (mOtherContainer != null && view != null) {
            mOtherContainer.removeAllViews();
            mOtherContainer.addView(view);
            mOtherContainer.setVisibility(View.VISIBLE);
            onOtherChanged(mOtherContainer);
        }
    }

    /**
     * Called after the panel's content is replaced; subclasses can size margins from it.
     */
    public void onOtherChanged(ViewGroup mOtherContainer) {
        return;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (getAbilityManager() != null) {
            // The manager writes its state before the base class saves.
            getAbilityManager().onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Restores only when a bundle exists, in onViewStateRestored, which runs after the view is
        // created.
        if (savedInstanceState != null && getAbilityManager() != null) {
            getAbilityManager().onRestoreInstanceState(savedInstanceState);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStop() {
        if (getAbilityManager() != null) {
            getAbilityManager().onStop();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        if (getAbilityManager() != null) {
            getAbilityManager().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (getAbilityManager() != null) {
            getAbilityManager().onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Destroys the manager, but the field still refers to it afterwards.
        if (getAbilityManager() != null) {
            getAbilityManager().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getAbilityManager() != null) {
            getAbilityManager().onResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void refreshPage() {
        IRefreshLayout mRefreshLayout = this.getRefreshLayout();
        if (null != mRefreshLayout && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        // Turns the spinner on if idle, then leaves the reload to the page's window.loadData().
        KCJSCompileExecutor.compileJS(this.getWebView(), null, "window.loadData()");
    }
}
