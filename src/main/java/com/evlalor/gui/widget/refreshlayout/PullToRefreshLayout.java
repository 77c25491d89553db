/*
 * A RefreshLayout tuned for use inside horizontally scrollable content. Its setup sets the
 * progress offsets from screen density. Touch interception tracks each gesture from its down point
 * and, once the gesture is clearly horizontal, turns the event into a cancel and stops
 * intercepting. Drawing skips any child without a valid display on API 17 and later.
 */
package com.evlalor.gui.widget.refreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class PullToRefreshLayout extends RefreshLayout {
    private int downX;
    private int downY;
    private int mTouchSlop;
    private boolean isSliding;

    public PullToRefreshLayout(Context context) {
        super(context);
        initView();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example at density 2: dragDistance is 14 px and offsetTop is -80 - 14 = -94 px, and
        // these are passed as the start and end offsets.
        int dragDistance = (int) (7 * metrics.density);
        int offsetTop = -(int) (40 * metrics.density) - dragDistance;

        setProgressViewOffset(false, offsetTop, dragDistance);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Display and isValid need API 17, so older versions draw every child as usual.
        if (Build.VERSION.SDK_INT >= 17) {
            return null != child && null != child.getDisplay() && child.getDisplay().isValid() && super.drawChild(canvas, child, drawingTime);
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After the parent handles an event, the top padding goes back to mOriginalOffsetTop; the
        // method always reports the event as unconsumed.
        if (super.onTouchEvent(ev)) {
            setPadding(getPaddingLeft(), mOriginalOffsetTop, getPaddingRight(), getPaddingBottom());
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so content scrolling does not shift the
                // reference point.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();

                isSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                // Example with a slop of 16 px: dx 30 and dy 5 mark a sideways slide, while dx 30
                // and dy 20 do not.
                if (Math.abs(moveX - downX) > mTouchSlop) {
                    int moveY = (int) event.getRawY();
                    if (Math.abs(moveY - downY) < mTouchSlop) {
                        isSliding = true;
                        // The action is rewritten to a cancel that keeps the pointer index bits,
                        // so the parent's handling ends any pull in progress.
                        event.setAction(MotionEvent.ACTION_CANCEL | event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A sideways slide also ends as a cancel rather than an up, and the flag is reset
                // for the next gesture.
                if (isSliding) {
                    event.setAction(MotionEvent.ACTION_CANCEL | event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                }
                isSliding = false;
                break;
        }
        // The layout never intercepts during a sideways slide; otherwise it defers to the parent's
        // decision.
        return super.onInterceptTouchEvent(event) && !isSliding;
    }
}
