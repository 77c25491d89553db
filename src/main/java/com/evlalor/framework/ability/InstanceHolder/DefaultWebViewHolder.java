package com.evlalor.framework.ability.InstanceHolder;

import com.evlalor.framework.widget.DefaultWebView;

/**
 * webview 持有者接口
 *
 */
public interface DefaultWebViewHolder
{
	/**
	 * 得到DefaultWebView 对象
	 *
	 * @return webview 对象
	 */
	public DefaultWebView getDefaultWebView();


	/**
	 * 赋值webview 对象
	 *
	 * @param defaultWebView webview 对象
	 */
	public void setDefaultWebView(DefaultWebView defaultWebView);
}
