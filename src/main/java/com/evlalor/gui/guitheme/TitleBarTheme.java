/*
 * Holds the title bar's styling as Android resource ids for colors, drawables and dimensions, plus
 * show or hide flags for the back icon, back text, left text, right icon, right text and bottom
 * line. Field initializers supply the defaults, and plain getters and setters read and replace
 * each value. deepClone builds a new instance and copies these values into it, so a caller can
 * restyle the copy without touching the source. No setter checks its argument.
 */
package com.evlalor.gui.guitheme;

import com.evlalor.gui.R;

/**
 * 标题栏信息类
 */
public class TitleBarTheme extends GuiTheme {

    //标题栏后退图标
    private boolean showBackImage = true;
    /**
     * Background color id for the whole bar. It sits in the back-icon group but is read and
     * written on its own, and it is the only color here with a documented getter.
     */
    private int titleBarBackGroundColorId = R.color.title_bar_bg_color;
    /**
     * The back icon drawable and the showBackImage flag are stored separately, so swapping the
     * drawable neither shows nor hides the icon.
     */
    private int titleBarBackDrawableId = R.drawable.ic_back;

    //标题栏后退文字
    private boolean showBackText = false;
    /**
     * An R.dimen id, not a size in pixels; whoever renders the bar has to resolve it against
     * resources.
     */
    private int titleBarBackTextSizeId = R.dimen.text_size_14sp;
    private int titleBarBackTextColorId = R.color.titlebar_back_text_color;

    //标题栏左边文字
    private boolean showLeftText = false;
    private int titleBarLeftTextSizeId = R.dimen.text_size_18sp;
    private int titleBarLeftTextColorId = R.color.title_color;

    //标题栏标题文字
    private int titleBarTitleTextColorId = R.color.title_color;
    private int titleBarTitleTextSizeId = R.dimen.text_size_18sp;

    //标题栏右边图标
    private boolean showRightImage = false;
    private int titleBarRightImageDrawableId = R.drawable.ico_select_check_normal;

    //标题栏右边文字
    private boolean showRightText = false;
    private int titleBarRightTextSizeId = R.dimen.text_size_14sp;
    private int titleBarRightTextColorId = R.color.title_color;

    //标题栏底部横线
    private boolean showBottomLine = true;
    private int titleBarBottomLineBackGroundColorId = R.color.title_bar_line_color;


    /**
     * Starts from the default constructor, so every field first holds the initializer values. Each
     * field declared in this class is then overwritten with this instance's value. All of them are
     * int or boolean, so the copy keeps no reference into the source and later setter calls on
     * either object stay separate.
     */
    public TitleBarTheme deepClone() {
        TitleBarTheme result = new TitleBarTheme();
        result.showBackImage = showBackImage;
        result.titleBarBackGroundColorId = titleBarBackGroundColorId;
        result.titleBarBackDrawableId = titleBarBackDrawableId;

        //标题栏后退文字
        result.showBackText = showBackText;
        result.titleBarBackTextSizeId = titleBarBackTextSizeId;
        result.titleBarBackTextColorId = titleBarBackTextColorId;

        //标题栏左边文字
        result.showLeftText = showLeftText;
        result.titleBarLeftTextSizeId = titleBarLeftTextSizeId;
        result.titleBarLeftTextColorId = titleBarLeftTextColorId;

        //标题栏标题文字
        result.titleBarTitleTextColorId = titleBarTitleTextColorId;
        result.titleBarTitleTextSizeId = titleBarTitleTextSizeId;

        //标题栏右边图标
        result.showRightImage = showRightImage;
        result.titleBarRightImageDrawableId = titleBarRightImageDrawableId;

        //标题栏右边文字
        result.showRightText = showRightText;
        result.titleBarRightTextSizeId = titleBarRightTextSizeId;
        result.titleBarRightTextColorId = titleBarRightTextColorId;

        //标题栏底部横线
        result.showBottomLine = showBottomLine;
        result.titleBarBottomLineBackGroundColorId = titleBarBottomLineBackGroundColorId;
        return result;
    }

    /**
     * 标题栏背景颜色
     */
    public int getTitleBarBackGroundColorId() {
        return titleBarBackGroundColorId;
    }

    /**
     * Expects an R.color id like the default. A raw ARGB value would be stored unchanged, because
     * nothing here checks it.
     */
    public void setTitleBarBackGroundColorId(int titleBarBackGroundColorId) {
        this.titleBarBackGroundColorId = titleBarBackGroundColorId;
    }

