/*
 * Tree node of a SingleBindArrayList; calculateDepth requires its child list to be non-null.
 */
package com.evlalor.gui.widget.popselector;

/**
 *
 * <pre>
 *  SingleBindItem
 * </pre>
 */
public interface SingleBindItem {
    public SingleBindArrayList getSubArrayList();

    @Override
    public String toString();
}
