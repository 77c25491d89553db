/*
 * Multi-column selector in which each column is a ListView of checkable rows and several rows per
 * column can be checked. putList builds one MultiAdapter and one ListView per list and replaces
 * any earlier columns. setDefaultPosition, clearColumnCheck and setMaxSelectedNum then act on
 * those adapters by column index, so they have to be called after putList. A row tap toggles the
 * item's check flag, updates the column's count and reports the change through onSelectedChanged.
 * done closes the selector, reports every item through onSelectedDone and passes only the checked
 * ones to SelectorOnAllDone.
 */
package com.evlalor.gui.widget.popselector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalor.gui.R;
import com.evlalor.gui.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可多选的分栏选择器
 */
public class MultiSelector extends Selector<MultiSelector.MultiAdapter> implements MultiSelectorManager {
    public MultiSelector(Context context) {
        super(context);
    }

    public MultiSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 无最大选中限制
     */
    public static final int NO_MAX_SELECT_LIMIT = -1;

    /**
     * Clears the old adapters and views first, so each call replaces every column, along with its
     * check state and limits.
     */
    @Override
    public Selector putList(ArrayList<String>... list) {
        adapterList.clear();
        mSelectorContainer.removeAllViews();
        int temp_column = list.length;
        // Every column gets the same layout weight. For example, three lists give each ListView a
        // weight of 0.333.
        float distance = 1f / temp_column;
        for (int i = 0; i < list.length; i++) {
            final MultiAdapter arrayAdapter = new MultiAdapter();
            arrayAdapter.column = i;
            arrayAdapter.putAll(list[i]);
            adapterList.add(arrayAdapter);
            ListView listView = new ListView(getContext());
            listView.setDividerHeight(1);
            listView.setBackgroundColor(Color.TRANSPARENT);
            listView.setClickable(false);
            // The tag holds the column's index within this call's lists.
            listView.setTag(new Integer(i));
            LinearLayout.LayoutParams _lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dipToPixel(getDefaultHeight(), getContext()), distance);
            _lp.setMargins(0,0,0,UiUtils.dipToPixel(20.0f,getContext()));
            mSelectorContainer.addView(listView, _lp);
            listView.setAdapter(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();
            // Adds a 1-dip divider after every column except the last, so n lists produce 2n−1
            // children in the container.
            if (temp_column - 1 != i) {
                RelativeLayout relativeLayout = new RelativeLayout(getContext());
                relativeLayout.setBackgroundResource(R.color.line_color);
                mSelectorContainer.addView(relativeLayout, new LinearLayout.LayoutParams(UiUtils.dipToPixel(1.0f, getContext()), LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        return this;
    }

    /**
     * The i-th array lists item positions to check in column i. For example,
     * setDefaultPosition(new int[]{0, 2}, new int[]{1}) checks items 0 and 2 of column 0 and item
     * 1 of column 1, and sends onSelectedChanged for each one. maxSelectedNum does not restrict
     * these defaults.
     */
    @Override
    public void setDefaultPosition(int[]... array) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // Arrays beyond the number of columns are skipped.
                if (i < adapterList.size()) {
                    for (int j = 0; j < array[i].length; j++) {
                        // A column's positions are applied only when there are no more of them
                        // than there are items in that column.
                        if (array[i].length <= adapterList.get(i).getArrayList().size()) {
                            boolean wasChecked = adapterList.get(i).getArrayList().get(array[i][j]).isChecked;
                            adapterList.get(i).getArrayList().get(array[i][j]).isChecked = true;
                            SelectState selectState = new SelectState();
                            selectState.setIsSelected(true);
                            selectState.setSelectedPosition(array[i][j]);
                            selectState.setColumn(i);
                            onSelectedChanged(selectState);
                            // Each newly checked entry adds one to the count, so the limit check in
                            // bindView includes default selections.
                            if (!wasChecked) {
                                adapterList.get(i).currentSelectCount++;
                            }
                        }
                    }
                    // Redraws the column so its rows show the new check flags.
                    adapterList.get(i).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Takes column indexes. Each listed column has all its items unchecked and its count reset to
     * 0, without any onSelectedChanged calls. Indexes past the last column are ignored, and a null
     * or empty argument does nothing.
     */
    @Override
    public void clearColumnCheck(int... array) {
        if (array == null || array.length <= 0) {
            return;
        }
        for (int i : array) {
            if (i < adapterList.size()) {
                for (MultiItem item : adapterList.get(i).arrayList) {
                    item.isChecked = false;
                }
                adapterList.get(i).currentSelectCount = 0;
                adapterList.get(i).notifyDataSetChanged();
            }
        }
    }

    /**
     * The i-th value becomes the limit for column i. NO_MAX_SELECT_LIMIT (-1) removes the limit.
     * putList resets every column to -1, so this has to be called after it.
     */
    @Override
    public void setMaxSelectedNum(int... array) {
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                adapterList.get(i).maxSelectedNum = array[i];
            }
        }
    }

    /**
     * 结束选择
     */
    @Override
    public void done() {
        // The selector is dismissed before any results are reported.
        dismiss();
        ArrayList<SelectState> listStates = new ArrayList<SelectState>();
        for (int i = 0; i < adapterList.size(); i++) {
            int column=adapterList.get(i).column;
            // Reports every item, checked or not. For example, a column of three items with one
            // checked gives three onSelectedDone calls and adds one entry to listStates.
            for(int j=0;j<adapterList.get(i).arrayList.size();j++){
                SelectState selectState=new SelectState();
                selectState.setColumn(column);
                selectState.setSelectedPosition(j);
                selectState.setIsSelected(adapterList.get(i).arrayList.get(j).isChecked);
                onSelectedDone(selectState);
                if(selectState.isSelected()){
                    listStates.add(selectState);
                }
            }
        }

        if (selectorOnAllDoneSelected != null) {
            selectorOnAllDoneSelected.done(listStates);
        }
    }

    /**
     * 选择完毕之后由该Listener通知
     */
    public interface SelectorOnAllDone {
        void done(ArrayList<SelectState> listStates);
    }

    private SelectorOnAllDone selectorOnAllDoneSelected;

    public void setSelectorOnAllDoneSelected(SelectorOnAllDone selectorOnAllDoneSelected) {
        this.selectorOnAllDoneSelected = selectorOnAllDoneSelected;
    }


    /**
     * Check state is kept here rather than in the CheckBox, so recycled rows read it back in
     * bindView.
     */
    public class MultiItem {
        public String text;
        public boolean isChecked;

        public MultiItem(String text, boolean isChecked) {
            this.text = text;
            this.isChecked = isChecked;
        }
    }

    /**
     * Adapter for one column. It owns that column's items, its index, its selection limit and the
     * count of checked items that the limit is compared against.
     */
    public class MultiAdapter extends BaseAdapter {
        protected int column;
        protected int maxSelectedNum = NO_MAX_SELECT_LIMIT;
        protected int currentSelectCount = 0;

        private List<MultiItem> arrayList = new ArrayList<MultiItem>();

        public List<MultiItem> getArrayList() {
            return arrayList;
        }

        /**
         * 添加单个item
         *
         * @param text      item名称
         * @param isChecked item的默认是否被选择
         */
        public void put(String text, boolean isChecked) {
            arrayList.add(new MultiItem(text, isChecked));
        }

        public void putAll(ArrayList<String> list) {
            for (String item : list) {
                put(item, false);
            }
        }

        /**
         * Marks the item checked and redraws the column. It does not call onSelectedChanged.
         */
        public void setCheckedPosition(int position) {
            ((MultiItem) getItem(position)).isChecked = true;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (arrayList != null && arrayList.size() != 0) {
                return arrayList.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (arrayList != null && arrayList.size() != 0) {
                return arrayList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when the list provides one. The ViewHolder stored in its tag lets
         * bindView skip repeating the view lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = initView(position);
            }

            bindView(position, convertView);

            return convertView;
        }

        class ViewHolder {
            TextView mKeyTextView;// 标题
            CheckBox mKeyCheckBox;// checkBox
        }

        /**
         * Uses the inherited mInflater and stores a ViewHolder as the row's tag for bindView.
         */
        public View initView(int position) {
            View convertView = mInflater.inflate(R.layout.widget_multi_selector_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mKeyTextView = (TextView) convertView
                    .findViewById(R.id.mKeyTextView);
            viewHolder.mKeyCheckBox = (CheckBox) convertView
                    .findViewById(R.id.mKeyCheckBox);
            viewHolder.mKeyCheckBox
                    .setButtonDrawable(R.drawable.filtermenu_listview_item_checkbox_selector);
            convertView.setTag(viewHolder);
            return convertView;
        }

        /**
         * Refreshes the row from its item and attaches a new click listener that captures this
         * position, so a recycled row acts on the item it currently shows.
         */
        public void bindView(final int position, View convertView) {
            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            final MultiItem item = (MultiItem) getItem(position);
            if (viewHolder != null && item != null) {
                viewHolder.mKeyTextView.setText(item.text);
                viewHolder.mKeyCheckBox.setChecked(item.isChecked);
            }

            // The CheckBox does not take taps itself. The whole row handles the tap and sets the
            // box, so the count and the item flag stay in step.
            viewHolder.mKeyCheckBox.setClickable(false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checking a new item is refused once the count has reached a set limit, but
                    // unchecking is always allowed. For example, with a limit of 2 and two items
                    // checked, tapping an unchecked row shows the limit message with 2, while
                    // tapping a checked row unchecks it and the count drops to 1.
                    if (maxSelectedNum != NO_MAX_SELECT_LIMIT && currentSelectCount >= maxSelectedNum && !viewHolder.mKeyCheckBox.isChecked()) {
                        // A limit of 0 refuses every check without showing a message.
                        if (maxSelectedNum > 0) {
                            Toast.makeText(v.getContext(), String.format(getResources().getString(R.string.selector_max_num), maxSelectedNum), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        MultiItem item = (MultiItem) getItem(position);
                        // The new state is the opposite of what the CheckBox shows, and the count
                        // moves by one in the same direction.
                        item.isChecked = viewHolder.mKeyCheckBox.isChecked() ? false : true;
                        if (item.isChecked) {
                            currentSelectCount++;
                        } else {
                            currentSelectCount--;
                        }
                        viewHolder.mKeyCheckBox.setChecked(item.isChecked);
                        SelectState selectState=new SelectState();
                        selectState.setIsSelected(item.isChecked);
                        selectState.setSelectedPosition(position);
                        selectState.setColumn(column);
                        onSelectedChanged(selectState);
                    }
                }
            });
        }
    }

}
