/*
 * Shows a bottom-anchored popup with a title, subtitle and detail text and copy and cancel
 * buttons, over a second full-screen popup that has a colored background. The public constructor
 * builds all views through initView, then fills in the texts and falls back to string resources
 * for empty button labels. show opens the background popup first and the content popup above it;
 * hide, the back key and the dismiss listener close both. The copy button closes the dialog, runs
 * the caller's listener, then copies the subtitle to the clipboard and shows a toast. Colors, text
 * sizes and the background animation come from the copy dialog section of the page theme.
 */
package com.evlalor.gui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalor.gui.R;
import com.evlalor.gui.guitheme.ApplyTheme;
import com.evlalor.gui.guitheme.CopyDialogTheme;
import com.evlalor.gui.guitheme.global.GlobalThemeConfig;
import com.evlalor.gui.guitheme.page.PageThemeConfig;

/**
 * Description: 弹窗, 包括相应的布局显示
 */
public class CopyDialog implements ApplyTheme {
    private static final String TAG = CopyDialog.class.getSimpleName();

    /**
     * Must be an Activity, because initView casts it to read the screen size.
     */
    private Context mContext;
    // 视图layout
    protected View mRootView;
    /** 提示 */
    protected TextView mTVTitle, mTVDetail, mTVSubtitle;
    /** 确认按钮 */
    protected Button mCopyButton;
	/** 取消按钮 */
    protected Button mCancelButton;



    private View mParentView;
    private PopupWindow mPopupWindow;

    /**
     * A full-screen popup that is neither focusable nor touchable and sits behind mPopupWindow. It
     * is opened and closed together with mPopupWindow.
     */
    private PopupWindow mPopupWindowBackground;
    /**
     * show sets this flag. hide and the dismiss listener clear it, so outside touches, which close
     * the popup without calling hide, still reset it.
     */
    private boolean mIsShowing;
    protected View mPopupWindowBackgroundView;

    private View.OnClickListener mOkButtonListener;
    private View.OnClickListener mCancelButtonListener;
    /**
     * The text the copy button puts on the clipboard. The constructor takes it from the subtitle
     * argument.
     */
    private String mNumber;

    private PageThemeConfig currentPageTheme;

    /**
     * Runs initView before anything else, because the public constructor sets text on views that
     * initView creates.
     */
    private CopyDialog(Context context, View parentView) {
        currentPageTheme = GlobalThemeConfig.getGlobalPageTheme();
        this.mContext = context;
        mParentView = parentView;
        initView();
    }

    public CopyDialog(Context context, View parentView, String title, String subtitle, String detail,
        String confirmButtonText, String cancelButtonText) {
        this(context, parentView);

        mTVTitle.setText(title);
        mTVSubtitle.setText(subtitle);
        mTVDetail.setText(detail);

        // Both null and empty labels fall back to the string resources.
        if (TextUtils.isEmpty(confirmButtonText)) {
            mCopyButton.setText(context.getString(R.string.copy));
        } else {
            mCopyButton.setText(confirmButtonText);
        }

        if (TextUtils.isEmpty(cancelButtonText)) {
            mCancelButton.setText(context.getString(R.string.confirm_cancel));
        } else {
            mCancelButton.setText(cancelButtonText);
        }
        // Captured once, so a later change to mTVSubtitle's text does not change what gets copied.
        mNumber = subtitle;
    }

    public void setPositiveButtonListener(View.OnClickListener okButtonListener) {
        mOkButtonListener = okButtonListener;
    }

    public void setNegativeButtonListener(View.OnClickListener cancelButtonListener) {
        mCancelButtonListener = cancelButtonListener;
    }

