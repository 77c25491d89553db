/*
 * Carries one selection event or result: the column, the item's position within it and whether it
 * is checked, plus an optional group and list of positions. Every setter except setGroup is
 * package-private, so only classes in this package fill it in, and other code can only read it.
 */
package com.evlalor.gui.widget.popselector;

import java.util.ArrayList;

public class SelectState{
    private boolean isSelected;
    private int selectedPosition;//选中的子项的positon
    private int column;
    private int group;//所属分组
    private ArrayList<Integer> positions;

    public ArrayList<Integer> getPositions() {
        return positions;
    }

    void setPositions(ArrayList<Integer> positions) {
        this.positions = positions;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getColumn() {
        return column;
    }

    void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    void setColumn(int column) {
        this.column = column;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

}
