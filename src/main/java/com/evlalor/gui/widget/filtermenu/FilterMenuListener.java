package com.evlalor.gui.widget.filtermenu;

/**
 * 筛选按钮的监听标记，FilterMenu只保存它
 */
public interface FilterMenuListener {
}
