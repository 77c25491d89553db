/*
 * Shows an overlay for a page's load state: a spinning image while loading, a state image with a
 * message and a retry area for failed, no-data and no-network states, and nothing once loading
 * succeeds. updateLoadState maps a LoadState code to one of the show methods. Each show method
 * switches the progress layout, the failure area, this view and the optional parent view together.
 * Colours and images come from a LoadViewTheme once applyTheme has run, and from fixed drawables
 * before that. Taps on the failure area go to the IRetryListener, and the three failure-type
 * states also notify the OnFailedListener.
 */
package com.evlalor.gui.widget.load;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.gui.R;
import com.evlalor.gui.guitheme.ApplyTheme;
import com.evlalor.gui.guitheme.LoadViewTheme;
import com.evlalor.gui.guitheme.page.PageThemeConfig;
import com.evlalor.gui.utils.UiUtils;

/**
 * 这是通用的加载状体的View
 *
 */
public class DefaultLoadView extends LinearLayout implements ILoadHandler, ApplyTheme {

    /**
     * 重试监听
     */
    private IRetryListener mRetryListener;

    public IRetryListener getRetryListener() {
        return mRetryListener;

    }

    /**
     * The click handler reads this field when the tap happens, so the listener can be set before
     * or after the view is built and can be replaced at any time.
     */
    @Override
    public void setRetryListener(IRetryListener mRetryListener) {
        this.mRetryListener = mRetryListener;

    }

    /*加载失败监听器*/
    private OnFailedListener onLoadFailedListener;
    /*动画*/
    private RotateAnimation mRotateAnimation;
    /**
     * 加载失败提示控件
     **/
    private TextView mLoadFailedText;
    /**
     * 加载失败之后点击的区域
     **/
    private View mLoadFailed;
    /**
     * 加载图片
     **/
    private ImageView mCircleImageView;
    /**
     * 包含加载动画的View
     **/
    private RelativeLayout mProgressBarLayout;
    /**图片状态**/
    private ImageView mImageState;
    /**
     * 加载状态的container
     **/
    private ViewGroup mLoadingContainer;
    protected static final int CIRCLE_DIAMETER = 40;
    private static final int CIRCLE_BG_LIGHT = 0xFFFAFAFA;
    protected LayoutInflater mInflater;
    /**
     * The inflated layout. If inflation did not happen it stays null, every child field stays
     * null, and each show method skips those steps through its null checks.
     */
    protected View mRootView;
    /**
     * Null until applyTheme runs. While it is null the show methods leave the container background
     * alone and use the built-in no_data, no_signal and load_failed drawables.
     */
    private LoadViewTheme loadViewTheme;

    /**
     * Optional outer container. The show methods make it visible or gone together with this view,
     * and setMarginTop gives it new layout params. When it is null those steps are skipped.
     */
    private ViewGroup mParentView;

    /**
     * Every constructor runs initView, so the layout, the child lookups and the retry click
     * handler all exist before any show method can be called.
     */
    public DefaultLoadView(Context context) {
        super(context);
        initView();
    }

    public DefaultLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("NewApi")
    public DefaultLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @SuppressLint("NewApi")
    public DefaultLoadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Consumes every touch that reaches this view and is not handled by a child. While the overlay
     * is showing, those touches are not passed on to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Builds the spinner animation first, then inflates, looks up and attaches the layout, then
     * wires the retry click. setListener has to come after findView because it needs mLoadFailed.
     */
    private void initView() {
        // Rotates from 0 to 359 degrees about the image's centre. One turn takes 1000 ms and it
        // repeats until clearAnimation is called.
        mRotateAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater != null) {
            // Inflating with a null root means the layout params on the XML root are dropped. The
            // addView call below supplies MATCH_PARENT in both directions instead.
            mRootView = mInflater.inflate(getLayoutId(), null);
        }
        if (mRootView != null) {
            findView(mRootView);
            addView(mRootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setListener();
    }

    /**
     * Stores the page's load theme and restyles the container background, the failure text colour
     * and size, and the loading image straight away. Later show calls use the same theme for their
     * per-state backgrounds and images.
     */
    @Override
    public void applyTheme(PageThemeConfig pageThemeConfig) {
        loadViewTheme = pageThemeConfig.getPageLoadViewTheme();
        if (mLoadingContainer != null) {
            mLoadingContainer.setBackgroundResource(loadViewTheme.getLoadViewBackGroundColorId());
        }
        if (mLoadFailedText != null) {
            mLoadFailedText.setTextColor(getResources().getColor(loadViewTheme.getLoadViewFailedTextColorId()));
            // getDimensionPixelSize already returns pixels, so the size is applied in PX units
            // rather than being scaled again as SP.
            mLoadFailedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(loadViewTheme.getLoadViewFailedTextSizeId()));
        }

        if (mCircleImageView != null) {
            // Replaces the default loading drawable that createCircleView set.
            mCircleImageView.setImageResource(loadViewTheme.getLoadViewLoadingImageResource());
        }
    }

    public ViewGroup getParentView() {
        return mParentView;
    }

