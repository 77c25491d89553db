/*
 * Adds to SelectorManager a way to preset the starting item of each column.
 */
package com.evlalor.gui.widget.popselector;

public interface SingleSelectorManager extends SelectorManager {
    /**
     *
     * @param selectPositions 各列开始默认选中项位置
     */
    public void setDefaultPosition(int... selectPositions);
}
