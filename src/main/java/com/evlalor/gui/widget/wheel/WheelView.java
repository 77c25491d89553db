/*
 * Draws a vertical picker of adapter-made item views, five rows tall, with the current item in the
 * middle row under a highlight. Finger drags from the GestureDetector, and flings or animated
 * moves from the Scroller, all feed pixel deltas into doScroll. doScroll shifts scrollingOffset
 * and moves currentItem each time a whole item passes, notifying the changing listeners. Scroller
 * moves advance one animation frame at a time through scrollStep, and when a scroll or drag ends,
 * justify starts a short scroll that snaps to the nearest item. onDraw then lays out and paints
 * the item views around currentItem, shifted by the offset.
 */
package com.evlalor.gui.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.evlalor.gui.R;
import com.evlalor.gui.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 滚轮选择控件：显示5行，中间一行为当前项，上下拖动或滑动切换
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 400;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    /**
     * Pixel offset of the items from their rest position; positive shows the items above.
     */
    private int scrollingOffset;
    /**
     * Height of one row, a fifth of the view height; it is 0 before the first size change, and
     * scrolling and drawing then do nothing.
     */
    private int itemHeight;
    /**
     * Scroller position already applied, so each step applies only the newly covered distance; it
     * is reset to 0 because every scroll here starts at 0.
     */
    private int lastScrollY;
    /**
     * Item views drawn in the last frame, one per slot, handed back to the adapter for reuse.
     */
    private final View[] itemViews = new View[VISIBLE_ITEMS + 2];
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Drawable centerDrawable;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                // A finished scroll ends in justify, which either starts one more snapping scroll
                // or, with nothing left to correct, lets the wheel rest.
                justify();
            } else {
                postOnAnimation(this);
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling or snap so the finger takes over.
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the current one, so it is negated:
                // dragging down gives a positive delta and shows the items above.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling has no end limits of its own; doScroll clamps at the first and last
                // item and stops the scroller there.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                startScrolling();
                return true;
            }
        });
    }

    /**
     * A new adapter starts at its first item without notifying the changing listeners.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // The cached views came from the old adapter and are not handed to the new one.
        Arrays.fill(itemViews, null);
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        scrollingOffset = 0;
        currentItem = 0;
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Tells every changing listener, even when oldValue equals newValue.
     */
    public void callNotifyChanging(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the items is ignored. Animated, the wheel scrolls there and the changing
     * listeners hear the current item change as it goes; otherwise it jumps there with one
     * notification.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        if (animated && itemHeight > 0) {
            scroller.forceFinished(true);
            // The distance is measured from the current offset to the target's rest position. With
            // current item 2, index 5, item height 40 and offset 0, the scroll is -120 pixels,
            // three items up.
            scroller.startScroll(0, 0, 0, (currentItem - index) * itemHeight - scrollingOffset, SCROLL_DURATION);
            startScrolling();
        } else {
            scrollingOffset = 0;
            changeCurrentItem(index);
            invalidate();
        }
    }

    private void changeCurrentItem(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            callNotifyChanging(old, index);
        }
    }

    private void startScrolling() {
        lastScrollY = 0;
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    /**
     * Moves the items by delta pixels, passing the current item on as whole items go by. The
     * wheel stops at its first and last item.
     */
    private void doScroll(int delta) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Truncating division carries the whole items passed into the current item and leaves the
        // rest in the offset. With item height 40, current item 3 and a delta of 90 from rest, the
        // target is 1 and the offset becomes 10.
        int target = Math.max(0, Math.min(count - 1, currentItem - scrollingOffset / itemHeight));
        scrollingOffset -= (currentItem - target) * itemHeight;
        // At the first item nothing can show above it, and at the last nothing below. With 5
        // items, current item 1 and a delta of 100, the target clamps to 0 and the leftover offset
        // of 60 is dropped.
        if ((target == 0 && scrollingOffset > 0) || (target == count - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        changeCurrentItem(target);
        invalidate();
    }

    /**
     * Settles on the nearest item.
     */
    private void justify() {
        int distance = -scrollingOffset;
        // With an item height of 40, an offset of 25 is past half, so it scrolls 15 more and
        // doScroll turns that into the next item up. An offset of 10 scrolls back -10. An offset
        // of -25 scrolls -15.
        if (scrollingOffset > itemHeight / 2) {
            distance = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2) {
            distance = -itemHeight - scrollingOffset;
        }
        if (distance != 0) {
            scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
            startScrolling();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null) {
            return false;
        }
        // A fling makes the detector return true on lift, and the scroll's last step snaps
        // instead; a plain lift or a cancel snaps here.
        if (!gestureDetector.onTouchEvent(event) && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        // Always true while an adapter is set, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division; leftover pixels stay unused at the bottom.
        itemHeight = h / VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || itemHeight == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int half = VISIBLE_ITEMS / 2;
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        // One extra slot above and below fills the rows that scroll into view.
        for (int slot = 0; slot < itemViews.length; slot++) {
            // Slots map to current item minus 3 up to current item plus 3, so slot 3 is the
            // current item. Indexes outside the items get the adapter's empty item; at item 0,
            // slots 0 to 2 are empty.
            int index = currentItem - half - 1 + slot;
            View view = index >= 0 && index < count
                    ? viewAdapter.getItem(index, itemViews[slot], null)
                    : viewAdapter.getEmptyItem(itemViews[slot], null);
            itemViews[slot] = view;
            if (view == null) {
                continue;
            }
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            // Slot 0 is drawn one row above the top edge, slot 3 in the middle row and slot 6 one
            // row below the bottom, all moved by the offset.
            canvas.translate(0, (slot - 1) * itemHeight + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        // The highlight covers the middle row, from 2 to 3 item heights down.
        centerDrawable.setBounds(0, half * itemHeight, getWidth(), (half + 1) * itemHeight);
        centerDrawable.draw(canvas);
    }
}
