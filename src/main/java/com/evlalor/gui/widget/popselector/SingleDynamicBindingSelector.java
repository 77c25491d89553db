/*
 * Builds a row of linked wheel pickers whose later columns are filled on demand rather than given
 * up front. The init method creates one wheel per column, shows the given list in the first and
 * leaves the rest empty, and keeps a DynamicSelectedData in each wheel's tag. When a wheel settles
 * on an item, its state is posted to a handler 100 ms later. The handler asks OnNewArrayListener
 * for the next column's list, drops the lists of every deeper column, and clears their wheels.
 * done() hands the tag objects of all wheels to SelectorOnAllDone.
 */
package com.evlalor.gui.widget.popselector;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlalor.gui.R;
import com.evlalor.gui.utils.UiUtils;
import com.evlalor.gui.widget.wheel.OnWheelChangedListener;
import com.evlalor.gui.widget.wheel.WheelView;
import com.evlalor.gui.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

/**
 * 此类模拟android联动数据(动态添加数据，非直接指定所有数据）<br>
 */
public class SingleDynamicBindingSelector extends Selector<ArrayWheelAdapter<SingleDynamicBindingSelector.DynamicBindingData>> {
    //wheelView的权重总成为1,每个wheelView(和分划线）的权重由自己决定
    private float weight = 1;
    /**
     * Number of wheels; it stays 1 until init sets it, and the last column (colum - 1) never
     * triggers a fetch.
     */
    private int colum = 1;

    private SelectorOnAllDone selectorOnAllDone;
    /**
     * 存放联动对比数据
     */
    protected ArrayList<ArrayList<DynamicBindingData>> bindItems;
    /**
     * One wheel per column in display order; index k holds the wheel whose tag has colum k, which
     * the handler relies on when it resets deeper wheels.
     */
    protected ArrayList<WheelView> wheelViews;
    private OnNewArrayListener onNewArrayListener;

    /**
     * 当发现数据改变时会发送msg.what=1的消息，并在msg.obj存储Object
     * 为DynamicSelectedData对象
     */
    private Handler delayHandler;

    public SingleDynamicBindingSelector(Context context) {
        super(context);
    }

    public SingleDynamicBindingSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleDynamicBindingSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnNewArrayListener(OnNewArrayListener onNewArrayListener) {
        this.onNewArrayListener = onNewArrayListener;
    }

    public void setSelectorOnAllDone(SelectorOnAllDone selectorOnAllDone) {
        this.selectorOnAllDone = selectorOnAllDone;
    }

