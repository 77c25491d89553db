/*
 * Callbacks for a refresh's course: one when a pull begins and one when refreshing ends, with
 * whether it succeeded.
 */
package com.evlalor.gui.widget.refreshlayout;

public interface IRefreshLifecycleListener {
    /**
     * 结束刷新时回调
     *
     */
    public void endRefresh(boolean success);

    /**
     * 开始下拉时回调
     */
    public void beginPull();
}
