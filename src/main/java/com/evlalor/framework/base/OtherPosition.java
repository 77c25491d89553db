/*
 * Two placements, TOP or BOTTOM, for the container beside the WebView.
 */
package com.evlalor.framework.base;

public enum OtherPosition {
    TOP,
    BOTTOM;
}
