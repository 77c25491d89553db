/*
 * Shows a bottom-anchored confirmation popup with a title, a grid of requirement tags, an optional
 * warning line and a single-choice list. A second full-screen popup dims the screen behind it. The
 * constructor builds every view and both PopupWindows once. setParam then fills the title,
 * requirements and list, and show() sizes the scroll area and posts both popups onto the parent
 * view. OK, Cancel, a click on the root and Back all go through hide(), which closes both popups
 * together; OK also saves the list's selected index before calling the caller's listener.
 */
package com.evlalor.rpo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlalor.rpo.R;
import com.evlalor.rpo.adapter.base.MBaseAdapter;
import com.evlalor.rpo.utils.Utils;

import java.util.List;

public class ApplyConfirmDialog {
	
	/**
	 * Turns each string into one tag item, reusing convertView when the list hands one back so
	 * rows are not inflated again while scrolling.
	 */
	public static class RequirementAdapter extends MBaseAdapter<String> {

		public RequirementAdapter(Activity context, List<String> datas) {
			super(context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String t = (String) getItem(position);
			View view = null;

			if (convertView == null) {
				view = mInflater.inflate(R.layout.apply_confirm_requirement_adapter_item, null);
			} else {
				view = convertView;
			}

			TextView tvTag = (TextView) view.findViewById(R.id.tag);
			tvTag.setText(t);
			return view;
		}
	}
		
	private LayoutInflater inflater;
	protected View mParentView;
	protected PopupWindow mPopupWindow;
	protected PopupWindow mPopupWindowBackground;
	protected Button mButtonOK;
	protected Button mButtonCancel;
	protected ListView mListView;
	protected List<String> mList;
	
	/**
	 * setListView replaces this on every call, and the OK handler reads it, so setParam must run
	 * before OK is pressed.
	 */
	private SingleChoicAdapter<String> mSingleChoiceAdapter;
	private int mCheckBoxResourceId;
	private String mTitleText;
	private String mRequirementText;
	private List<String> mRequirementTexts;
	private View.OnClickListener mOkButtonListener;
	private View.OnClickListener mCancelButtonListener;
	private boolean mIsShowing;
	protected Context mContext;
	private View mRootView;
	private View mButtonContainer;
	protected TextView mTVTitle;
	protected TextView mTVRequirement;
	protected TextView mWarning1Text;
	protected GridLayout mRequirementGridLayout;
	private ScrollView mScrollViewContainer;
	/**
	 * Stays 0 until OK is pressed; Cancel, a root click and Back leave the previous value.
	 */
	private int mSelectedItem;
	
	public ApplyConfirmDialog(Context context, View parent) {
		mContext = context;
		mParentView = parent;
		initView();
	}
	
	public void setParam(List<String> list, String title, String requirement) {
		setTitle(title);
		setRequirement(requirement);
		setListView(list);
	}
	
	/**
	 * Same as the string overload, except that each requirement becomes its own tag view in the
	 * grid instead of one text.
	 */
	public void setParam(List<String> list, String title, List<String> requirements) {
		setTitle(title);
		setRequirement(requirements);
		setListView(list);
	}
	
	public int getSelectedItem() {
		return mSelectedItem;
	}
	
	/**
	 * Stores the id for adapters built later and also updates the current adapter, so it works
	 * before or after setParam.
	 */
	public void setCheckBoxResource(int resId) {
		mCheckBoxResourceId = resId;
		if (mSingleChoiceAdapter != null) {
			mSingleChoiceAdapter.setCheckBoxResource(resId);
		}
	}
	
	public void setTitle(String title) {
		mTitleText = title;
		if (null != mTVTitle) {
			mTVTitle.setText(title);
		}
	}
	
	public void setRequirement(String requirement) {
		mRequirementText = requirement;
		if (null != mTVRequirement) {
			mTVRequirement.setText(requirement);
		}
	}
	
	/**
	 * Appends one inflated tag per string without removing the grid's existing children, so each
	 * call adds to what earlier calls placed.
	 */
	public void setRequirement(List<String> requirement) {
		mRequirementTexts = requirement;
		if ( null != mRequirementGridLayout) {
			
			for (String item : requirement) {
				View view =  LayoutInflater.from(mContext).inflate(R.layout.apply_confirm_requirement_adapter_item, null);
				TextView textView = (TextView)view.findViewById(R.id.tag);
				textView.setText(item);
				
				mRequirementGridLayout.addView(view);
			}
		}
	}
	
	public void setOkButtonListener(View.OnClickListener l) {
		mOkButtonListener = l;
	}
	
	public void setCancelButtonListener(View.OnClickListener l) {
		mCancelButtonListener = l;
	}
	
	/**
	 * A new adapter replaces the old one on each call, which also resets the selection; the height
	 * helper runs after setAdapter so it sees the new items.
	 */
	private void setListView(List<String> list) {
		mList = list;
		if (mListView != null) {
			mSingleChoiceAdapter = new SingleChoicAdapter<String>(mContext, mList, mCheckBoxResourceId);
			mListView.setAdapter(mSingleChoiceAdapter);
			Utils.setListViewHeight(mListView);
		}
	}
	
