/*
 * Background-color hooks that Selector implements for its bar and content.
 */
package com.evlalor.gui.widget.popselector;

public interface SelectorManager {
	void setSelectorBarBackground(int color);
	void setSelectorBackground(int color);
}
