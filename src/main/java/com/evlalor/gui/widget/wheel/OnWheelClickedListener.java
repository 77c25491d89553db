package com.evlalor.gui.widget.wheel;

/**
 * Wheel item click listener interface
 */
public interface OnWheelClickedListener {
    /**
     * Receives the wheel and the index of the item that was tapped.
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