	protected void initView() {
		
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.apply_confirm_dialog_layout, null);
		mRootView.setFocusableInTouchMode(true);
		mRootView.setFocusable(true);
		// Any click that lands on the root outside the child controls counts as cancel; the
		// listener gets mButtonCancel, the same source a real Cancel tap passes.
		mRootView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				hide();
				if (null != mCancelButtonListener) {
					mCancelButtonListener.onClick(mButtonCancel);
				}
			}
		});
		
		mRootView.setOnKeyListener(new View.OnKeyListener(){

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Only the down event is handled, so one Back press hides once; the isShowing
				// check lets Back pass through while the dialog is hidden.
				if(event.getAction()==KeyEvent.ACTION_DOWN){
					if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
						hide();
						handled = true;
					}
				}
				return handled;
			}
			
		});

		mWarning1Text = (TextView) mRootView.findViewById(R.id.mWarning1Text);
		mTVTitle = (TextView) mRootView.findViewById(R.id.mTitle);
		mRequirementGridLayout = (GridLayout)mRootView.findViewById(R.id.mRequirementGridLayout);
		mButtonContainer = mRootView.findViewById(R.id.mButtonContainer);
		mButtonOK = (Button) mRootView.findViewById(R.id.mButtonOk);
		mButtonOK.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				hide();
				
				// Read after hide() but before the listener runs, so the listener can call
				// getSelectedItem and get this choice.
				mSelectedItem = mSingleChoiceAdapter.getSelectItem();
				if (null != mOkButtonListener) {
					mOkButtonListener.onClick(v);
				}
			}
		});
		mButtonCancel = (Button) mRootView.findViewById(R.id.mCancelButton);
		mButtonCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				hide();
				if (null != mCancelButtonListener) {
					mCancelButtonListener.onClick(v);
				}
			}
		});
		
		mScrollViewContainer = (ScrollView) mRootView.findViewById(R.id.mScrollViewContainer);
		
		mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// setOutsideTouchable relies on a background drawable being set, hence the empty
		// BitmapDrawable.
		mPopupWindow.setFocusable(false);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.selector_pop_style);
		
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			public void onDismiss() {
			}
		});
		
		// The backdrop is sized to the display in pixels once, at construction; mContext must be
		// an Activity or these casts throw.
		int WIDTH = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
		int HEIGHT = ((Activity)mContext).getWindowManager().getDefaultDisplay().getHeight();
				
		// Semi-transparent full-screen backdrop shown behind the dialog
		View mPopupWindowBackgroundView = new View(mContext);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) ;
		mPopupWindowBackgroundView.setLayoutParams(layoutParams) ;
		mPopupWindowBackgroundView.setBackgroundColor(0x88000000);		
		mPopupWindowBackground = new PopupWindow(mPopupWindowBackgroundView, WIDTH, HEIGHT);
		mPopupWindowBackground.setFocusable(false);
		mPopupWindowBackground.setTouchable(false);
		mPopupWindowBackground.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindowBackground.setOutsideTouchable(false);
		mPopupWindowBackground.setAnimationStyle(R.style.filter_menu_pop_background_style);
		
		mListView = (ListView) mRootView.findViewById(R.id.mListView);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mCheckBoxResourceId = R.drawable.singlechoice_listview_item_checkbox_selector;
		mListView.setOnKeyListener(new View.OnKeyListener(){

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Unlike the root listener, this one ignores the action, so it runs on both the
				// down and the up of a Back press.
				if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
					hide();
					handled = true;
				}
				return handled;
			}
		});
		
		mIsShowing = false;
	}
	
	public void hide() {
		mPopupWindow.dismiss();
		mPopupWindowBackground.dismiss();
		mIsShowing = false;
	}
	
	public void show() {
		// The height is fitted before the popups appear, and the scroll area returns to the top so
		// a reopened dialog does not keep its old scroll position.
		adjustHeight();
		
		ScrollView scrollViewContainer = (ScrollView) mRootView.findViewById(R.id.mScrollViewContainer);
		scrollViewContainer.smoothScrollTo(0, 0);
		
		// The popups are posted to the parent's message queue, and the backdrop is shown first so
		// the dialog stacks above it; mIsShowing turns true at once, before the posted code runs.
		mParentView.post(new Runnable() {
			public void run() {
				mPopupWindowBackground.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
				mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
			}
		});
		mIsShowing = true;
	}
	
	public boolean isShowing() {
		return mIsShowing;
	}
	
	// Limits the scrollable content so the whole dialog fits in 70% of the screen height
	private void adjustHeight() {
		if (mRootView != null) {
			View containerView = mRootView.findViewById(R.id.mConfirmDialogContainer);
			// measure(0,0) passes UNSPECIFIED specs, so the container and its children report
			// their full content heights, including the button and title heights read below.
			containerView.measure(0, 0);
			int rootHeight = containerView.getMeasuredHeight();
			int buttonHeight = mButtonContainer.getMeasuredHeight();
			int titleHeight = mTVTitle.getMeasuredHeight();
			ViewGroup.LayoutParams scrollViewLayoutParam = mScrollViewContainer.getLayoutParams(); 
			if (scrollViewLayoutParam == null) {
				scrollViewLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			
			int SCREEN_HEIGHT = ((Activity)mContext).getWindowManager().getDefaultDisplay().getHeight();
			// Example: a 2000-pixel screen gives a 1400 limit; content measuring 1600, with a 150
			// button bar and a 100 title, sets the scroll view to 1150. Content within the limit
			// keeps its layout height.
			int maxDialogHeight = (int) (SCREEN_HEIGHT * 0.7f);
			if (rootHeight > maxDialogHeight) {
				scrollViewLayoutParam.height = maxDialogHeight - buttonHeight - titleHeight;
				mScrollViewContainer.setLayoutParams(scrollViewLayoutParam);
			}
		}
	}
	
	/**
	 * Empty or null text hides the warning with GONE so it takes no space.
	 */
	public void setWarning1Text(String text) {
		if (mWarning1Text != null) {
			if (!TextUtils.isEmpty(text)) {
				mWarning1Text.setText(text);
				mWarning1Text.setVisibility(View.VISIBLE);
			} else {
				mWarning1Text.setVisibility(View.GONE);
			}
		}
	}
}
