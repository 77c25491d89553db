/*
 * Hosts a DefaultWebView inside a pull-to-refresh layout, with an optional extra panel, and passes
 * every lifecycle event to an AbilityManager. onCreate creates the manager first, then runs
 * parseParams, initView, setListener, initData and loadData in that order, and finally gives the
 * manager the title bar, load handler and refresh layout. The page URL and the auto add/remove
 * flag are read from the manager's "PAGE_ABILITY" entry, not from fields here. The extra panel can
 * sit above or below the refresh layout, either pushing it aside or floating over it. Subclasses
 * hook in through setListener, initData and onOtherChanged.
 */
package com.evlalor.framework.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.R;
import com.evlalor.framework.ability.AbilityManager;
import com.evlalor.framework.ability.PageAbility;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.DefaultLoadView;
import com.evlalor.gui.widget.refreshlayout.IRefreshLayout;
import com.evlalor.gui.widget.refreshlayout.PullToRefreshLayout;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;

public class H5BaseActivity extends NormalActivity {

    /**
     * Last URL read by loadData; it is written but not read back anywhere in this class.
     */
    private String mUrl;
    private DefaultWebView mWebView;
    private PullToRefreshLayout mRefreshLayout;

    /**
     * Side the panel was last placed on, starting at BOTTOM; the load-failure listener reads it
     * when the failure happens, so later position changes still affect the margin.
     */
    private OtherPosition currentOtherPosition = OtherPosition.BOTTOM;
    private ContentLoadingProgressBar mProgressBar;
    private RelativeLayout mOtherContainer;


    /**
     * Seeded from the intent by parseParams, then changed only by setRefreshEnable when a refresh
     * layout exists.
     */
    protected boolean canRefresh = false;
    protected boolean isUserSetTitle = false;
    /**
     * When true, the refresh layout fills the parent and the panel overlaps it instead of pushing
     * it aside.
     */
    private boolean isFloating = false;
    private boolean mAutoAddRemoveWebView = true;

    public static final String TAG = "H5BaseActivity";

    /**
     * Intent extra read as a String, not a boolean extra, and parsed with Boolean.parseBoolean.
     */
    public static final String CAN_REFRESH_KEY = "canrefresh";

    /**
     * 插件集合
     */
    private AbilityManager pluginManager;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must exist before initView and loadData, because initView hands it the web
        // view and loadData asks it for the URL.
        pluginManager = new AbilityManager(this);

