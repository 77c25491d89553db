package com.evlalor.gui.guitheme;

import com.evlalor.gui.guitheme.page.PageThemeConfig;

/**
 * 此接口的实现类用于接收并应用Theme配置对象
 */
public interface ApplyTheme {

	/**
	 * 应用这个view的theme配置文件，实现类需要做的，更改自己view对象以及subView的样式为Theme的配置
	 * 
	 * @param pageThemeConfig 这个view具体的theme配置文件
	 */
	public void applyTheme(PageThemeConfig pageThemeConfig);

}