    public int getTitleBarBackDrawableId() {
        return titleBarBackDrawableId;
    }

    public void setTitleBarBackDrawableId(int titleBarBackDrawableId) {
        this.titleBarBackDrawableId = titleBarBackDrawableId;
    }

    public boolean isShowBackText() {
        return showBackText;
    }

    /**
     * Only the flag is stored; the size and color ids keep their values whether the text is shown
     * or not.
     */
    public void setShowBackText(boolean showBackText) {
        this.showBackText = showBackText;
    }

    /**
     * 标题栏后退文字大小
     */
    public int getTitleBarBackTextSizeId() {
        return titleBarBackTextSizeId;
    }

    /**
     * Takes an R.dimen id such as the default text_size_14sp, not a number of sp or pixels.
     */
    public void setTitleBarBackTextSizeId(int titleBarBackTextSizeId) {
        this.titleBarBackTextSizeId = titleBarBackTextSizeId;
    }

    public int getTitleBarBackTextColorId() {
        return titleBarBackTextColorId;
    }

    public void setTitleBarBackTextColorId(int titleBarBackTextColorId) {
        this.titleBarBackTextColorId = titleBarBackTextColorId;
    }

    public boolean isShowLeftText() {
        return showLeftText;
    }

    public void setShowLeftText(boolean showLeftText) {
        this.showLeftText = showLeftText;
    }

    /**
     * 标题栏左边文字大小
     */
    public int getTitleBarLeftTextSizeId() {
        return titleBarLeftTextSizeId;
    }

    public void setTitleBarLeftTextSizeId(int titleBarLeftTextSizeId) {
        this.titleBarLeftTextSizeId = titleBarLeftTextSizeId;
    }

    public int getTitleBarLeftTextColorId() {
        return titleBarLeftTextColorId;
    }

    public void setTitleBarLeftTextColorId(int titleBarLeftTextColorId) {
        this.titleBarLeftTextColorId = titleBarLeftTextColorId;
    }

    public int getTitleBarTitleTextColorId() {
        return titleBarTitleTextColorId;
    }

    public void setTitleBarTitleTextColorId(int titleBarTitleTextColorId) {
        this.titleBarTitleTextColorId = titleBarTitleTextColorId;
    }

    public int getTitleBarTitleTextSizeId() {
        return titleBarTitleTextSizeId;
    }

    public void setTitleBarTitleTextSizeId(int titleBarTitleTextSizeId) {
        this.titleBarTitleTextSizeId = titleBarTitleTextSizeId;
    }

    public int getTitleBarRightImageDrawableId() {
        return titleBarRightImageDrawableId;
    }

    /**
     * Replacing the drawable does not turn on showRightImage, which stays false unless set through
     * setShowRightImage.
     */
    public void setTitleBarRightImageDrawableId(int titleBarRightImageDrawableId) {
        this.titleBarRightImageDrawableId = titleBarRightImageDrawableId;
    }

    public boolean isShowRightText() {
        return showRightText;
    }

    public void setShowRightText(boolean showRightText) {
        this.showRightText = showRightText;
    }

    public int getTitleBarRightTextSizeId() {
        return titleBarRightTextSizeId;
    }

    public void setTitleBarRightTextSizeId(int titleBarRightTextSizeId) {
        this.titleBarRightTextSizeId = titleBarRightTextSizeId;
    }

    public int getTitleBarRightTextColorId() {
        return titleBarRightTextColorId;
    }

    public void setTitleBarRightTextColorId(int titleBarRightTextColorId) {
        this.titleBarRightTextColorId = titleBarRightTextColorId;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    /**
     * Hides or shows the line without changing its stored color id.
     */
    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    public int getTitleBarBottomLineBackGroundColorId() {
        return titleBarBottomLineBackGroundColorId;
    }

    public void setTitleBarBottomLineBackGroundColorId(int titleBarBottomLineBackGroundColorId) {
        this.titleBarBottomLineBackGroundColorId = titleBarBottomLineBackGroundColorId;
    }

    public boolean isShowRightImage() {
        return showRightImage;
    }

    public void setShowRightImage(boolean showRightImage) {
        this.showRightImage = showRightImage;
    }

    public boolean isShowBackImage() {
        return showBackImage;
    }

    public void setShowBackImage(boolean showBackImage) {
        this.showBackImage = showBackImage;
    }
}
