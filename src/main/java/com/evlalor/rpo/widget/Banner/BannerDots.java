/*
 * Draws a row of filled dots, one per dotCount, with the dot at currentIndex in the highlight
 * paint and the rest gray. The view's size depends on the count and the radius, so setDotCount
 * asks for a new layout while setCurrentIndex only redraws.
 */
package com.evlalor.rpo.widget.Banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evlalor.rpo.utils.Utils;

public class BannerDots extends View {

    Paint blackPaint = new Paint();
    Paint grayPaint = new Paint();
    /**
     * Margin and radius are each 3 dp, turned into pixels when the view is built.
     */
    int dotMargin = Utils.dipToPixel(3);
    int radius = Utils.dipToPixel(3);
    int dotCount = 0;
    int currentIndex = 0;

    public BannerDots(Context context) {
        super(context);
        init();
    }

    public BannerDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        blackPaint.setAntiAlias(true);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(Color.parseColor("#FFfbbc05"));

        grayPaint.setAntiAlias(true);
        grayPaint.setStyle(Paint.Style.FILL);
        grayPaint.setColor(Color.GRAY);
    }

    private Paint getPaint(int whichOne) {
        if (currentIndex == whichOne)
            return blackPaint;
        return grayPaint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is one diameter per dot plus one margin between neighbours, e.g. 4 dots with
        // radius 9 px and margin 9 px give 72 + 27 = 99 px; height is one diameter, and the
        // measure specs are not read.
        setMeasuredDimension(radius * 2 * dotCount + (dotCount - 1) * dotMargin, radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (dotCount == 0)
            return;

        for (int i = 0; i < dotCount; i++) {
            canvas.save();
            if (i == 0) {
                canvas.drawCircle(radius, radius, radius, getPaint(i));
            } else {
                // Dot i is centered at (2r + margin) * i + r, which for i = 0 gives r, the same as
                // the first branch; with r = 9 and margin 9 the centers are 9, 36 and 63.
                canvas.drawCircle((radius * 2 + dotMargin) * i + radius, radius, radius, getPaint(i));
            }
            canvas.restore();


        }
    }

    public void setCurrentIndex(int currentIndex) {
        // An index outside 0 to dotCount - 1 leaves every dot gray.
        this.currentIndex = currentIndex;
        postInvalidate();
    }

    /**
     * Asks for a new layout, as the width follows the count, and redraws.
     */
    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        requestLayout();
        postInvalidate();
    }
}
