/*
 * Keeps one static PageThemeConfig for the whole process and hands out its sections. Each getter
 * returns the live shared object, not a copy, so any change made through it is seen by every later
 * reader of the global theme.
 */
package com.evlalor.gui.guitheme.global;

import com.evlalor.gui.guitheme.CopyDialogTheme;
import com.evlalor.gui.guitheme.DialogTheme;
import com.evlalor.gui.guitheme.LoadViewTheme;
import com.evlalor.gui.guitheme.TitleBarTheme;
import com.evlalor.gui.guitheme.page.PageThemeConfig;

/**
 * 全局默认的配置变量
 */
public class GlobalThemeConfig {

    /**
     * 全局共享的页面主题配置
     */
    private static PageThemeConfig pageThemeConfig = new PageThemeConfig();


    public static TitleBarTheme getGlobalTitleBarTheme() {
        return pageThemeConfig.getPageTitleBarTheme();
    }

    public static LoadViewTheme getGlobalLoadViewTheme() {
        return pageThemeConfig.getPageLoadViewTheme();
    }

    public static DialogTheme getGlobalDialogTheme() {
        return pageThemeConfig.getPageDialogTheme();
    }

	public static CopyDialogTheme getGlobalCopyDialogTheme() {
		return pageThemeConfig.getCopyDialogTheme();
	}


	/**
	 * Callers that want page-local changes should call deepClone on the result instead of editing
	 * this instance.
	 */
	public static PageThemeConfig getGlobalPageTheme() {
		return pageThemeConfig;
	}


}
