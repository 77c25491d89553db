/*
 * Abstract pop-up selector view. It inflates pop_selector into itself, finds the bar and the
 * containers, and becomes the content of a focusable PopupWindow sized to the display in pixels.
 * show(view) opens the window over the anchor view's window and plays the in animation on
 * mContainerRoot. dismiss() plays the out animation, and the window closes only when that
 * animation ends with the closing flag still set. The bar's done and cancel buttons, a tap on this
 * view outside the content, and Back while showing all lead to done() or cancel(). Selection
 * callbacks go to one optional external SelectorChanged, and subclasses fill mSelectorContainer
 * through putList or putBindList.
 */
package com.evlalor.gui.widget.popselector;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evlalor.gui.R;

import java.util.ArrayList;

public abstract class Selector<T> extends RelativeLayout implements
		SelectorChanged, SelectorManager {
	/**
	 * Adapters built by subclasses for their columns; SingleBindingSelector adds one per wheel and
	 * empties the list in its reset().
	 */
	protected ArrayList<T> adapterList = new ArrayList<T>();

	/**
	 * The inflated pop_selector layout, which is the view setSelectorBackground colors.
	 */
	protected View root;
	/**
	 * Target of the in and out animations; its empty click listener takes taps on the content so
	 * they do not reach this view's cancel listener.
	 */
	protected LinearLayout mContainerRoot;

	/**
	 * 选择条
	 */
	protected SelectorBar mSelectorBar;

	/**
	 * Subclasses add their wheel views and divider lines here.
	 */
	protected LinearLayout mSelectorContainer;

	protected LayoutInflater mInflater;
	/**
	 * Single external listener; it is replaced rather than added to, and each forwarding callback
	 * skips it when null.
	 */
	private SelectorChanged selectorChanged;
	/**
	 * Created once in initView; its content view is this layout, so it is never null after
	 * construction.
	 */
	private PopupWindow popupWindow;
	/**
	 * Loaded on the first show or dismiss and then reused on every later call.
	 */
	private Animation in;
	private Animation out;
	// True while the out animation should close the window when it ends.
	private boolean closing;


	/**
	 * SingleBindingSelector passes this through UiUtils.dipToPixel as each wheel's height, so it
	 * is read as dip.
	 */
	private int defaultHeight = 185;
	/**
	 * 获取高度
	 */
	public int getDefaultHeight() {
		return defaultHeight;
	}

	/**
	 * 设置高度
	 */
	public Selector setDefaultHeight(int defaultHeight) {
		// Returns this so calls can be chained; it affects only views added afterwards.
		this.defaultHeight = defaultHeight;
		return this;
	}

	/**
	 * Each constructor runs initView, so the popup and listeners exist before any setter is
	 * called.
	 */
	Selector(Context context) {
		super(context);
		initView();
	}

	Selector(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	Selector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Passing null removes the listener; the forwarding methods then do nothing.
	 */
	public Selector setOnSelectedListener(SelectorChanged selectedListener) {
		this.selectorChanged = selectedListener;
		return this;
	}

	/**
	 * Order matters: the layout is added before findView because findViewById searches this view's
	 * children, and findView runs before setListener so the bar's buttons can be wired.
	 */
	private void initView() {
		// The literal is the same service name that SelectorBar reads through
		// Context.LAYOUT_INFLATER_SERVICE.
		mInflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
		if (mInflater != null) {
			root = mInflater.inflate(R.layout.pop_selector, null);
		}
		addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		findView();

		popupWindow = new PopupWindow(getContext());
		// A focusable popup takes input focus away from the window underneath while it is showing.
		popupWindow.setFocusable(true);
		setListener();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// The display's full pixel size, so the popup and its background cover the whole screen,
		// not just the content.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.setContentView(this);
		// Initial background from a color resource; setPopBackground replaces it with a raw color.
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.selector_pop_bg)));
	}

	/**
	 * Back while showing cancels, and the event is still passed on, so the return value is
	 * whatever the superclass gives.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && popupWindow.isShowing()) {
			cancel();

		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * findViewById returns null for an id missing from pop_selector; the bar and container-root
	 * users check for that before use.
	 */
	private void findView() {
		mSelectorBar = (SelectorBar) findViewById(R.id.mSelectorBar);
		mSelectorContainer = (LinearLayout) findViewById(R.id.mSelectorContainer);
		mContainerRoot = (LinearLayout) findViewById(R.id.mContainerRoot);
	}

	private void setListener() {

		if (mSelectorBar != null) {
			mSelectorBar.setOnDoneListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					done();

				}
			});
			mSelectorBar.setOnCancelListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					cancel();
				}
			});
		}

		// Clicks on this full-screen view outside the content count as a cancel.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cancel();

			}
		});
		if (mContainerRoot != null) {
			// 拦截内容区域的点击，避免触发外层的取消
			mContainerRoot.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});
		}
	}




	/**
	 * Null-tolerant helper; a null selector is ignored.
	 */
	public static void show(Selector selector, View view) {
		if (selector != null) {
			selector.show(view);
		}

	}

	/**
	 * 隐藏
	 */
	public void dismiss() {
		// Does nothing unless the window is showing; the window stays open until the out animation
		// ends.
		if (popupWindow != null && popupWindow.isShowing()) {
			// The listener is attached only once, when the animation is first loaded.
			if (out == null) {
				out = AnimationUtils.loadAnimation(getContext(), R.anim.pop_selector_out);
				out.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// The flag lets only the end of an out run that is still wanted close the
						// window; show() clears it so an interrupted out run leaves the window
						// open.
						if (closing) {
							closing = false;
							popupWindow.dismiss();
						}
					}
				});

			}
			// Cleared before cancelling any earlier out run, so an end callback fired by that
			// cancel does not close the window.
			closing = false;
			out.cancel();
			mContainerRoot.clearAnimation();
			// Set again just before the new run starts, so its end closes the window.
			closing = true;
			mContainerRoot.startAnimation(out);
		}
	}

	/**
	 * 取消
	 */
	public void cancel() {
		// The listener is told about the cancel right away, while the out animation is still
		// playing.
		dismiss();
		onSelectedCancel();
	}

	/**
	 * 完成选择
	 */
	public void done() {
		// The base version only hides the window; SingleBindingSelector overrides it to report the
		// chosen rows.
		dismiss();
	}

	/**
	 * SingleBindingSelector overrides this to build its wheels from the given trees.
	 */
	public Selector putBindList(SingleBindArrayList... rowsBindArrayLists) {
		return null;

	}

	/**
	 * Subclasses build their columns from plain string lists here.
	 */
	public abstract Selector putList(ArrayList<String>... arrayList);

	public boolean isShowing() {
		// Reports false if no popup exists.
		return popupWindow != null ? popupWindow.isShowing() : false;
	}

	/**
	 * 显示
	 */
	public void show(View view) {
		// A null anchor does nothing; the anchor only supplies the window to show over.
		if (view != null && popupWindow != null) {
			if (popupWindow.isShowing()) {
				// Keep the window open; a running out animation is cleared below without closing it.
				closing = false;
			}
			// Gravity.FILL with zero offsets places the full-screen popup over the anchor's
			// window.
			popupWindow.showAtLocation(view, Gravity.FILL, 0, 0);
			if (in == null) {
				in = AnimationUtils.loadAnimation(getContext(), R.anim.pop_selector_in);
			}
			// Cancelling and clearing first restarts the in animation from the beginning and
			// replaces any out animation still running.
			in.cancel();
			mContainerRoot.clearAnimation();
			mContainerRoot.startAnimation(in);
		}
	}


	/**
	 * This and the next two callbacks only forward to the external listener when one is set.
	 */
	@Override
	public void onSelectedChanged(SelectState value) {
		if (selectorChanged != null) {
			selectorChanged.onSelectedChanged(value);
		}

	}


	@Override
	public void onSelectedDone(SelectState value) {
		if (selectorChanged != null) {
			selectorChanged.onSelectedDone(value);
		}
	}


	@Override
	public void onSelectedCancel() {
		if (selectorChanged != null) {
			selectorChanged.onSelectedCancel();
		}
	}

	/**
	 * Sets the bar's hint text; it does nothing if the bar is missing and returns this for
	 * chaining.
	 */
	public Selector setTitleHint(String hint) {
		if (mSelectorBar != null) {
			mSelectorBar.setTitleHint(hint);
		}
		return this;
	}

	public Selector setTitle(String title) {
		if (mSelectorBar != null) {
			mSelectorBar.setTitle(title);
		}
		return this;
	}

	/**
	 * Colors the whole bar view, which is not the same view as the inner root that
	 * SelectorBar.setBGColor colors.
	 */
	@Override
	public void setSelectorBarBackground(int color) {

		if (mSelectorBar != null) {
			mSelectorBar.setBackgroundColor(color);
		}

	}

	/**
	 * Colors the inflated pop_selector root rather than the popup's own background.
	 */
	@Override
	public void setSelectorBackground(int color) {

		if (root != null) {
			root.setBackgroundColor(color);
		}
	}

	/**
	 * Takes a color value, not a resource id, and replaces the window background set in initView.
	 */
	public void setPopBackground(int color) {
		if (popupWindow != null) {
			popupWindow.setBackgroundDrawable(new ColorDrawable(color));
		}

	}
}