    public void setParentView(ViewGroup mParentView) {
        this.mParentView = mParentView;
    }

    /**
     * Overrides View.getRootView. Here it returns the inflated layout, not the top of the window's
     * view hierarchy.
     */
    @Override
    public View getRootView() {
        return mRootView;
    }

    public View getLoadFailed() {
        return mLoadFailed;
    }

    public ImageView getLoadingProgress() {
        return mCircleImageView;
    }

    public ImageView getImageFailed() {
        return mImageState;
    }

    public TextView getLoadFailedText() {
        return mLoadFailedText;
    }

    /**
     * This runs from the constructor, so an override executes before the subclass's own field
     * initializers. The layout it returns needs the ids that findView looks up, or those fields
     * end up null.
     */
    protected int getLayoutId() {
        return R.layout.widget_load_state;
    }

    /**
     * Also runs from the constructor. It caches the child views and swaps the progress layout's
     * contents for a new ImageView, which is the one the loading animation spins.
     */
    protected void findView(View rootView) {
        mLoadFailed = rootView.findViewById(R.id.mLoadFailed);
        mImageState = (ImageView) rootView.findViewById(R.id.mImageState);
        mLoadFailedText = (TextView) rootView.findViewById(R.id.mLoadFailedText);
        mProgressBarLayout = (RelativeLayout) rootView.findViewById(R.id.mProgressBarLayout);
        mLoadingContainer = (ViewGroup) rootView.findViewById(R.id.mLoadingContainer);
        if (mProgressBarLayout != null) {
            mProgressBarLayout.removeAllViews();
            mProgressBarLayout.addView(createCircleView());
        }
    }

    /**
     * Sets mCircleImageView as a side effect. That is how getLoadingProgress, applyTheme and
     * showLoading reach the spinner.
     */
    private ImageView createCircleView() {
        mCircleImageView = new ImageView(getContext());
        mCircleImageView.setImageResource(R.drawable.loading);
        return mCircleImageView;
    }

