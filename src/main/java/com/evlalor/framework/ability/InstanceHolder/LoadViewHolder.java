package com.evlalor.framework.ability.InstanceHolder;

import com.evlalor.gui.widget.load.ILoadHandler;

/**
 * loadhandler 持有者接口
 *
 */
public interface LoadViewHolder
{
	/**
	 * 得到 LoadHandler 对象
	 *
	 * @return LoadHandler 对象
	 */
	public ILoadHandler getLoadHandler();


	/**
	 * 赋值loadhandler 对象
	 *
	 * @param loadHandler loadHandler 对象
	 */
	public void setLoadHandler(ILoadHandler loadHandler);
}
