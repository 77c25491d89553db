/*
 * Floating circular button, held in one static instance and added to the WindowManager as a
 * phone-type overlay, that can be dragged and, when tapped without dragging, starts the debug
 * activity named by FrameWorkEnv. initDebugPanel builds and adds the view. The touch listener
 * moves it by updating its layout params, and the click listener reads the isMoving flag the touch
 * listener leaves behind. Detaching the view from its window calls removeDebugPanel, which drops
 * the static reference.
 */
package com.evlalor.framework.debug;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.gui.utils.UiUtils;

/**
 * 悬浮的调试入口按钮，可拖动，点击打开调试页面
 */
public class DebugPanel extends TextView {

    /**
     * Sole instance used by the static listeners and removeDebugPanel; null before initDebugPanel
     * and after removal.
     */
    private static DebugPanel debugPanel;
    private WindowManager wmManager;
    /**
     * True while a drag is under way; onTouch returns it, so moves past the slop are consumed.
     * ACTION_UP resets it, leaving isMoving to block the click.
     */
    private boolean abort = false;
    /**
     * Stays true from the first drag move until the next ACTION_DOWN, so the click that follows a
     * drag is ignored.
     */
    private boolean isMoving;
    private int mTouchSlop;
    private WindowManager.LayoutParams layoutParams;
    private Paint bgPaint;

    public DebugPanel(Context context) {
        super(context);
        init();
    }

    public DebugPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DebugPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setGravity(Gravity.CENTER);
        setTextColor(Color.YELLOW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bgPaint != null) {
            canvas.save();
            // Circle centred at half the measured width, assuming a square view as initDebugPanel
            // sets with 50 dp by 50 dp.
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, getMeasuredWidth() / 2, bgPaint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    public static void initDebugPanel() {
        debugPanel = new DebugPanel(FrameWorkEnv.application.getApplicationContext());

        debugPanel.wmManager = (WindowManager) FrameWorkEnv.application.getSystemService(Context.WINDOW_SERVICE);
        debugPanel.setOnClickListener(new PanelOnClick());
        debugPanel.setOnTouchListener(new PanelOnTouch());
        debugPanel.setBackgroundColor(Color.TRANSPARENT);
        debugPanel.bgPaint = new Paint();
        debugPanel.bgPaint.setColor(Color.RED);
        debugPanel.bgPaint.setAntiAlias(true);
        debugPanel.setText("Debug");
        debugPanel.layoutParams = new WindowManager.LayoutParams();
        debugPanel.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        debugPanel.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        debugPanel.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        debugPanel.layoutParams.x = 50;
        debugPanel.layoutParams.y = 50;
        debugPanel.layoutParams.width = UiUtils.dipToPixel(50, FrameWorkEnv.application);
        debugPanel.layoutParams.height = UiUtils.dipToPixel(50, FrameWorkEnv.application);
        debugPanel.layoutParams.format = 1;
        if (debugPanel.wmManager != null) {
            debugPanel.wmManager.addView(debugPanel, debugPanel.layoutParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the static reference whenever the view leaves its window.
        DebugPanel.removeDebugPanel();
        super.onDetachedFromWindow();
    }

    public static void removeDebugPanel() {
        if (debugPanel != null && debugPanel.wmManager != null) {
            debugPanel.wmManager.removeView(debugPanel);
            debugPanel = null;
        }
    }

    private static class PanelOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!debugPanel.isMoving) {
                Intent intent = new Intent(FrameWorkEnv.application, FrameWorkEnv.getDebugActivity());
                // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK since
                // there is no calling activity task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FrameWorkEnv.application.startActivity(intent);
            }
        }
    }

    private static class PanelOnTouch implements View.OnTouchListener {
        int startX = 0;
        int startY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = false;
            if (debugPanel != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getRawX();
                        startY = (int) event.getRawY();
                        debugPanel.isMoving = false;
                        debugPanel.abort = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        debugPanel.abort = false;
                        startX = 0;
                        startY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();

                        // A move counts as a drag only once either axis passes the system touch
                        // slop; e.g. with a slop of 24 px, moving 10 px right and 30 px down
                        // starts a drag.
                        if (Math.abs(x - startX) > debugPanel.mTouchSlop || Math.abs(y - startY) > debugPanel.mTouchSlop) {
                            // Places the view so its bottom-right corner sits at the finger,
                            // offset by the view's full width and height from the raw touch point.
                            debugPanel.layoutParams.x = x - debugPanel.layoutParams.width;
                            debugPanel.layoutParams.y = y - debugPanel.layoutParams.height;

                            debugPanel.isMoving = true;
                            debugPanel.abort = true;
                            if (debugPanel.wmManager != null) {
                                debugPanel.wmManager.updateViewLayout(debugPanel, debugPanel.layoutParams);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the view's own handling run, which is what fires the click
                // on a tap.
                consumed = debugPanel.abort;
            }

            return consumed;
        }

    }
}
