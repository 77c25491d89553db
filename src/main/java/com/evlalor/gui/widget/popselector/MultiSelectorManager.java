package com.evlalor.gui.widget.popselector;

public interface MultiSelectorManager extends SelectorManager{

    /**
     * 设置默认的选中数据(可以为不连续的)
     * @param array 要选中的位置(返回的结果为item的position)
     * 其中数组的第一个参数为列数
     */
    void setDefaultPosition(int[]... array);

    /**
     * 清除指定分栏的选中状态
     * @param array 要清除选中的栏数(某些栏本来就没有选中)
     */
    void clearColumnCheck(int... array);

    /**
     * 每次最多选择maxSelectedNum个
     * @param maxSelectedNum 若为0则表示不能选择
     */
    void setMaxSelectedNum(int... maxSelectedNum);
}
