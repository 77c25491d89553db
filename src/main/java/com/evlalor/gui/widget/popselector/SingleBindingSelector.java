/*
 * Selector that shows cascading wheels for one or more option trees (groups). putBindList computes
 * each tree's depth and builds one WheelView per level, each tagged with a BindViewTag that holds
 * its group, column and current row. When a wheel changes, the change is debounced through
 * delayHandler. The handler then reads the rows of that wheel and every earlier column, finds the
 * matching child list with getList, and loads it into the next column at row 0. done() reads every
 * column's row and reports each one through onSelectedDone, then sends the whole list to
 * SelectorOnAllDone.
 */
package com.evlalor.gui.widget.popselector;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlalor.gui.R;
import com.evlalor.gui.utils.UiUtils;
import com.evlalor.gui.widget.wheel.OnWheelChangedListener;
import com.evlalor.gui.widget.wheel.WheelView;
import com.evlalor.gui.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

/**
 * 单向绑定选择
 */

public class SingleBindingSelector extends Selector<ArrayWheelAdapter<SingleBindItem>> {
    private static final String TAG = "SingleBindingSelector";
    // 设置权重
    private float weight = 1.0f;
    /**
     * Built with no Looper argument, so it uses the constructing thread's Looper, and the column
     * updates run on that thread.
     */
    private Handler delayHandler;
    /**
     * Outer index is the group and inner index is the column, filled in the order putBindList
     * builds the wheels.
     */
    protected ArrayList<ArrayList<WheelView>> wheelViews;

    public SingleBindingSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleBindingSelector(Context context) {
        super(context);
        init();
    }

    public SingleBindingSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Optional; if set, it receives every SelectState at once after done().
     */
    private SelectorOnAllDone selectorOnAllDone;

    public void setSelectorOnAllDone(SelectorOnAllDone selectorOnAllDone) {
        this.selectorOnAllDone = selectorOnAllDone;
    }

    private void init() {
        // 多列表
        wheelViews = new ArrayList<ArrayList<WheelView>>();
        setDefaultHeight(super.getDefaultHeight());

        delayHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // What code 1 means "refill the column after the tagged one".
                switch (msg.what) {
                    case 1:
                        BindViewTag bindViewTag = (BindViewTag) msg.obj;
                        Log.d(TAG, bindViewTag.toString());
                        // wheelViews is checked first, so before putBindList (with no wheel
                        // groups) bindItemsArray is never read; a change on a group's last column
                        // falls through with nothing to refill.
                        if (wheelViews.size() > bindViewTag.group && bindItemsArray.length > bindViewTag.group
                            && bindViewTag.column + 1 < wheelViews.get(bindViewTag.group).size()) {
                            // For example, if column 1 changes to row 3 while column 0 is on row
                            // 2, loc is {2, 3}, and getList returns the children of that item,
                            // which are shown in column 2.
                            int[] loc = getSelectedRows(bindViewTag.group, bindViewTag.column);
                            SingleBindArrayList singleBindArrayList = bindItemsArray[bindViewTag.group].getList(loc);
                            ArrayWheelAdapter<SingleBindItem> wheelAdapter = new ArrayWheelAdapter<SingleBindItem>(
                                    getContext(), singleBindArrayList);
                            // 修改下一列
                            int changeColumnIndex = bindViewTag.column + 1;
                            // The next column gets a new adapter over that child list, replacing
                            // the one built in putBindList.
                            wheelViews.get(bindViewTag.group).get(changeColumnIndex).setViewAdapter(wheelAdapter);
                            // The refilled column starts again at its first row.
                            wheelViews.get(bindViewTag.group).get(changeColumnIndex).setCurrentItem(0, true);
                            wheelViews.get(bindViewTag.group).get(changeColumnIndex).callNotifyChanging(0, 0);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        onWheelChangedListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Wheels without a tag are ignored; every wheel built by putBindList has one.
                BindViewTag bindViewTag = (BindViewTag) wheel.getTag();
                if (bindViewTag != null) {
                    Message message = delayHandler.obtainMessage(1);
                    // The row is stored on the wheel's own tag right away, so getSelectedRows and
                    // done() see it even before the delayed message runs.
                    bindViewTag.row = newValue;
                    message.obj = bindViewTag;
                    // Only this wheel's latest change within 100 ms (0x0064) reaches the next column.
                    delayHandler.removeMessages(1, bindViewTag);
                    // 延迟处理，只保留最后一次变化
                    delayHandler.sendMessageDelayed(message, 0x0064);
                }
            }
        };
    }

