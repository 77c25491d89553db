package com.evlalor.framework.ability.InstanceHolder;

import com.evlalor.gui.widget.headtitlebar.ITitleHandler;

/**
 * titlebar 持有者接口
 *
 */
public interface TitleBarHolder
{
	/**
	 * 得到 TitleHandler 对象
	 *
	 * @return TitleHandler 对象
	 */
	public ITitleHandler getTitleHandler();


	/**
	 * 赋值titlebar
	 *
	 * @param titleHandler titlebar
	 */
	public void setTitleHandler(ITitleHandler titleHandler);
}
