/*
 * Callback for chosen filters, keyed by the button's index.
 */
package com.evlalor.gui.widget.filtermenu;

import java.util.Map;

/**
 * 筛选项选中监听，参数为按钮下标到选中数据的映射
 */
public interface OnFilterMenusSelectedListener {
	public void onFilterMenuSelect(Map<Integer, Object> selectedFilterParams);
}
