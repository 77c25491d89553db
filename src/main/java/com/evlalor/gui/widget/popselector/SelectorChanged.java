package com.evlalor.gui.widget.popselector;

/**
 * Callbacks from a selector: a value changed, done was pressed, or the choice was cancelled.
 */
public interface SelectorChanged {
	/**
	 * 值改变
	 * 
	 * @param selectState
	 */
	void onSelectedChanged(SelectState selectState);

	/**
	 * 点击完成
	 * 
	 * @param selectState
	 */
	void onSelectedDone(SelectState selectState);

	/**
	 * 点击取消
	 */
	void onSelectedCancel();
}
