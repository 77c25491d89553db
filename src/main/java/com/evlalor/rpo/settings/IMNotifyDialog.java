/*
 * Shows a full-screen popup, anchored at the bottom of an activity's window, whose label offers to
 * turn message notifications on or off. The label text depends on a status string given at
 * construction. Callers attach their own handlers to the open and cancel labels through the
 * getters. A tap on the content view itself dismisses the popup, and each call to show replays an
 * entry animation on the root container.
 */
package com.evlalor.rpo.settings;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlalor.rpo.R;

public class IMNotifyDialog extends PopupWindow implements View.OnClickListener {

	private static final String TAG = "IMNotifyDialog";
	private Activity mActivity;
	private TextView open;
	private TextView cancel;
	private String status;
	private View mRootContainer;
	/**
	 * Loaded on the first show and then reused for later shows.
	 */
	private Animation mAnimationIn;

	public IMNotifyDialog(final Activity activity, final String status) {
		super(activity);
		mActivity = activity;
		this.status = status;
		initView(activity);
	}

	private void initView(Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(R.layout.im_notify_doalog, null);

		open = (TextView) contentView.findViewById(R.id.open);
		cancel = (TextView) contentView.findViewById(R.id.cancel);
		mRootContainer = contentView.findViewById(R.id.mRootContainer);

		// Only the exact string "1" selects the enable text, and null or any other value selects
		// the disable text.
		if ("1".equals(status)) {
			open.setText("开启消息通知");
		} else {
			open.setText("关闭消息通知");
		}
		// Clicks that land on the content view go to onClick below, which dismisses the popup.
		contentView.setOnClickListener(this);

		setContentView(contentView);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// With focusable and outside-touchable set, a background drawable lets PopupWindow react
		// to outside touches and to the back key.
		setBackgroundDrawable(new BitmapDrawable());
	}

	public TextView getOpenView() {
		return open;
	}

	public TextView getCancelView() {
		return cancel;
	}

	/**
	 * Dismissing first means a repeated call shows the popup again and replays the animation,
	 * rather than leaving it as it was.
	 */
	public void show() {
		if (this.isShowing()) {
			this.dismiss();
		}
		showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		if (mAnimationIn == null) {
			mAnimationIn = AnimationUtils.loadAnimation(mActivity, R.anim.pop_selector_in);
		}
		// Cancelling and clearing first resets any run still in progress, so the animation always
		// starts from its beginning.
		mAnimationIn.cancel();
		mRootContainer.clearAnimation();
		mRootContainer.startAnimation(mAnimationIn);
	}


	@Override
	public void onClick(View v) {
		//点击pop窗以外的区域，dismiss pop窗
		if (this.isShowing()) {
			this.dismiss();
		}
    }

}