    private void addWheelView(WheelView wheelView) {
        setListener(wheelView);
        // Width comes from the weight share, so 3 columns give each wheel 1/3 of the row; the
        // height is the default height converted from dip to pixels.
        mSelectorContainer.addView(wheelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dipToPixel(getDefaultHeight(), getContext()), weight));
    }

    private void setListener(WheelView wheelView) {
        wheelView.addChangingListener(onWheelChangedListener);
    }

    private void addDividerLine(int width) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setBackgroundResource(R.color.line_color);
        mSelectorContainer.addView(relativeLayout, new LinearLayout.LayoutParams(
                UiUtils.dipToPixel(width, getContext()),
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 指定colum列数的联动选择器
     *
     * @param colum           列数
     * @param columOneItems   当第一列已知的时候可以初始化为该列可以选中的所有数据
     */
    public void init(int colum, ArrayList<DynamicBindingData> columOneItems) {
        this.colum = colum;
        // With colum 4 the weight is 0.25; the loop below then adds 4 wheels and 3 dividers.
        weight = 1f / colum;
        init(columOneItems);
    }

    /**
     * bindItems index k holds the list shown in wheel k, and only the first bindItems.size()
     * columns have data; the onWheelChangedListener field must be assigned before the wheels are
     * added.
     */
    private void init(ArrayList<DynamicBindingData> columItems) {
        wheelViews = new ArrayList<>();
        bindItems = new ArrayList<>();
        bindItems.add(columItems);

        setDefaultHeight(getDefaultHeight());
        // The handler is bound to the looper of the thread calling init, so init needs a looper
        // thread and the fetch runs there.
        delayHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1 :
                        // Only the delayed change message is handled, and only when a listener is
                        // set to supply the next list.
                        if (null != onNewArrayListener && null != msg.obj && msg.obj instanceof DynamicSelectedData) {
                            DynamicSelectedData selectedData = (DynamicSelectedData) msg.obj;
                            ArrayList<DynamicBindingData> arrayList = onNewArrayListener.getNewArray(selectedData);
                            // Example: bindItems holds only column 0 and wheel 0 changes, so size
                            // 1 equals 0 + 1 and the new list is appended as column 1.
                            if ( bindItems.size() == selectedData.colum + 1) {
                                //当刚好下一个列数据为空则添加，因为接下去的数据不可能存在（接下去的数据已经被清空）
                                bindItems.add(arrayList);
                            } else if (bindItems.size() > selectedData.colum + 1) {
                                // Example: bindItems holds columns 0, 1 and 2 and wheel 0 changes;
                                // columns 1 and 2 are removed before the new column 1 list is
                                // added.
                                bindItems.remove(selectedData.colum + 1);
                                for (int i = bindItems.size() - 1; i >= selectedData.colum + 1; i--) {
                                    bindItems.remove(i);
                                }
                                bindItems.add(arrayList);
                                // Every deeper wheel loses its pending fetch and its recorded
                                // choice, because a stale message would otherwise fill columns
                                // from an outdated parent.
                                for (int i = selectedData.colum + 1; i < wheelViews.size(); i++) {
                                    DynamicSelectedData deeper = (DynamicSelectedData) wheelViews.get(i).getTag();
                                    delayHandler.removeMessages(1, deeper);
                                    deeper.position = 0;
                                    deeper.selectedData = null;
                                    // Wheel colum + 1 is not emptied here because it gets its new
                                    // adapter just below.
                                    if (i > selectedData.colum + 1) {
                                        wheelViews.get(i).setViewAdapter(new ArrayWheelAdapter<DynamicBindingData>(getContext(), new ArrayList<DynamicBindingData>()));
                                    }
                                }
                            }

                            // The wheel directly after the changed one gets the new list; deeper wheels were emptied above.
                            if (selectedData.colum + 1 <= bindItems.size() - 1) {
                                wheelViews.get(selectedData.colum + 1).setViewAdapter(new ArrayWheelAdapter<DynamicBindingData>(getContext(), bindItems.get(selectedData.colum + 1)));
                            }
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Assigned before the wheel loop because addWheelView registers this field on each wheel.
        onWheelChangedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                DynamicSelectedData currentColum = (DynamicSelectedData) wheel.getTag();
                currentColum.position = newValue;
                // The state is read from the wheel's tag, so the position is stored even when the
                // item turns out null.
                DynamicBindingData data = bindItems.get(currentColum.colum).get(newValue);

                // A null item leaves the previous selectedData in place and fetches nothing.
                if (null != data) {
                    currentColum.selectedData = data;
                } else {
                    return;
                }

                // The last column has nothing after it to fill.
                if (currentColum.colum >= colum - 1) {
                    return;
                }

                // The message carries this wheel's own state object, which is also the token used
                // to remove it.
                Message msg = delayHandler.obtainMessage(1);
                msg.obj = currentColum;
                //移除避免抖动
                delayHandler.removeMessages(1, currentColum);
                // With the removal above, fast scrolling fetches only once, 100 ms after the last
                // change on this wheel.
                delayHandler.sendMessageDelayed(msg, 100);
            }
        };

        for (int i = 0; i < colum; i ++) {
            WheelView wheelView = new WheelView(getContext());
            DynamicSelectedData dynamicSelectedData = new DynamicSelectedData();
            dynamicSelectedData.colum = i;
            dynamicSelectedData.position = 0;
            wheelView.setTag(dynamicSelectedData);
            wheelViews.add(wheelView);
            if (i == 0) {
                // The first column starts selected on its first item, so columOneItems must not be
                // empty when colum is at least 1.
                dynamicSelectedData.selectedData = columItems.get(0);
                wheelView.setViewAdapter(new ArrayWheelAdapter<DynamicBindingData>(getContext(), columItems));
            } else {
                wheelView.setViewAdapter(new ArrayWheelAdapter<DynamicBindingData>(getContext(), new ArrayList<DynamicBindingData>()));
            }
            addWheelView(wheelView);
            // Dividers go only between wheels, each 1 dip wide.
            if (i < colum - 1) {
                addDividerLine(1);
            }
        }
    }

    private OnWheelChangedListener onWheelChangedListener;

    /**
     * 已经拥有联动功能，该方法不可用
     */
    @Override
    @Deprecated
    public Selector putList(ArrayList<String>... arrayList) {
        return null;
    }

    @Override
    public void done() {
        super.done();
        // The list holds the tag objects themselves, in column order, so later wheel changes also
        // show up in it.
        ArrayList<DynamicSelectedData> selectStates = new ArrayList<>();
        for (WheelView wheelView : wheelViews) {
            DynamicSelectedData selectedData = (DynamicSelectedData) wheelView.getTag();
            selectStates.add(selectedData);
        }
        if (null != selectorOnAllDone) {
            selectorOnAllDone.done(selectStates);
        }
    }

    /**
     * An item shown in a wheel: toString returns only text, and id is left for the caller.
     */
    public static class DynamicBindingData {
        public int id;
        public String text;

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Per-wheel state kept as the wheel's tag; selectedData is null after a change in an earlier
     * column resets it.
     */
    public static class DynamicSelectedData {
        public int colum;
        public int position;
        DynamicBindingData selectedData;
    }

    public interface SelectorOnAllDone {
        void done(ArrayList<DynamicSelectedData> states);
    }

    /**
     * Called on the handler's thread; the returned list becomes column data.colum + 1.
     */
    public interface OnNewArrayListener {
        ArrayList<DynamicBindingData> getNewArray(DynamicSelectedData data);
    }
}