    protected void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.copy_dialog, null);
        mRootView.setFocusableInTouchMode(true);
        mRootView.setFocusable(true);

        // A tap on the root view itself, outside the buttons, closes the dialog.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        mRootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;

                // Only ACTION_DOWN of Back is consumed, and only while showing. Every other key
                // event returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
                        hide();
                        consumed = true;
                    }
                }

                return consumed;
            }
        });

        mTVTitle = (TextView) mRootView.findViewById(R.id.mTitle);
        mTVDetail = (TextView) mRootView.findViewById(R.id.mDetail);
        mTVSubtitle = (TextView) mRootView.findViewById(R.id.mSubtitle);

        mCopyButton = (Button) mRootView.findViewById(R.id.mCopyButton);
	    mCancelButton = (Button) mRootView.findViewById(R.id.mCancelButton);


        // Order matters: the dialog hides first, then the caller's listener runs, and only after
        // that is the text copied and the toast shown. The listener therefore cannot see the
        // clipboard change yet.
        mCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mOkButtonListener != null) {
                    mOkButtonListener.onClick(v);
                }

                sendToClipboard(mNumber);
                Toast.makeText(mContext, mNumber + "已复制至剪切板", Toast.LENGTH_SHORT).show();
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mCancelButtonListener != null) {
                    mCancelButtonListener.onClick(v);
                }
            }
        });

        // 初始化PopupWindow
        mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so that key events, including Back, reach mRootView's key listener.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        // On older platforms a PopupWindow needs a background drawable for outside touches to
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 外部点击事件
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.selector_pop_style);
        // Covers dismissals that bypass hide, such as outside touches, so the background popup
        // does not stay up on its own.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.d("ApplyConfirmDialog", "setOnDismissListener:onDismiss()");
                mPopupWindowBackground.dismiss();
                mIsShowing = false;

            }
        });
        // 获取屏幕的width和height
        int screenwidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        // The size is read once here, so the background popup keeps these dimensions even if the
        // display size changes later.
        int screenheight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();

        mPopupWindowBackgroundView = new View(mContext);
        mPopupWindowBackgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // This color is only the initial value, because applyTheme at the end of initView replaces
        // it from the theme.
        mPopupWindowBackgroundView.setBackgroundResource(R.color.copy_dialog_background_color);
        mPopupWindowBackground = new PopupWindow(mPopupWindowBackgroundView, screenwidth, screenheight);

        // Neither focusable nor touchable, so key focus stays with the content popup and touches
        // on this layer go to the window beneath.
        mPopupWindowBackground.setFocusable(false);
        mPopupWindowBackground.setTouchable(false);
        mPopupWindowBackground.setBackgroundDrawable(new BitmapDrawable());
        // 外部点击事件
        mPopupWindowBackground.setOutsideTouchable(false);
        mPopupWindowBackground.setAnimationStyle(R.style.filter_menu_pop_background_style);

        mIsShowing = false;

        // Runs last, after every view and both popups exist, so applyTheme's null checks all pass
        // during construction.
        applyTheme(currentPageTheme);
    }

    /**
     * 取消显示
     */
    public void hide() {
        // Dismissing mPopupWindow also fires its dismiss listener, which dismisses the background
        // a second time and clears the flag again.
        mPopupWindow.dismiss();
        mPopupWindowBackground.dismiss();
        mIsShowing = false;
    }

    /**
     * 显示
     */
    public void show() {
        // Shown first so that the content popup, shown next, lies above it.
        mPopupWindowBackground.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
        mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
        mIsShowing = true;
    }

    /**
     * 是否正在显示
     *
     * @return 是否正在显示
     */
    public boolean isShowing() {
        return mIsShowing;
    }

    @SuppressLint("NewApi")
    private void sendToClipboard(String number) {
        ClipboardManager clipboard = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Below API 11 nothing is copied, but the copy button still shows its toast.
        if (Build.VERSION.SDK_INT >= 11) {
            ClipData clip = ClipData.newPlainText(
                    "evlalor_company_number", number);
            clipboard.setPrimaryClip(clip);
        }
    }

	/**
	 * A color id of -1 for the title or detail keeps the layout's color; the subtitle and buttons
	 * always take the theme color. Sizes are resolved to pixels and set in PX units, so scaling is
	 * not applied twice. For example, a 14sp dimension with scaledDensity 2 resolves to 28 and is
	 * used as 28 px.
	 */
	@Override
	public void applyTheme(PageThemeConfig pageThemeConfig) {
		CopyDialogTheme copyDialogTheme = pageThemeConfig.getCopyDialogTheme();
		if (mPopupWindowBackgroundView != null) {
			mPopupWindowBackgroundView.setBackgroundResource(copyDialogTheme.getCopyDialogBackgroundColorId());
		}

		if (mTVTitle != null) {
			if (copyDialogTheme.getCopyDialogTitleTextColorId() != -1) {
				mTVTitle.setTextColor(mTVTitle.getResources().getColor(copyDialogTheme.getCopyDialogTitleTextColorId()));
			}
			mTVTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTVTitle.getResources().getDimensionPixelSize(copyDialogTheme.getCopyDialogTitleTextSizeId()));
		}

		if (mTVSubtitle != null) {
			mTVSubtitle.setTextColor(mTVSubtitle.getResources().getColor(copyDialogTheme.getCopyDialogSubTitleTextColorId()));
			mTVSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTVSubtitle.getResources().getDimensionPixelSize(copyDialogTheme.getCopyDialogSubTitleTextSizeId()));
		}

		if (mTVDetail != null) {
			if (copyDialogTheme.getCopyDialogDetailTextColorId() != -1) {
				mTVDetail.setTextColor(mTVDetail.getResources().getColor(copyDialogTheme.getCopyDialogDetailTextColorId()));
			}
			mTVDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTVDetail.getResources().getDimensionPixelSize(copyDialogTheme.getCopyDialogDetailTextSizeId()));
		}

		if (mCopyButton != null) {
			mCopyButton.setBackgroundResource(copyDialogTheme.getCopyDialogConfirmButtonBackgroundDrawableId());
			mCopyButton.setTextColor(mCopyButton.getResources().getColor(copyDialogTheme.getCopyDialogConfirmButtonTextColorId()));
			mCopyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTVSubtitle.getResources().getDimensionPixelSize(copyDialogTheme.getCopyDialogConfirmButtonTextSizeId()));
		}

		if (mCancelButton != null) {
			mCancelButton.setBackgroundResource(copyDialogTheme.getCopyDialogCancelButtonBackgroundDrawableId());
			mCancelButton.setTextColor(mCancelButton.getResources().getColor(copyDialogTheme.getCopyDialogCancelButtonTextColorId()));
			mCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTVSubtitle.getResources().getDimensionPixelSize(copyDialogTheme.getCopyDialogCancelButtonTextSizeId()));
		}

		if (mPopupWindowBackground != null) {
			// Only the background popup's animation is themed; the content popup keeps
			// selector_pop_style from initView.
			mPopupWindowBackground.setAnimationStyle(copyDialogTheme.getCopyDialogAnimationStyleId());
		}

		// Records the config that was applied, so currentPageTheme always refers to the last one
		// passed in.
		if (currentPageTheme != pageThemeConfig) {
			currentPageTheme = pageThemeConfig;
		}
	}
}
