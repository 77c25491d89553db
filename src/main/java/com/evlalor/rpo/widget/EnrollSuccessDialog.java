/*
 * Layout holding two image, title and message pairs, inflated from one resource, which callers
 * fill side by side through three setters. The text setters write straight to the views, while
 * setImage hands its update to the task executor's runTaskOnUiThread.
 */
package com.evlalor.rpo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.rpo.R;
import com.cyvarex.kercore.task.KCTaskExecutor;

/**
 * 报名成功提示框
 */
public class EnrollSuccessDialog extends RelativeLayout{

	private ImageView secondImage;
	private ImageView firstImage;

	private TextView firstTitle;
	private TextView secondTitle;

	private TextView firstMessage;
	private TextView secondMessage;

	private View rootView;

	public EnrollSuccessDialog(Context context) {
		super(context);
		initView();
	}

	public EnrollSuccessDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public EnrollSuccessDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// A non-Activity context makes this cast throw; the null check only covers a null context.
		Activity activity = (Activity) getContext();
		if (activity != null) {
			rootView = activity.getLayoutInflater().inflate(R.layout.dialog_enroll_sucess, null);
			addView(rootView);

			// findViewById searches this layout, which now holds the inflated root, so these ids
			// resolve inside rootView.
			firstImage = (ImageView) findViewById(R.id.firstImage);
			secondImage = (ImageView) findViewById(R.id.secondImage);

			firstTitle = (TextView) findViewById(R.id.firstTitle);
			secondTitle = (TextView) findViewById(R.id.secondTitle);

			firstMessage = (TextView) findViewById(R.id.firstMessage);
			secondMessage = (TextView) findViewById(R.id.secondMessage);
		}
	}

	public void setTitle(String firstTitle, String secondTitle) {
		if (this.firstTitle != null) {
			this.firstTitle.setText(firstTitle);
		}

		if (this.secondTitle != null) {
			this.secondTitle.setText(secondTitle);
		}
	}

	public void setImage(final Bitmap firstBitmap, final Bitmap secondBitmap) {
		// The bitmaps are final so the Runnable can apply them later; each view is null-checked in
		// case initView never found it.
		KCTaskExecutor.runTaskOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (firstImage != null) {
					firstImage.setImageBitmap(firstBitmap);
				}

				if (secondImage != null) {
					secondImage.setImageBitmap(secondBitmap);
				}
			}
		});
	}

	public void setMessage(String firstMessage, String secondMessage) {
		if (this.firstMessage != null) {
			this.firstMessage.setText(firstMessage);
		}

		if (this.secondMessage != null) {
			this.secondMessage.setText(secondMessage);
		}
	}
}
