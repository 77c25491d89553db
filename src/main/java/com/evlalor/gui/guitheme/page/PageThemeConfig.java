/*
 * Groups the title bar, load view, dialog and copy dialog themes for one page, plus an integer
 * type tag. A new instance builds each section with its default constructor. deepClone instead
 * fills the sections with copies of the global theme's sections.
 */
package com.evlalor.gui.guitheme.page;

import com.evlalor.gui.guitheme.CopyDialogTheme;
import com.evlalor.gui.guitheme.DialogTheme;
import com.evlalor.gui.guitheme.LoadViewTheme;
import com.evlalor.gui.guitheme.TitleBarTheme;
import com.evlalor.gui.guitheme.global.GlobalThemeConfig;

public class PageThemeConfig {

    //标题栏的主题样式
    private TitleBarTheme pageTitleBarTheme = new TitleBarTheme();
    //加载页面的主题样式
    private LoadViewTheme pageLoadViewTheme = new LoadViewTheme();
    //弹窗的主题样式
    private DialogTheme pageDialogTheme = new DialogTheme();
	//弹窗Copy主题样式
	private CopyDialogTheme copyDialogTheme = new CopyDialogTheme();
    /**
     * A tag that nothing in this class reads. It starts at 0, and deepClone leaves it at 0.
     */
    private int type;

	/**
	 * 对全局的配置进行深度克隆
	 */
	public PageThemeConfig deepClone() {
        // The sections are copied from GlobalThemeConfig rather than from this object, so the
        // result is the same whichever instance it is called on. The default sections built by the
        // new instance's initializers are replaced one by one.
        PageThemeConfig result = new PageThemeConfig();
        result.pageTitleBarTheme = GlobalThemeConfig.getGlobalTitleBarTheme().deepClone();
        result.pageLoadViewTheme = GlobalThemeConfig.getGlobalLoadViewTheme().deepClone();
        result.pageDialogTheme = GlobalThemeConfig.getGlobalDialogTheme().deepClone();
		result.copyDialogTheme = GlobalThemeConfig.getGlobalCopyDialogTheme().deepClone();
        return result;
    }

    public TitleBarTheme getPageTitleBarTheme() {
        return pageTitleBarTheme;
    }

    public LoadViewTheme getPageLoadViewTheme() {
        return pageLoadViewTheme;
    }

    public DialogTheme getPageDialogTheme() {
        return pageDialogTheme;
    }

	public CopyDialogTheme getCopyDialogTheme() {
		return copyDialogTheme;
	}

	public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