    /**
     * 获取选中项
     */
    public int[] getSelectedRows(int group, int row) {
        // The second argument is the last column index, not a row. For example, 2 gives an array
        // of 3 holding the rows of columns 0 to 2. Columns without a tag stay at 0, and the group
        // and columns must already exist.
        int[] select = new int[row + 1];
        for (int i = select.length - 1; i >= 0; i--) {
            BindViewTag tag = (BindViewTag) wheelViews.get(group).get(i).getTag();
            if (tag != null) {
                select[i] = tag.row;
            }
        }
        return select;
    }

    private OnWheelChangedListener onWheelChangedListener;

    /**
     * All wheels share one listener; the tag on each wheel tells them apart.
     */
    private void setListener(final WheelView wheelView) {
        wheelView.addChangingListener(onWheelChangedListener);
    }

    /**
     * Empties the wheel groups, the adapters and the container so putBindList can rebuild from
     * scratch.
     */
    private void reset() {
        wheelViews.clear();
        adapterList.clear();
        mSelectorContainer.removeAllViews();
    }

    /**
     * The sum starts at 1 and adds each non-null tree's depth, giving a weight of 1 / sum. For
     * example, trees of depth 2 and 1 give 1 / 4 = 0.25. With no trees the weight stays 1. This
     * call also runs testDepth, which stores the depths that putBindList's column loop reads next.
     */
    @SuppressWarnings("unchecked")
    private float calcWeight(SingleBindArrayList<? extends SingleBindItem>... singleBindArrayLists) {
        float tWeight = 1;

        if (singleBindArrayLists != null && singleBindArrayLists.length > 0) {
            int depth = 1;
            for (SingleBindArrayList<? extends SingleBindItem> singleBindArrayList : singleBindArrayLists) {
                if (singleBindArrayList != null)
                    depth += singleBindArrayList.testDepth();
            }
            tWeight = 1.0f / depth;
        }
        return tWeight;
    }

    /**
     * Adds the adapter to adapterList and the wheel to its group's list, so column order is the
     * order of calls. wheelViews must already hold the group's list.
     */
    private WheelView buildWheelView(SingleBindArrayList singleBindArrayList, BindViewTag viewTag) {
        ArrayWheelAdapter<SingleBindItem> wheelAdapter = new ArrayWheelAdapter<SingleBindItem>(
                getContext(), singleBindArrayList);
        WheelView wheelView = new WheelView(getContext());

        adapterList.add(wheelAdapter);

        wheelViews.get(viewTag.group).add(wheelView);

        wheelView.setViewAdapter(wheelAdapter);
        wheelView.setTag(viewTag);
        return wheelView;
    }

