/*
 * Wraps a captcha entry view, with an image, a change-code link and a text field, as the content
 * of a SimpleDialog, and keeps one shared instance. getCaptchaDialog creates it with the first
 * Activity passed and returns that same object until dispose() clears it. The setters store
 * listeners or forward to the builder, and show() builds the dialog once, attaches the stored
 * listeners and displays it.
 */
package com.evlalor.rpo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.rpo.R;

public class CaptchaDialog extends RelativeLayout {
	/**
	 * Bound to the Activity that created it; a later call with another Activity still gets this
	 * object until dispose().
	 */
	private static CaptchaDialog instance;

	private ImageView codeImage;
	private TextView changeCode;
	private EditText authCode;
	private View authView;
	private SimpleDialog.Builder builder;
	private Dialog dialog;
	private DialogInterface.OnDismissListener onDismissListener;
	private DialogInterface.OnCancelListener onCancelListener;
	private DialogInterface.OnKeyListener onKeyListener;

	private CaptchaDialog(Context context) {
		super(context);
		initView();
	}

	private CaptchaDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private CaptchaDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * synchronized so two threads cannot both see null and create two instances.
	 */
	public synchronized static CaptchaDialog getCaptchaDialog(Activity activity) {
		if (instance == null) {
			instance = new CaptchaDialog(activity);
		}
		return instance;
	}

	private void initView() {
		authView = ((Activity)getContext()).getLayoutInflater().inflate(
				R.layout.dialog_auth_code, null);
		addView(authView);

		codeImage = (ImageView) authView.findViewById(R.id.codeImage);
		changeCode = (TextView) authView.findViewById(R.id.changeCode);
		authCode = (EditText) authView.findViewById(R.id.authCode);

		initBuilder();
	}

	private void initBuilder() {
		// The builder takes this whole layout as its content view.
		builder = new SimpleDialog.Builder((Activity) getContext());
		builder.setTitle("验证码")
				.setDialogTopImg(R.drawable.simple_dialog_topimg_codes)
				.setType(SimpleDialog.CONFIRM)
				.setCancelable(true)
				.setContentView(this, null);
	}

	private String KEYBOARD_NUMBER = "number";
	private String keyboard;
	
	public void setChangeCodeListener(View.OnClickListener onClickListener) {
		if (changeCode != null) {
			changeCode.setOnClickListener(onClickListener);
		}
	}

	public void setOkListener(View.OnClickListener onClickListener) {
		if (builder != null) {
			builder.setPositiveButtonListener("确定", onClickListener);
		}
	}

	public void setTitle(String title) {
		if (builder != null) {
			builder.setTitle(title);
		}
	}

	public void setOnDismiss(DialogInterface.OnDismissListener dismiss) {
		this.onDismissListener = dismiss;
	}

	public void setOnCanceled(DialogInterface.OnCancelListener onCancel) {
		this.onCancelListener = onCancel;
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener onKey) {
		this.onKeyListener = onKey;
	}

	public void setAuthImage(Bitmap bitmap) {
		if (codeImage != null) {
			codeImage.setImageBitmap(bitmap);
		}
	}

	public String getCode() {
		return authCode.getText().toString();
	}

	public static void dispose() {
		if (instance != null) {
			instance.release();
		}

		instance = null;
	}
	
	/**
	 * Leaves the object with no views, builder or listeners; dispose() also drops the static
	 * reference, so the next getCaptchaDialog builds a new instance.
	 */
	public void release() {
		codeImage = null;
		changeCode = null;
		authCode = null;
		authView = null;
		builder = null;
		dialog = null;
		onDismissListener = null;
		onCancelListener = null;
		onKeyListener = null;
		keyboard = "";
	}


	public void show() {
		if (authCode != null) {
			// equalsIgnoreCase accepts "number" in any case; a null or any other keyboard value
			// falls back to plain text input.
			if (KEYBOARD_NUMBER.equalsIgnoreCase(keyboard)) {
				authCode.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else {
				authCode.setInputType(InputType.TYPE_CLASS_TEXT);
			}
		}
		// Created from the builder on the first show() and reused by later calls.
		if (dialog == null) {
			dialog =  builder.create();
		}

		if (onDismissListener != null) {
			dialog.setOnDismissListener(onDismissListener);
		}

		if (onCancelListener != null) {
			dialog.setOnCancelListener(onCancelListener);
			builder.setNegativeButtonListener("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the dialog itself, as the platform does on a real cancel.
					onCancelListener.onCancel(dialog);
				}
			});
		}

		dialog.setCanceledOnTouchOutside(true);
		if (onKeyListener != null) {
			dialog.setOnKeyListener(onKeyListener);
		}

		// Keeps a repeated show() from showing an already open dialog again.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public boolean isShow() {
		// False until the first show() has created the dialog.
		return dialog != null ? dialog.isShowing() : false;
	}


	public String getKeyboard() {
		return keyboard;
	}

	public void setKeyboard(String keyboard) {
		this.keyboard = keyboard;
	}
}
