/*
 * Hosts the base H5 fragment's WebView inside a refresh layout and wires it into the ability
 * manager. onActivityCreated turns off the default layout and installs its own content layout. It
 * then runs initView, setListener, initData and loadData in that order, so the views exist before
 * listeners and data touch them. removeWebView and addWebView detach and reattach the WebView root
 * from the refresh layout, sharing one stashed reference between them. setOtherContainerImp lays
 * out the extra container above or below the WebView.
 */
package com.evlalor.framework.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlalor.framework.R;

public class H5OtherRefreshFragment extends H5BaseFragment {

    /**
     * 带有刷新的WebView
     */
    private ViewGroup webViewRoot;
    /**
     * Holds the detached root between removeWebView and addWebView; it starts null, so addWebView
     * does nothing until removeWebView has run.
     */
    private ViewGroup webViewContainer;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Switched off before the base call, so anything that call reads already sees the custom
        // layout choice.
        setUseDefaultLayout(false);
        super.onActivityCreated(savedInstanceState);
        setContentLayoutId(R.layout.fragment_other);
        initView(mContentContainer);
        setListener();
        initData();
        loadData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        webViewRoot = (ViewGroup) view.findViewById(R.id.mWebViewContainer);
        if (mRefreshLayout != null) {
            // Flags the refresh layout as wrapping a WebView before the handlers below are
            // registered.
            mRefreshLayout.setIsWebViewWrapper(true);
        }
        // Registers the WebView and the refresh, title and load handlers from guiProxy with the
        // ability manager, so abilities act on this fragment's widgets.
        getAbilityManager().updateWebView(getWebView());
        getAbilityManager().updateRefreshHandler(guiProxy.getRefreshLayout());
        getAbilityManager().updateTitleHandler(guiProxy.getTitleBar());
        getAbilityManager().updateLoadHandler(guiProxy.getLoadHandler());
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        if (getRefreshLayout() != null) {
            getRefreshLayout().setEnabled(enable);
        }
    }

    protected void addWebView() {
        if (isAutoAddRemoveWebView()) {
            if (webViewContainer != null && mRefreshLayout != null && mRefreshLayout.indexOfChild(webViewContainer) == -1) {
                // Posted rather than run inline, so the add happens on a later pass of the UI
                // thread; the stash is cleared only once the view has been added back.
                mRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.addView(webViewContainer);
                        webViewContainer = null;
                    }
                });
            }
        }
    }

    protected void removeWebView() {
        if (isAutoAddRemoveWebView()) {
            // Stashes the root even when it is not currently a child, so a later addWebView can
            // still attach it.
            webViewContainer = webViewRoot;
            if (webViewContainer != null && mRefreshLayout != null && mRefreshLayout.indexOfChild(webViewContainer) != -1) {
                mRefreshLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        mRefreshLayout.removeView(webViewContainer);
                    }
                });
            }
        }
    }

    @Override
    void setOtherContainerImp(OtherPosition position) {
        switch (position) {
            case TOP:
                if (mOtherContainer != null) {
                    RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    otherParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // When floating, the WebView fills the parent and the other container overlaps
                    // its top edge; otherwise the WebView starts below it.
                    if (!isFloating) {
                        webViewParams.addRule(RelativeLayout.BELOW, R.id.mOtherContainer);
                    }
                    mWebView.setLayoutParams(webViewParams);
                    mOtherContainer.setLayoutParams(otherParams);
                    // Recorded only when the container exists; with a null container the position
                    // is left unchanged.
                    currentOtherPosition = OtherPosition.TOP;
                }
                break;
            case BOTTOM:
            // BOTTOM and any other value share this branch, mirroring TOP with the container
            // pinned to the bottom and the WebView placed above it.
            default:
                if (mOtherContainer != null) {
                    RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    otherParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    if (!isFloating) {
                        webViewParams.addRule(RelativeLayout.ABOVE, R.id.mOtherContainer);
                    }
                    mWebView.setLayoutParams(webViewParams);
                    mOtherContainer.setLayoutParams(otherParams);
                    currentOtherPosition = OtherPosition.BOTTOM;
                }
                break;
        }
    }

}
