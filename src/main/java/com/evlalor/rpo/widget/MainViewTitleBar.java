/*
 * Keeps all of DefaultTitleBar's behaviour and changes only which layout it inflates, through the
 * getLayoutId override.
 */
package com.evlalor.rpo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evlalor.gui.widget.headtitlebar.DefaultTitleBar;
import com.evlalor.rpo.R;

/**
 * 首页标题栏：城市选择、标题与右侧按钮，布局为 main_view_title_bar
 */
public class MainViewTitleBar extends DefaultTitleBar {

	/**
	 * The two-argument constructor lets the bar be declared in XML layouts.
	 */
	public MainViewTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.main_view_title_bar;
	}
}
