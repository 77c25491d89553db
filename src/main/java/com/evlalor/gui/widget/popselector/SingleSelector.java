/*
 * Shows fixed lists as side-by-side wheels. Calling putList replaces all columns with one wheel
 * per list, tags each wheel with its column index, and puts dividers between them. Each change of
 * a wheel's item goes through onSelectedChanged using one shared SelectState. setDefaultPosition
 * presets the items within range. done() dismisses the selector, reports each column through
 * onSelectedDone, then gives SelectorOnAllDone all positions in column order.
 */
package com.evlalor.gui.widget.popselector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlalor.gui.R;
import com.evlalor.gui.utils.UiUtils;
import com.evlalor.gui.widget.wheel.OnWheelChangedListener;
import com.evlalor.gui.widget.wheel.WheelView;
import com.evlalor.gui.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

public class SingleSelector extends Selector<ArrayWheelAdapter<String>> implements SingleSelectorManager {
    private SelectorOnAllDone selectorOnAllDone;

    private int visibleNum = 5;
    /**
     * This one object is reused for every change, so anyone keeping the reference sees later
     * selections too.
     */
    private SelectState lastState = new SelectState();

    protected ArrayList<WheelView> wheelViews = new ArrayList<>();

    public SingleSelector(Context context) {
        super(context);
    }

    public SingleSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSelectorOnAllDone(SelectorOnAllDone selectorOnAllDone) {
        this.selectorOnAllDone = selectorOnAllDone;
    }

    private void setListener(WheelView wheelView) {
        wheelView.addChangingListener(onWheelChangedListener);
    }

    OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            SelectState selectState = lastState;
            // Nothing is reported when the index did not actually move.
            if (oldValue != newValue) {
                selectState.setIsSelected(true);
                selectState.setSelectedPosition(newValue);
                // The tag is the Integer column index set in putList.
                Integer column = (Integer) wheel.getTag();
                selectState.setColumn(column);

                onSelectedChanged(selectState);
            }
        }
    };

    @Override
    public Selector putList(ArrayList<String>... arrayList) {
        // Wheels, adapters and views are all cleared, so a second call replaces the columns
        // instead of appending.
        wheelViews.clear();
        adapterList.clear();
        mSelectorContainer.removeAllViews();

        int length = arrayList.length;
        float lineWidth = 1;
        // Example: three lists give each wheel a weight of 1/3; with no lists the loop never runs.
        float wheelSelectorWeight = 1f / length;
        for (int i = 0; i < arrayList.length; i ++) {
            ArrayList<String> list = arrayList[i];
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(getContext(), list);
            WheelView wheelView = new WheelView(getContext());

            adapterList.add(adapter);
            wheelViews.add(wheelView);

            wheelView.setViewAdapter(adapter);
            wheelView.setTag(new Integer(i));

            setListener(wheelView);
            mSelectorContainer.addView(wheelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dipToPixel(getDefaultHeight(), getContext()), wheelSelectorWeight));
            // A 1-dip divider follows every wheel except the last.
            if (length - 1 != i) {
                RelativeLayout relativeLayout = new RelativeLayout(getContext());
                relativeLayout.setBackgroundResource(R.color.line_color);
                mSelectorContainer.addView(relativeLayout, new LinearLayout.LayoutParams(UiUtils.dipToPixel(lineWidth, getContext()), LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        // Returns this so calls can be chained.
        return this;
    }

    @Override
    public void setDefaultPosition(int... selectPositions) {
        // Positions past the number of wheels are ignored, and a position at or beyond a wheel's
        // item count leaves that wheel unchanged.
        for (int i = 0; i < selectPositions.length; i ++) {
            if (i < wheelViews.size()) {
                WheelView wheelView = wheelViews.get(i);
                if (null == wheelView || selectPositions[i] >= wheelView.getViewAdapter().getItemsCount()) continue;
                wheelView.setCurrentItem(selectPositions[i]);
            }
        }
    }

    @Override
    public void done() {
        // Dismisses first, then reports each column with a fresh SelectState marked selected.
        dismiss();
        ArrayList<Integer> selectedPosition = new ArrayList<>();

        for (int i = 0; i < wheelViews.size(); i ++) {
            int currentPosition = wheelViews.get(i).getCurrentItem();
            SelectState selectState = new SelectState();
            selectState.setColumn(i);
            selectState.setSelectedPosition(currentPosition);
            selectedPosition.add(currentPosition);
            selectState.setIsSelected(true);
            onSelectedDone(selectState);
        }

        if (null != selectorOnAllDone) {
            // This aggregate state carries only the positions list, one entry per wheel in column
            // order.
            SelectState selectState = new SelectState();
            selectState.setPositions(selectedPosition);
            selectorOnAllDone.done(selectState);
        }
    }

    public interface SelectorOnAllDone {
        public void done(SelectState col1);
    }
}