        setContentLayoutId(R.layout.content_h5_base);
        parseParams();
        initView();
        setListener();
        initData();
        loadData();
        // Runs after initView, which always disables the refresh layout, so the final enabled
        // state matches the intent extra.
        setRefreshEnable(canRefresh);
        // Runs after initView, which registers mRefreshLayout with guiProxy, so the refresh
        // handler given here is that layout.
        pluginManager.updateTitleHandler(guiProxy.getTitleBar());
        pluginManager.updateLoadHandler(guiProxy.getLoadHandler());
        pluginManager.updateRefreshHandler(guiProxy.getRefreshLayout());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pluginManager != null) {
            pluginManager.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        if (pluginManager != null) {
            pluginManager.onResume();
        }
        super.onResume();
    }


    @Override
    protected void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // WebView.onPause exists only from API 11, hence the version check; it pauses the
            // page's extra processing while the screen is hidden.
            getWebView().onPause();
        }
        if (pluginManager != null) {
            pluginManager.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pluginManager != null) {
            pluginManager.onStop();
        }
    }

    @Override
    public void finish() {
        if (pluginManager != null) {
            pluginManager.onFinish();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (getAbilityManager() != null) {
            getAbilityManager().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (pluginManager != null) {
            pluginManager.onRestoreInstanceState(savedInstanceState);
        }
    }


    void parseParams() {
        // Any casing of "true" gives true; any other non-empty text, such as "yes" or "1", gives
        // false, and a missing extra also gives false.
        String refresh = getIntent().getStringExtra(CAN_REFRESH_KEY);
        if (!TextUtils.isEmpty(refresh)) {
            canRefresh = Boolean.parseBoolean(refresh);
        } else {
            canRefresh = false;
        }
    }

    public void setRefreshEnable(boolean enable) {
        // With no refresh layout, neither the view nor canRefresh changes, so canRefresh keeps its
        // parsed value.
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(enable);
            canRefresh = enable;
        }
    }

    public boolean isAutoAddRemoveWebView() {
        // Reads the flag from PageAbility; mAutoAddRemoveWebView in this class is never consulted.
        // Calling this before onCreate creates the manager throws.
        return getAbilityManager().getAbility("PAGE_ABILITY", PageAbility.class).isAutoAddRemoveWebView();
    }

    public void setAutoAddRemoveWebView(boolean mAutoAddRemoveWebView) {
        if (pluginManager != null) {
            getAbilityManager().getAbility("PAGE_ABILITY", PageAbility.class).setAutoAddRemoveWebView(mAutoAddRemoveWebView);
        }
    }

    public IRefreshLayout getRefreshLayout() {
        // guiProxy holds the layout that initView registered, so this returns mRefreshLayout once
        // initView has found it.
        return guiProxy.getRefreshLayout();
    }

    protected void setListener() {
        return;
    }

    @Override
    public void setTitleText(String titleText) {
        super.setTitleText(titleText);
        // Set after the base call, so the flag is true even if the base call changes nothing on
        // screen.
        isUserSetTitle = true;
    }


    @Override
    public AbilityManager getAbilityManager() {
        return pluginManager;
    }

    /**
     * 获取选择的插件管理器
     */
    @Override
    public AbilityManager getAbilityManager(String url) {
        return pluginManager;
    }

    protected void initView() {
        // Each lookup may return null if the layout lacks that id, so every later step in this
        // method checks its view first.
        mWebView = (DefaultWebView) findViewById(R.id.mWebView);
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mRefreshLayout);
        mOtherContainer = (RelativeLayout) findViewById(R.id.mOtherContainer);
        mProgressBar = (ContentLoadingProgressBar) findViewById(R.id.mContentLoadingProgressBar);

        if (getTitleBar() != null) {
            getTitleBar().setBackImageHide(false);
            getTitleBar().setRightTextButtonVisible(false);
            getTitleBar().setLeftTextButtonVisible(false);
        }
        if (mWebView != null) {
            // When remote debugging is on, the web view is told not to handle HTTP itself.
            mWebView.setHandleHttp(!FrameWorkEnv.isRemoteDebugEnable());
            mWebView.setBackgroundColor(getResources().getColor(R.color.web_view_bg_color));
        }
        if (mRefreshLayout != null) {
            // Starts disabled; onCreate later applies canRefresh through setRefreshEnable.
            mRefreshLayout.setEnabled(false);
            guiProxy.setRefreshLayout(mRefreshLayout);
        }
        if (mOtherContainer != null) {
            // The panel stays hidden until one of the setOtherLayout methods puts content in it.
            mOtherContainer.setVisibility(View.GONE);
        }
        if (pluginManager != null) {
            getAbilityManager().updateWebView(mWebView);
        }
    }

    @Override
    public DefaultWebView getWebView() {
        return mWebView;
    }

    public String getLoadUrl() {
        return getAbilityManager().getAbility("PAGE_ABILITY", PageAbility.class).getLoadUrl();
    }

    public void initData() {
        return;
    }

    public void loadData() {
        // A null or empty URL leaves the web view untouched; requestFocus lets the page take key
        // input once loading starts.
        mUrl = getLoadUrl();
        if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
            mWebView.requestFocus();
        }
    }

    public void setOtherLayoutId(int layoutId) {
        // Clears the floating flag, but layout params are not rebuilt here, so the change takes
        // effect only on the next setOtherContainerPosition call.
        isFloating = false;
        // A layout id of 0 or a missing inflater leaves the panel unchanged; otherwise old
        // children are removed first, so each call replaces the content.
        if (mOtherContainer != null && layoutId != 0 && mInflater != null) {
            mOtherContainer.removeAllViews();
            mInflater.inflate(layoutId, mOtherContainer);
            mOtherContainer.setVisibility(View.VISIBLE);
            onOtherChanged(mOtherContainer);
        }
    }

    public void setOtherLayoutView(View view, RelativeLayout.LayoutParams layoutParams) {
        isFloating = false;
        if (mOtherContainer != null && view != null) {
            mOtherContainer.removeAllViews();
            // The given params apply to the child inside the panel, not to the panel's own
            // placement.
            mOtherContainer.addView(view, layoutParams);
            mOtherContainer.setVisibility(View.VISIBLE);
            onOtherChanged(mOtherContainer);
        }
    }

    public void setOtherLayoutView(View view) {
        isFloating = false;
        if (mOtherContainer != null && view != null) {
            mOtherContainer.removeAllViews();
            mOtherContainer.addView(view);
            mOtherContainer.setVisibility(View.VISIBLE);
            onOtherChanged(mOtherContainer);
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
     * 设置完成后必须在onOtherChanged(ViewGroup mOtherContainer)根据高度设置边距
     */
    private void setOtherContainerImp(OtherPosition position) {
        // The position must not be null, because a switch on a null enum throws
        // NullPointerException. Layout params are rebuilt on every call, so repeating a position
        // with a new floating flag applies that flag.
        switch (position) {
            case TOP:
                if (mOtherContainer != null) {
                    // Panel spans the width, wraps its content height and is pinned to the top of
                    // the parent.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    RelativeLayout.LayoutParams refreshLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Not floating: the refresh layout starts below the panel. Floating: it fills
                    // the parent and the panel covers its top edge.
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
                    // Only the TOP case installs this listener, replacing any earlier one. On a
                    // failed load the failure view is pushed down by the panel's measured height;
                    // for example a 120 px panel at TOP gives a 120 margin, and 0 once the panel
                    // has moved to BOTTOM.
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

    /**
     * Called after the panel's content is replaced; subclasses can read the panel height here to
     * set margins.
     */
    public void onOtherChanged(ViewGroup mOtherContainer) {
        return;
    }

    protected ProgressBar getProgressBar() {
        return mProgressBar;
    }

    protected void showProgressBar() {
        // Assumes the progress bar was found in initView.
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void setProgressValue(int progressValue) {
        mProgressBar.setProgress(progressValue);
        // Together the two tests mean a value below 99 shows the bar and 99 or more hides it; for
        // example 50 shows and 99 hides. ContentLoadingProgressBar may delay the show or hide so
        // the bar does not flash.
        if (progressValue + 1 < 100 && progressValue - 1 < (100 - 1)) {
            mProgressBar.show();
        } else {
            mProgressBar.hide();
        }
    }

    public String getH5RootPath() {
        // With remote debugging, pages come from the debug server's "/html" path; otherwise from a
        // file URL to the web view's local resource root.
        return FrameWorkEnv.isRemoteDebugEnable() ? FrameWorkEnv.getRemoteDebugHttp() + "/html" : "file://" + getWebView().getWebPath().getResRootPath();
    }

    public void refreshPage() {
        IRefreshLayout mRefreshLayout = this.getRefreshLayout();
        // Turns the spinner on only if it is not already refreshing, then asks the page itself to
        // reload by running window.loadData() through the JS bridge.
        if (null != mRefreshLayout && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        KCJSCompileExecutor.compileJS(this.getWebView(), null, "window.loadData()");
    }



    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager sees the result before the base class.
        getAbilityManager().onResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
