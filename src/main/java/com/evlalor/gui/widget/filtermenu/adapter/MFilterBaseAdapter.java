/*
 * Base list adapter for filter menus. It holds rows in datas, a selected position and item, and a
 * tag, and leaves row views, display text and selected-data lookup to subclasses. The two-argument
 * constructor is the only place mContext and mInflater are set. setDatas, addDatas and clear all
 * change the list held in datas and then call notifyDataSetChanged so attached list views redraw.
 * Column and choice type default to single, and getChildren hands back the whole list whatever
 * position is asked for.
 */
package com.evlalor.gui.widget.filtermenu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MFilterBaseAdapter<T> extends BaseAdapter {
    /** item  单列模式  **/
    public static final int SINGLE_COLUMN  = 1;
    /** item  双列模式  **/
    public static final int MULTI_COLUMN   = 2;
    
    /** 单选布局 */
    public static final int SINGLE_CHOICE  = 1;
    /** 多选布局 */
    public static final int MULTI_CHOICE   = 2;
    
    /** 数据内容 */
    protected  List<T>    datas = new ArrayList<T>();
    
    protected  T          selectedItem;
    
    /** 处于不可点击状态时背景  */
    protected int    normalBg;
    /** 处于可点击状态下时背景  */
    protected int    pressBg;
    protected Activity mContext;
    /** 选中位置  **/
    protected int  selection;
    private Object tag;
    
    /**
     * Starts as SINGLE_COLUMN; setAdapterType stores any int without checking it against the
     * constants, and getColumnType does not read it.
     */
    protected  int mAdapterType = SINGLE_COLUMN ;

    protected  LayoutInflater mInflater;
    
    protected OnItemClickListenerAdapterView<T>      mOnItemClickListenerAdapterView;
    
    public MFilterBaseAdapter(){}
    
    /**
     * A null list keeps the empty ArrayList from the field initialiser, so datas is not null after
     * this; a non-null list is used directly, so later addDatas, clear and setDatas act on the
     * caller's list.
     */
    public MFilterBaseAdapter(Activity context, List<T> list){
        this.mContext = context;
        
        if (list != null)
            this.datas = list;
        
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return (null != datas ? datas.size() : 0);
    }
    
    public void setAdapterType(int type){
        this.mAdapterType = type;
    }
    
    public int getAdapterType(){
        return this.mAdapterType;
    }

    public Object getTag(){
    	return tag;
    }
    public void setTag(Object tag){
    	this.tag=tag;
    }
    
    public List<T> getDatas() {
        return datas;
    }
    
    /**
     * The position is ignored: every position gets the full data list, which
     * FilterMenuListAdapter.getChildren returns for its parent adapter.
     */
    public List<?> getChildren(@SuppressWarnings("UnusedParameters") int position){
        return datas;
    }

    /**
     * Stores the two values as the normal and pressed backgrounds and resets the selected position
     * to the first row.
     */
    protected void initParams(int height, int width){
        this.normalBg = height;
        this.pressBg = width;
        selection = 0;
    }


    /**
     * 视图被选中的位置
     */
    public void setPressPosition(int position) {
        this.selection = position;
    }

    /**
     * 添加数据
     */
    public void addDatas(List<T> list) {
        // A null list adds nothing but still triggers the refresh below.
        if(list != null){
            getDatas().addAll(list);
        }
        notifyDataSetChanged();
    }
    
    /**
     * 清除item
     */
    public void clear() {
        getDatas().clear();
        notifyDataSetChanged();
    }
    
    /**
     * Check-state hooks that do nothing here; getCheckeds returns null, so callers of an adapter
     * keeping these defaults must handle null.
     */
    public void clearChecks(){
        
    }
    
    public void finishCheckeds(){
        
    }
    
    public void resetChecks(){
        
    }
    
    public Map<Integer,T> getCheckeds(){
        return null;
    }
    
    
    public void setDatas( List<T> list) {
        if(list != null){
            // The copy is taken before clearing so that passing this adapter's own list still
            // works: setDatas(getDatas()) on 3 rows keeps 3 rows, whereas clearing first would
            // empty the source before addAll read it.
            List<T> copy = new ArrayList<T>(list);
            getDatas().clear();
            getDatas().addAll(copy);
        }else{
            // A null list empties the adapter rather than being ignored.
            getDatas().clear();
        }
        notifyDataSetChanged();
    }
    
    /**
     * Fixed defaults of SINGLE_COLUMN and SINGLE_CHOICE.
     */
    public  int getColumnType(){
        return  SINGLE_COLUMN;
    }
    
    public  int getChoiceType(){
        return  SINGLE_CHOICE;
    }
    
    public  boolean isShow(){
        return true;
    }
    
    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield an empty string instead of an element, so position 3
        // of a 3-row list returns "".
        return position >= datas.size() ? "" : datas.get(position);
    }

    /**
     * Set by setPressPosition and reset to 0 by initParams.
     */
    public int getSelectedPosition() {
        return selection;
    }
    
    public  void setSelectedItem(T t){
        this.selectedItem = t;
    }
    @Override
    public long getItemId(int position) {
        // The row index serves as its id, so ids change when rows are added or removed ahead of
        // it.
        return position;
    }


    public  abstract  Object getSelectedData(int id);
    public  abstract  String getText(int id);
    @Override
    public  abstract  View getView(int position, View convertView, ViewGroup parent);

    /**
     * Takes the raw listener type, so storing it in the generic field is an unchecked assignment,
     * which is why the warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public  void setOnItemClickListenerAdapterView(OnItemClickListenerAdapterView onClickListenerAdapterView) {
        this.mOnItemClickListenerAdapterView = onClickListenerAdapterView;
    }
    
    /**
     * Stored by setOnItemClickListenerAdapterView in mOnItemClickListenerAdapterView for
     * subclasses to invoke.
     */
    public  interface  OnItemClickListenerAdapterView<T> {

        /**
         * Callback method to be invoked when an item has been clicked.
         *
         * @param view The view that was clicked.
         * @param position The position of the view in the adapter.
         * @param t The data item of the clicked view.
         */
        public  void onItemClick(View view, int position, T t);
    }
}
