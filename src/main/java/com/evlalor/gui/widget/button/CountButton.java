/*
 * A TextView that, once beginCount runs, shows a gray background, stops taking clicks and draws a
 * countdown string instead of its text, one number per timeDuration seconds from `from` down to
 * `to`. After the last number, the next tick calls reset, which restores the background,
 * clickability and normal drawing; stopCount ends early through the same reset.
 */
package com.evlalor.gui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evlalor.gui.R;
import com.evlalor.gui.utils.UiUtils;

/**
 * 倒计时按钮
 */
public class CountButton extends TextView
{
	/**
	 * Read in init after the superclass has applied any XML background, so reset can put that
	 * background back.
	 */
	private Drawable enableBackGround;
	private Drawable disableBackGround;

	private boolean beginCount = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int timeDuration = 1;

	private int from = 30;
	private int to = 0;
	private int currentNumber = from;

	private String countFormat = "%d后可重试";

	private int countTextColor = Color.WHITE;
	private float countTextSize = 16;

	private long currentTime = 0;

	public CountButton(Context context)
	{
		super(context);
		init();
	}

	public CountButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
		initAttrs(attrs);
	}

	public CountButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
		initAttrs(attrs);
	}

	private void init()
	{
		enableBackGround = getBackground();
		disableBackGround = new ColorDrawable(Color.rgb(191, 191, 191));
	}

	private void initAttrs(AttributeSet attrs)
	{
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CountButton);
		from = ta.getInt(R.styleable.CountButton_CountFrom, from);
		currentNumber = from;
		to = ta.getInt(R.styleable.CountButton_CountTo, to);
		countTextColor = ta.getColor(R.styleable.CountButton_CountTextColor, countTextColor);
		countTextSize = ta.getFloat(R.styleable.CountButton_CountTextSize, countTextSize);
		ta.recycle();
		paint.setTextSize(UiUtils.dipToPixel(countTextSize, getContext()));
		paint.setColor(countTextColor);
		paint.setTextAlign(Paint.Align.CENTER);

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (beginCount)
		{
			// A new number is shown only after a full interval has passed; frames drawn in between
			// repaint the current number.
			if (System.currentTimeMillis() - currentTime >= timeDuration * 1000)
			{
				currentTime = System.currentTimeMillis();

				// With from 30 and to 0, the numbers 30 through 0 are drawn; the decrement after 0
				// leaves -1, so the next tick resets.
				if (currentNumber < to)
				{
					reset();
					postInvalidate();
				}
				else
				{
					Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
					// Centers the text vertically, since top is negative: height 100, top -20 and
					// bottom 5 give (100 - 5 + 20) / 2 = 57.
					int baseline = (getMeasuredHeight() - fontMetrics.bottom - fontMetrics.top) / 2;
					canvas.drawText(String.format(countFormat, currentNumber), getMeasuredWidth() / 2, baseline, paint);
					currentNumber--;
					// Schedules the next tick one interval later, so the countdown keeps running
					// without outside calls.
					postInvalidateDelayed(timeDuration * 1000);
				}

			}
			else
			{
				Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
				int baseline = (getMeasuredHeight() - fontMetrics.bottom - fontMetrics.top) / 2;
				canvas.drawText(String.format(countFormat, currentNumber), getMeasuredWidth() / 2, baseline, paint);
			}

		}
		else
		{
			super.onDraw(canvas);
		}

	}

	public void beginCount()
	{
		setBackgroundDrawable(disableBackGround);
		beginCount = true;
		setClickable(false);
		postInvalidate();
	}


	public void stopCount()
	{
		reset();
		postInvalidate();
	}

	private void reset()
	{
		setBackgroundDrawable(enableBackGround);
		currentNumber = from;
		beginCount = false;
		setClickable(true);
		postInvalidate();
	}


}
