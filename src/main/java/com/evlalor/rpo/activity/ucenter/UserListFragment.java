/*
 * Loads one web list page whose URL is the H5 root plus the sub-path and query set through
 * setParams, and reloads it on request by calling the page's window.loadData() script. setParams
 * must be called before the page loads, since getLoadUrl builds and caches mUrl from those fields,
 * and the retry listener reloads that cached URL. Pull-to-refresh runs the same script, and the
 * WebView's download-finished callback stops the refresh spinner.
 */
package com.evlalor.rpo.activity.ucenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.evlalor.framework.base.H5BaseFragment;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.IRetryListener;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.gui.widget.refreshlayout.RefreshLayout;
import com.evlalor.rpo.R;
import com.evlalor.rpo.utils.DLog;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;
import com.cyvarex.kerkee.browser.KCJSBridge;

public class UserListFragment  extends H5BaseFragment {
    private static final String TAG = "UserJobListFragment";
    private String subUrl;
    private String mUrl;
    private String pageParam;

    @Override
    public String getLoadUrl() {
        // With sub-path "user/list" and query "index=1&entry=x" this gives root +
        // "/user/list?index=1&entry=x"; the result is kept in mUrl for retries.
        mUrl = getH5RootPath() + "/" + subUrl + "?" + pageParam;
        return mUrl;
    }

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setAutoAddRemoveWebView(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*****供外部调用，刷新列表数据***********/
    public void updateData() {
        // Scrolls to the top before reloading so the refreshed list is shown from its start;
        // nothing happens if the WebView is not yet created.
        if (getWebView() != null) {
            getWebView().smoothScrollTo(0);
            KCJSCompileExecutor.compileFunction(getWebView(), null, "window.loadData()");
        }
    }

    public void setParams(String path, String p) {
        subUrl = path;
        pageParam = p;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mLoadingContainer = view.findViewById(R.id.mLoadingContainer);
        if(mLoadingContainer!=null){
            mLoadingContainer.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        if (getRefreshLayout() != null) {
            setRefreshEnable(true);
            getRefreshLayout().setOnRefreshListener(onRefreshListener);

        }
        if (getWebView() != null) {
            getWebView().setOnDataDownloadFinished(onDataDownloadFinished);
        }
        if (getLoadHandler() != null) {
            // On retry the loading state is reset and the cached mUrl is reloaded, so this depends
            // on getLoadUrl having run first.
            getLoadHandler().setRetryListener(new IRetryListener() {
                @Override
                public void onRetry(View view) {
                    getLoadHandler().updateLoadState(new LoadState(1001));
                    if (getWebView() != null) {
                        getWebView().loadUrl(mUrl);
                    }
                }
            });
        }
    }

    private void pullData() {
        KCJSBridge.callJS(getWebView(), "window.loadData()");
    }

    private DefaultWebView.OnDataDownloadFinished onDataDownloadFinished = new DefaultWebView.OnDataDownloadFinished() {
        @Override
        public void onDataDownloadFinished(WebView webView, String url) {
            DLog.i(TAG, "列表数据返回完成");
            if (getRefreshLayout() != null)
                getRefreshLayout().setRefreshing(false);
        }
    };

    /**
     * 下拉刷新
     */
    private RefreshLayout.OnRefreshListener onRefreshListener = new RefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pullData();
        }
    };
}