    /**
     * Installs a new click handler on the failure area each time it is called. showFailed and
     * showNetWorkFailed call it again to restore retry taps after showNoData has cleared them.
     */
    protected void setListener() {
        if (mLoadFailed != null) {
            mLoadFailed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRetryListener != null) {
                        mRetryListener.onRetry(v);
                    }
                }
            });
        }

    }

    /**
     * Does nothing when no parent view is set. When isDip is true, top is converted from dip to
     * pixels first.
     */
    @Override
    public void setMarginTop(int top, boolean isDip) {
        if (mParentView == null) return;
        // Replaces the parent's whole layout params with new RelativeLayout params that are
        // MATCH_PARENT in both directions. Only the top margin carries over from the arguments.
        MarginLayoutParams marginLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (isDip) {
            marginLayoutParams.topMargin = UiUtils.dipToPixel(top, getContext());
        } else {
            marginLayoutParams.topMargin = top;
        }
        mParentView.setLayoutParams(marginLayoutParams);
    }


    /**
     * A null state is ignored. The state's background colour is applied before the display is
     * switched.
     */
    @Override
    public void updateLoadState(LoadState state) {
        if(state==null) return;
        int color=state.getBackGroundColor();
        // A colour of 0 counts as not set, so fully transparent black cannot be applied through
        // this path.
        if(color!=0&&mRootView!=null){
            mRootView.setBackgroundColor(color);
        }
        // Codes 1001 and 1003 both hide the overlay. Any code not listed changes only the
        // background colour and leaves the current display as it is.
        switch (state.getState()) {
            case 1000:
                showLoading();
                break;
            case 1001:
            case 1003:
                showSuccess();
                break;
            case 1002:
                showFailed(state.getMessage());
                break;
            case 1004:
                showNoData(state.getMessage());
                break;
            case 1005:
                showNetWorkFailed(state.getMessage());
                break;
        }
    }

    /**
     * Shows the no-data image, uses the message only if it is non-empty (otherwise the previous
     * text stays), stops the spinner and notifies the failure listener. Unlike the other failure
     * states, it removes the retry click handler.
     */
    public void showNoData(String message) {
        if (mLoadingContainer != null && loadViewTheme != null) {
            mLoadingContainer.setBackgroundResource(loadViewTheme.getLoadViewNoDataBackGroundColorId());
        }
        if (mParentView != null && mParentView.getVisibility() != View.VISIBLE)
            mParentView.setVisibility(View.VISIBLE);

        if (mImageState != null) {
            if (loadViewTheme != null) {
                mImageState.setBackgroundResource(loadViewTheme.getLoadViewNoDataImageDrawableId());
            } else {
                mImageState.setBackgroundResource(R.drawable.no_data);
            }
            mImageState.setVisibility(View.VISIBLE);
        }
        if (mLoadFailedText != null && !TextUtils.isEmpty(message)) {
            mLoadFailedText.setText(message);
        }
        if (mLoadFailed != null) {
            mLoadFailed.setVisibility(View.VISIBLE);
            // Taps on the failed area stop going to the retry listener here, until a failure state
            // sets the click handler again.
            mLoadFailed.setOnClickListener(null);
        }
        if (mProgressBarLayout != null)
            mProgressBarLayout.setVisibility(View.GONE);
        if (mCircleImageView != null) {
            mCircleImageView.clearAnimation();
        }
        if (onLoadFailedListener != null) {
            onLoadFailedListener.OnLoadFailed();
        }

        setVisibility(View.VISIBLE);
    }

    /**
     * Works the same way as showFailed, but uses the theme's no-network background and image, or
     * the no_signal drawable when no theme has been applied.
     */
    public void showNetWorkFailed(String message) {

        if (mLoadingContainer != null && loadViewTheme != null) {
            mLoadingContainer.setBackgroundResource(loadViewTheme.getLoadViewNoNetBackGroundColorId());
        }
        if (mParentView != null && mParentView.getVisibility() != View.VISIBLE)
            mParentView.setVisibility(View.VISIBLE);

        if (mImageState != null) {
            if (loadViewTheme != null) {
                mImageState.setBackgroundResource(loadViewTheme.getLoadViewNoNetImageDrawableId());
            } else {
                mImageState.setBackgroundResource(R.drawable.no_signal);
            }
            mImageState.setVisibility(View.VISIBLE);
        }
        if (mLoadFailedText != null && !TextUtils.isEmpty(message)) {
            mLoadFailedText.setText(message);
        }
        if (mLoadFailed != null)
            mLoadFailed.setVisibility(View.VISIBLE);
        // Reinstalls the retry click handler, in case showNoData removed it earlier.
        setListener();
        if (mProgressBarLayout != null)
            mProgressBarLayout.setVisibility(View.GONE);

        if (mCircleImageView != null) {
            mCircleImageView.clearAnimation();
        }

        if (onLoadFailedListener != null) {
            onLoadFailedListener.OnLoadFailed();
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Puts the container back to the theme's normal background, then hides the parent view and
     * this view. The spinner animation is not cleared here.
     */
    protected void showSuccess() {
        if (mLoadingContainer != null && loadViewTheme != null) {
            mLoadingContainer.setBackgroundResource(loadViewTheme.getLoadViewBackGroundColorId());
        }

        if (mParentView != null && mParentView.getVisibility() != View.GONE) {
            mParentView.setVisibility(View.GONE);
        }
        setVisibility(View.GONE);
    }

    /**
     * Shows the failed-state image and message and the retry area, hides the progress layout and
     * stops the spinner, then calls the failure listener before making the overlay visible.
     */
    protected void showFailed(String message) {
        if (mLoadingContainer != null && loadViewTheme != null) {
            mLoadingContainer.setBackgroundResource(loadViewTheme.getLoadViewFailedBackGroundColorId());
        }
        if (mParentView != null && mParentView.getVisibility() != View.VISIBLE)
            mParentView.setVisibility(View.VISIBLE);

        if (mImageState != null) {
            if (loadViewTheme != null) {
                mImageState.setBackgroundResource(loadViewTheme.getLoadViewFailedImageDrawableId());
            } else {
                mImageState.setBackgroundResource(R.drawable.load_failed);
            }

            mImageState.setVisibility(View.VISIBLE);
        }

        if (mLoadFailedText != null && !TextUtils.isEmpty(message)) {
            mLoadFailedText.setText(message);
        }

        if (mLoadFailed != null)
            mLoadFailed.setVisibility(View.VISIBLE);
        setListener();

        if (mProgressBarLayout != null)
            mProgressBarLayout.setVisibility(View.GONE);

        if (mCircleImageView != null) {
            mCircleImageView.clearAnimation();
        }

        if (onLoadFailedListener != null) {
            onLoadFailedListener.OnLoadFailed();
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Hides the failure area, shows the progress layout and starts the spinner. Calling it again
     * restarts the rotation from 0 degrees.
     */
    protected void showLoading() {

        if (mLoadingContainer != null && loadViewTheme != null) {
            mLoadingContainer.setBackgroundResource(loadViewTheme.getLoadViewLoadingBackGroundColorId());
        }

        if (mParentView != null && mParentView.getVisibility() != View.VISIBLE) {
            mParentView.setVisibility(View.VISIBLE);
        }

        if (mLoadFailed != null) {
            mLoadFailed.setVisibility(View.GONE);
        }

        if (mProgressBarLayout != null) {
            mProgressBarLayout.setVisibility(View.VISIBLE);
        }
        if (mCircleImageView != null) {
            mCircleImageView.startAnimation(mRotateAnimation);
        }

        setVisibility(View.VISIBLE);

    }

    @Override
    public void setOnFailedListener(OnFailedListener onLoadFailedListener) {
        this.onLoadFailedListener = onLoadFailedListener;
    }

    /**
     * Called by showFailed, showNoData and showNetWorkFailed after they set up their views. It is
     * not called for the loading or success states.
     */
    public interface OnFailedListener {
        void OnLoadFailed();
    }


    @Override
    public ImageView getStateImageView() {
        return mImageState;
    }

    @Override
    public TextView getStateTextView() {
        return mLoadFailedText;
    }
}
