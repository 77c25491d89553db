package com.evlalor.framework.ability.InstanceHolder;

import com.evlalor.gui.widget.refreshlayout.IRefreshLayout;

/**
 * 刷新加载持有者接口
 *
 */
public interface RefreshLayoutHolder
{
	/**
	 * 得到刷新加载对象
	 *
	 * @return 刷新加载对象
	 */
	public IRefreshLayout getRefreshLayout();


	/**
	 * 赋值刷新加载对象
	 *
	 * @param refreshLayout 刷新加载对象
	 */
	public void setRefreshLayout(IRefreshLayout refreshLayout);
}
