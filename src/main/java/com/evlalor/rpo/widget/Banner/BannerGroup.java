/*
 * Horizontal banner that lays its children side by side and pages between them by scrolling its
 * own content with a Scroller. A drag moves the content, lifting the finger snaps to a page and
 * notifies the page listener, and a tap reports the child under the finger. Auto-advance is a
 * Handler loop of delayed messages keyed by currentWhat; raising currentWhat makes queued messages
 * stale, which is how stopping and touching end the loop.
 */
package com.evlalor.rpo.widget.Banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class BannerGroup extends ViewGroup {

	private int currentScreenIndex = 0;
	private Scroller scroller;
	private float mLastMotionX;
	private boolean moving = false;
	private boolean autoScroll = false;
	private int scrollTime = 3000;
	/**
	 * Message id of the live auto-scroll loop; raising it orphans any delayed message already
	 * queued.
	 */
	private int currentWhat = 0;
	private Direction direction = Direction.NOTHING;

	private OnItemClickListener onItemClickListener;
	private OnCurrentPageChanged onCurrentPageChanged;

	enum Direction {
		RIGHT, LEFT, NOTHING
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Stale ids are ignored so only one loop advances pages; with 3 children, index 2
			// wraps to (2+1)%3 = 0.
			if (autoScroll && currentWhat == msg.what) {
				currentScreenIndex = (currentScreenIndex + 1)
						% getChildCount();
				scrollToScreen(currentScreenIndex);
				if (autoScroll) {
					handler.sendEmptyMessageDelayed(currentWhat, scrollTime);
				}
			}
		};
	};

	public BannerGroup(Context context) {
		super(context);
		initView(context);
	}

	public BannerGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BannerGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// A deceleration factor of 4 makes the page animation slow sharply near its end.
		scroller = new Scroller(context, new DecelerateInterpolator(4));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = -1;
		int count = getChildCount();
		for (int index = 0; index < count; index++) {
			getChildAt(index).measure(widthMeasureSpec, heightMeasureSpec);
			// Height becomes the tallest child's, then is capped at the size in heightMeasureSpec.
			height = Math.max(height, getChildAt(index).getMeasuredHeight());
		}
		height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int cLeft = 0;
		// Children go left to right from x 0, so page i sits at scroll offset i*width only when
		// each child is as wide as the group.
		for (int index = 0; index < count; index++) {
			final View child = getChildAt(index);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(cLeft, 0, cLeft + childWidth,
						child.getMeasuredHeight());
				cLeft += childWidth;
			}
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame scrolls to its current x and asks for another
		// redraw.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Children never receive touches; taps reach them only through onItemClickListener.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() == 0)
			return false;
		int action = event.getAction();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Touching pauses auto-scroll and bumps currentWhat so the pending message is dropped.
			autoScroll = false;
			currentWhat++;
			mLastMotionX = x;
			moving = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastMotionX - x);
			// Dragging starts after more than 4 px; once moving, every move scrolls.
			boolean xMoved = Math.abs(deltaX) > 4;
			if (moving || xMoved) {
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				if (x > mLastMotionX) {
					direction = Direction.RIGHT;
				} else if (x < mLastMotionX) {
					direction = Direction.LEFT;
				}
				mLastMotionX = x;
				// Past the first or last page the content follows at a quarter speed: deltaX -20
				// at index 0 scrolls by -5.
				if ((currentScreenIndex == 0 && deltaX < 0)
						|| ((getChildCount() - 1 == currentScreenIndex && deltaX > 0))) {
					scrollBy(deltaX / 4, 0);
				} else {
					scrollBy(deltaX, 0);
				}
				moving = true;
				int screenWidth = getWidth();
				// With width 400 and scrollX 250, the center is 450, so the page is 1.
				int centerLine = (getScrollX() + screenWidth / 2);
				currentScreenIndex = centerLine / screenWidth;
			}
			break;
		case MotionEvent.ACTION_UP:
			snapToDestination();
			if (!autoScroll) {
				// ACTION_UP and ACTION_CANCEL restart auto-scroll because ACTION_DOWN cleared it.
				startScroll();
			}
			if (!moving) {
				if (onItemClickListener != null) {
					int screenWidth = getWidth();
					// Maps the tap to a child: scrollX 800, x 100, width 400 gives index 2.
					int selectIndex = (int) ((getScrollX() + x) / screenWidth);
					View childView = getChildAt(selectIndex);
					if (childView != null) {
						onItemClickListener.onClick(selectIndex, childView);
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			if (!autoScroll) {
				startScroll();
			}
			break;
		}
		return true;
	}

	private void scrollToScreen(int whichScreen) {
		// Clamped only from above; the listener fires when the 1500 ms animation starts, not when
		// it ends.
		if (whichScreen >= getChildCount()) {
			whichScreen = getChildCount() - 1;
		}
		final int delta = whichScreen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, 1500);

		invalidate();
		currentScreenIndex = whichScreen;
		if (onCurrentPageChanged != null) {
			onCurrentPageChanged.onChanged(currentScreenIndex);
		}
	}

	private void snapToDestination() {
		final int x = getScrollX();
		final int screenWidth = getWidth();
		switch (direction) {
		case LEFT:
			// Finger moving left advances once 10% into the next page: width 400, scrollX 450
			// gives (450+360)/400 = 2.
			scrollToScreen((x + screenWidth * 9 / 10) / screenWidth);
			direction = Direction.NOTHING;
			break;
		case RIGHT:
			// Finger moving right goes back once 10% into the previous page: scrollX 750 gives
			// (750+40)/400 = 1.
			scrollToScreen((x + screenWidth / 10) / screenWidth);
			direction = Direction.NOTHING;
			break;
		// NOTHING means no drag happened, as with a tap, so there is no snap and no page callback.
		default:
			break;
		}
	}

	/**
	 * 返回当前界面图片的索引
	 */
	public int getCurrentScreenIndex() {
		return currentScreenIndex;
	}

	public void startScroll() {
		autoScroll = true;
		// Posts with the current id; the handler reposts each time while autoScroll stays true.
		handler.sendEmptyMessageDelayed(currentWhat, scrollTime);
	}

	public boolean isScrolling() {
		return autoScroll;
	}

	public void stopScroll() {
		autoScroll = false;
		currentWhat++;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Hiding stops the loop; showing restarts it only with children and when it is not already
		// running, which avoids posting a second message with the same id.
		if (visibility != View.VISIBLE) {
			stopScroll();
		} else if (visibility == View.VISIBLE && getChildCount() > 0
				&& !autoScroll) {
			startScroll();
		}
	}

	/**
	 * 子项点击监听
	 */
	public void setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnCurrentPageChanged(
			OnCurrentPageChanged onCurrentPageChanged) {
		this.onCurrentPageChanged = onCurrentPageChanged;
	}

	public interface OnCurrentPageChanged {
		void onChanged(int position);
	}

	public interface OnItemClickListener {

		void onClick(int index, View view);

	}

}