    /**
     * Each wheel gets the shared change listener, full parent height, a height taken from
     * getDefaultHeight in dip, and the common weight.
     */
    private void addWheelView(WheelView wheelView) {

        setListener(wheelView);
        mSelectorContainer.addView(wheelView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dipToPixel(getDefaultHeight(), getContext()), weight));
    }

    /**
     * <pre>
     *  添加分割线
     * </pre>
     *
     * @param width xxx dip
     */
    private void addDividerLine(int width) {
        // 分割线
        RelativeLayout dividerLine = new RelativeLayout(getContext());
        // Divider line colored with line_color; its width is given in dip and it fills the
        // container's height.
        dividerLine.setBackgroundResource(R.color.line_color);
        mSelectorContainer.addView(dividerLine, new LinearLayout.LayoutParams(
                UiUtils.dipToPixel(width, getContext()),
                LinearLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * One empty list per group, null groups included, so group indexes match bindItemsArray.
     */
    private void initWheelGroupsViews() {
        if (bindItemsArray != null)
            for (int i = 0; i < bindItemsArray.length; i++) {
                wheelViews.add(new ArrayList<WheelView>());
            }
    }

    /**
     * Kept so the change handler and done() can look up child lists and depths later.
     */
    private SingleBindArrayList[] bindItemsArray;

    @Override
    public final Selector putBindList(SingleBindArrayList... singleBindArrayLists) {
        // A null array returns null and leaves the current wheels in place.
        if (singleBindArrayLists == null)
            return null;

        // Clears the old wheels before the new trees are stored and built.
        reset();
        bindItemsArray = singleBindArrayLists;

        initWheelGroupsViews();

        // Must run before the column loop, because it computes the depths the loop reads; every
        // wheel shares the resulting weight.
        weight = calcWeight(bindItemsArray);

        for (int group = 0; group < bindItemsArray.length; group++) {
            SingleBindArrayList singleBindArrayList = bindItemsArray[group];
            // A null tree gets no wheels but still counts as a group for dividers.
            if (singleBindArrayList != null)
                for (int column = 0; column < singleBindArrayList.getDepth(); column++) {
                    BindViewTag bindViewTag = new BindViewTag();
                    bindViewTag.group = group;
                    bindViewTag.column = column;
                    bindViewTag.row = 0;
                    WheelView wheelView;
                    if (column == 0) {
                        wheelView = buildWheelView(singleBindArrayList, bindViewTag);
                    } else {
                        // The all-zero path follows the first item at every earlier level; for
                        // example, column 2 starts with the children of item 0 of item 0, matching
                        // each earlier wheel's starting row 0.
                        int[] select = new int[column];
                        wheelView = buildWheelView(singleBindArrayList.getList(select), bindViewTag);
                    }
                    addWheelView(wheelView);
                    // A 1-dip line follows every wheel, including the last one of a group.
                    this.addDividerLine(1);
                }
            // A 5-dip line separates groups, with none after the last.
            if (group + 1 < singleBindArrayLists.length) {
                addDividerLine(5);
            }
        }
        return this;
    }

    /**
     * The window is hidden first, then the states are collected. For example, groups of depth 3
     * and 1 produce 4 states. A group of depth 0 produces none, because getSelectedRows(group, -1)
     * returns an empty array.
     */
    @Override
    public void done() {
        super.done();

        ArrayList<SelectState> selectStateArrayList = new ArrayList<SelectState>();

        if (bindItemsArray != null)
            for (int group = 0; group < bindItemsArray.length; group++) {
                if (bindItemsArray[group] == null)
                    continue;
                int[] infoArray = getSelectedRows(group, bindItemsArray[group].getDepth() - 1);
                for (int c = 0; c < infoArray.length; c++) {
                    SelectState selectState = new SelectState();
                    selectState.setGroup(group);
                    selectState.setColumn(c);
                    selectState.setSelectedPosition(infoArray[c]);
                    Log.d(TAG, String.format("group = %d , column = %d , row = %d", group, c, infoArray[c]));
                    // Each column's state reaches the external listener one at a time before the
                    // full list is sent.
                    onSelectedDone(selectState);
                    selectStateArrayList.add(selectState);
                }
            }
        if (selectorOnAllDone != null) {
            selectorOnAllDone.done(selectStateArrayList);
        }
    }

    /**
     * <pre>
     *  配合putBindList使用，设置默认位置
     * </pre>
     *
     * @param group
     * @param defaultPositions
     */
    public void setDefaultPosition(final int group, final int... defaultPositions) {

        // Use after putBindList; a group with no wheels, and positions beyond the column count,
        // are ignored.
        if (wheelViews.size() > group) {
            final ArrayList<WheelView> wheelView = wheelViews.get(group);

            for (int i = 0; i < wheelView.size() && i < defaultPositions.length; i++)
                if (wheelView.get(i) != null) {

                    final int index = i;
                    // Column i is set after i × 300 ms. If setting a column fires its change
                    // listener, the 100 ms debounce refills and resets the next column before that
                    // column's own default is applied.
                    postDelayed(new Runnable() {
                        public void run() {
                            // The position is checked against the wheel's adapter at run time, and
                            // one at or beyond its item count is skipped.
                            if (defaultPositions[index] < wheelView.get(index).getViewAdapter().getItemsCount())
                                wheelView.get(index).setCurrentItem(defaultPositions[index]);
                        }
                    }, i * 300);
                }
        }
    }

    /**
     * Returns null; this selector takes its data only through putBindList.
     */
    @Override
    @Deprecated
    public Selector putList(ArrayList<String>... arrayList) {
        return null;
    }

    /**
     * Receives every column's state from one done() call in a single list.
     */
    public interface SelectorOnAllDone {
        void done(ArrayList<SelectState> selectStates);
    }

    /**
     * 列表项标签
     */
    public static class BindViewTag {
        /**
         * The group and column are fixed when the wheel is built, while the row is updated by the
         * change listener. The tag object is also the key for removeMessages, so each wheel's
         * pending refill is debounced on its own.
         */
        int group;
        int column;
        int row;

        @Override
        public String toString() {
            return String.format("group = %d , column = %d , row = %d", group, column, row);
        }
    }
}
