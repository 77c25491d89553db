package com.evlalor.gui.widget.load;

/**
 * 加载状态：1000 加载中，1001 加载完成，1002 加载失败，1003 初始，1004 暂无数据，1005 网络错误
 */
public class LoadState {
    private int state;
    private String message;
    /**
     * ARGB background for the load view; 0 keeps the current one.
     */
    private int backGroundColor;

    public LoadState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }
}
