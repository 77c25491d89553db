/*
 * Callback for a click on a filter menu button, given the clicked view.
 */
package com.evlalor.gui.widget.filtermenu;

import android.view.View;

/**
 * 筛选按钮点击监听
 */
public interface OnFilterMenuClickListener {
	public void onClick(View view);
}
