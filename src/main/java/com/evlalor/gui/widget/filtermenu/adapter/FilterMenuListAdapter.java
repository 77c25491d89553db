/*
 * Pairs a parent and a child MFilterBaseAdapter, answering children, column type and choice type
 * from the parent; childrenAdapter is only held.
 */
package com.evlalor.gui.widget.filtermenu.adapter;

import java.util.List;

/**
 * 
 * 适配器包装类
 * 
 */

public class FilterMenuListAdapter {
    public   MFilterBaseAdapter  parentAdapter;
    public   MFilterBaseAdapter  childrenAdapter;
    
    public  List<?> getChildren(int id){
        return parentAdapter.getChildren(id);
    }
    
    public  int getColumnType(){
        return parentAdapter.getColumnType();
    }
    
    public int getChoiceType(){
        return parentAdapter.getChoiceType();
    }
}
