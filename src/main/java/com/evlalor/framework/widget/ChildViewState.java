/*
 * Plain holder for one child view's placement as used by ChildViewContainer. It keeps the child
 * index and size used to add the view, its x and y, whether it auto-stops while scrolling, the
 * scroll offset where it stops, and currentPositionY, which drawView recomputes and layoutChild
 * reads.
 */
package com.evlalor.framework.widget;

import android.view.View;

class ChildViewState {
    public int index = -1;
    public int width = -1;
    public int height = -1;
    public boolean isAutoStop = false;
    public int positionY = 0;
    public int positionX = 0;
    /**
     * Starts at 0, not at positionY, so until drawView runs, layoutChild places the view at y 0.
     */
    public int currentPositionY = 0;
    public int stopPositionY = 0;
    public View view;

    public ChildViewState(int index, int width, int height, boolean isAutoStop,
                          int positionX, int positionY, int stopPositionY, View view) {
        this.index = index;
        this.width = width;
        this.height = height;
        this.isAutoStop = isAutoStop;
        this.positionY = positionY;
        this.positionX = positionX;
        this.stopPositionY = stopPositionY;
        this.view = view;
    }

    /**
     * Leaves index at -1, so ChildViewContainer.attachView appends the view.
     */
    public ChildViewState(int width, int height, boolean isAutoStop,
                          int positionX, int positionY, int stopPositionY, View view) {
        this.width = width;
        this.height = height;
        this.isAutoStop = isAutoStop;
        this.positionX = positionX;
        this.positionY = positionY;
        this.stopPositionY = stopPositionY;
        this.view = view;
    }
}
