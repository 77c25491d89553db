/*
 * A ViewPager whose touch handling catches IllegalArgumentException thrown by the base class. It
 * logs the exception and reports the event as not handled instead of letting it crash the app.
 */
package com.evlalor.gui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Description: 滑动bug修复
 */
public class FixedViewPager extends ViewPager {
    public static final String TAG = FixedViewPager.class.getSimpleName();

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, ex.toString());
        }
        // Reached only after a caught exception. Returning false tells the framework this view did
        // not consume the event.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, ex.toString());
        }
        // Returning false after an exception leaves the gesture with the child views instead of
        // intercepting it.
        return false;
    }
}
