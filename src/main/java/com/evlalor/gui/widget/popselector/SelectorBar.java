/*
 * Top bar of the selector: it inflates widget_selector_bar into itself and finds cancel, done and
 * a middle text view. Selector hooks the two buttons to cancel() and done() and uses the middle
 * view for its title and hint. Each setter does nothing when its view is missing from the layout.
 */
package com.evlalor.gui.widget.popselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.gui.R;

public class SelectorBar extends RelativeLayout {

	LayoutInflater mInflater;

	View root;
	/**
	 * Click target that Selector wires to cancel(); mDone is wired to done() the same way.
	 */
	TextView mCancel;
	TextView mDone;

	/**
	 * Middle text view that shows the title, or the hint when no title is set.
	 */
	TextView mSelectedValue;

	public SelectorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SelectorBar(Context context) {
		super(context);
		initView();
	}

	public SelectorBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * The layout is added before the findViewById calls, because they search this view's children.
	 */
	private void initView() {
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mInflater != null) {
			root = mInflater.inflate(R.layout.widget_selector_bar, null);
		}
		addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mCancel = (TextView) findViewById(R.id.mCancel);
		mDone = (TextView) findViewById(R.id.mDone);
		mSelectedValue = (TextView) findViewById(R.id.mSelectedValue);
	}

	/**
	 * Replaces any earlier listener on the cancel view.
	 */
	public void setOnCancelListener(OnClickListener onCancelListener) {
		if (mCancel != null) {
			mCancel.setOnClickListener(onCancelListener);
		}
	}

	public void setOnDoneListener(OnClickListener onDoneListener) {
		if (mDone != null) {
			mDone.setOnClickListener(onDoneListener);
		}
	}

	/**
	 * A TextView shows its hint only while its text is empty, so a title set afterwards hides it.
	 */
	public void setTitleHint(String hint) {
		if (mSelectedValue != null) {
			mSelectedValue.setHint(hint);
		}

	}

	public void setTitle(String title) {
		if (mSelectedValue != null) {
			mSelectedValue.setText(title);
		}
	}

	/**
	 * Colors the inflated inner root, which sits on top of this view's own background.
	 */
	public void setBGColor(int color) {

		if (root != null) {
			root.setBackgroundColor(color);
		}

	}

}
