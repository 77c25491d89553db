/*
 * Holds one page's optional load handler, title bar and refresh layout, each set by the hosting
 * activity and null until then. The has methods test for null, and setTitleText does nothing when
 * no title bar is set.
 */
package com.evlalor.gui.common;

import com.evlalor.gui.widget.headtitlebar.ITitleHandler;
import com.evlalor.gui.widget.load.ILoadHandler;
import com.evlalor.gui.widget.refreshlayout.IRefreshLayout;

/**
 * 项目初始化Gui 组件代理类
 */
public class GuiProxy {
    /**
     * BaseActivity sets this and the title bar from its layout, and again whenever the load view
     * or title bar is replaced.
     */
    private ILoadHandler mLoadView;//加载框接口
    private ITitleHandler mTitleBar;//标题栏
    private IRefreshLayout mRefreshLifeCircleListener;//下拉刷新生命周期接口

    public void setLoadView(ILoadHandler mLoadView) {
        this.mLoadView = mLoadView;
    }

    public ILoadHandler getLoadHandler() {
        return mLoadView;
    }

    public boolean hasLoadView() {
        return mLoadView != null;
    }

    public boolean hasTitleBar() {
        return mTitleBar != null;
    }

    public ITitleHandler getTitleBar() {
        return mTitleBar;
    }

    public void setTitleBar(ITitleHandler mTitleBar) {
        this.mTitleBar = mTitleBar;
    }

    public IRefreshLayout getRefreshLayout() {
        return mRefreshLifeCircleListener;
    }

    public void setRefreshLayout(IRefreshLayout mRefreshLifeCircle) {
        this.mRefreshLifeCircleListener = mRefreshLifeCircle;
    }

    /**
     * 重设layout标题栏的文案
     *
     * @param titleText
     */
    public void setTitleText(String titleText) {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(titleText);
        }
    }
}
