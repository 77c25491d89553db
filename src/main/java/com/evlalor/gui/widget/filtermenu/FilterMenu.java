/*
 * Shows one filter tab: an inflated icon and a label that switch between a normal look and a
 * pressed look. setPress and setNormal change the icon, the text color and the selected flag
 * together, and only when the flag actually changes, so repeated calls do nothing.
 */
package com.evlalor.gui.widget.filtermenu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.gui.R;

/**
 * 筛选框的单项
 */
public class FilterMenu extends FrameLayout {
	private ImageView mImageView;
	private TextView mTextView;

	/**
	 * Label colors for the two states; a color from setTextColor lasts until the next state
	 * change.
	 */
	private int mTextColorNomal = Color.parseColor("#404040");
	private int mTextColorPress = Color.parseColor("#FFBB00");

	private int mNormalIcon;
	private int mPressIcon;
	private Context mContext;
	private FilterMenuListener listener;

	/**
	 * Own selection flag returned by isSelected(), which overrides the View method; only setNormal
	 * and setPress change it.
	 */
	private boolean isSelected = false;

	public FilterMenu(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public FilterMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public FilterMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflating with this view as root attaches the layout and returns this view, so the
		// lookups below search its new children.
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.filter_menu_button, this);
		mImageView = (ImageView) viewGroup.findViewById(R.id.filter_menu_icon);
		mTextView = (TextView) viewGroup.findViewById(R.id.filter_menu_text);
		mNormalIcon = R.drawable.btn_unfold_normal;
		mPressIcon = R.drawable.btn_unfold_selected;

		// The label defaults to one line cut with an ellipsis at the end; setLines and
		// setEllipsize can change this later.
		mTextView.setLines(1);
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
	}

	public void setListener(FilterMenuListener listener) {
		this.listener = listener;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setNormal() {
		if (isSelected) {
			mImageView.setImageResource(mNormalIcon);
			isSelected = false;
			mTextView.setTextColor(mTextColorNomal);
		}
	}

	public void setPress() {
		if (!isSelected) {
			mImageView.setImageResource(mPressIcon);
			isSelected = true;
			mTextView.setTextColor(mTextColorPress);
		}
	}

	/**
	 * 设置TextView的text字号，字号大小单位是 sp。
	 * 
	 * @param size
	 */
	public void setTextSize(float size) {
		mTextView.setTextSize(size);
	}

	/**
	 * 设置默认的最大行数。
	 * 
	 * @param lines
	 */
	public void setLines(int lines) {
		mTextView.setLines(lines);
	}

	public void setEllipsize(TextUtils.TruncateAt where) {
		mTextView.setEllipsize(where);
	}

	public void setText(String text) {
		// Null or empty text is ignored, so the previous label stays.
		if (!TextUtils.isEmpty(text) && mTextView != null)
			mTextView.setText(text);
	}

	public String getText() {
		return mTextView.getText().toString();
	}

	/**
	 * set the text color for all states (normal selected focused) to be this
	 * color.
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		mTextView.setTextColor(color);
	}
}
