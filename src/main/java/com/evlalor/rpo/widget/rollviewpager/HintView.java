package com.evlalor.rpo.widget.rollviewpager;

/**
 * @ClassName: HintView
 * @Description: 提示视图
 */

public interface HintView {

    /**
     * 当前是第几项的时候的回调
     * @param current 当前位置
     */
    public void setCurrent(int current);

    /**
     * 初始化HintView
     * @param length 长度
     * @param currentItem 最初位置
     */
    public void initView(int length, int currentItem);
}
