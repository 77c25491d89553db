/*
 * Draws one filled circle of radius 3 dp per page in a single row and paints the dot at index
 * mCurrent with the focus colour. initView changes the number of dots and so also requests a
 * layout, while setCurrent only redraws.
 */
package com.evlalor.rpo.widget.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.evlalor.rpo.widget.rollviewpager.HintView;

/**
 * 圆点指示器：每页一个圆点，当前页用 focusColor，其余用 normalColor
 */
public class ColorPointHintView extends View implements HintView {

    private final Paint mFocusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mLength;
    private int mCurrent;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        mFocusPaint.setColor(focusColor);
        mNormalPaint.setColor(normalColor);
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setCurrent(int current) {
        mCurrent = current;
        invalidate();
    }

    @Override
    public void initView(int length, int currentItem) {
        mLength = length;
        mCurrent = currentItem;
        requestLayout();
        invalidate();
    }

    /**
     * Each dot takes a 4r-wide cell: at density 2, r is 6 px, so 5 dots measure 120 by 12 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 圆点直径 2r，间距 2r
        setMeasuredDimension((int) (mLength * 4 * mRadius), (int) (2 * mRadius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mLength; i++) {
            // Dot i is centred at x = (4i + 2)r, which is 12, 36 and 60 px when r = 6; an mCurrent
            // outside 0 to mLength-1 leaves every dot in the normal colour.
            canvas.drawCircle((4 * i + 2) * mRadius, mRadius, mRadius, i == mCurrent ? mFocusPaint : mNormalPaint);
        }
    }
}
