/*
 * Contract for a pull-to-refresh container covering its refresh listener, refreshing and enabled
 * state, a head view given as a resource id or a view, and a lifecycle listener.
 */
package com.evlalor.gui.widget.refreshlayout;

import android.view.View;

public interface IRefreshLayout {
    public void setOnRefreshListener(RefreshLayout.OnRefreshListener listener);
    public boolean isRefreshing();
    public void setRefreshing(boolean refreshing);
    public void setEnabled(boolean enabled);

    public void setHeadView(int idRes);
    public void setHeadView(View view);

    public void setRefreshLifeCircleListener(IRefreshLifecycleListener listener);
    public IRefreshLifecycleListener getRefreshLifeCircleListener();
}
