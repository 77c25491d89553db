/*
 * Title bar view that inflates a layout into itself, finds its child views by id and exposes them
 * through the ITitleHandler methods, most of which skip a child the layout lacks. applyTheme reads
 * a TitleBarTheme and routes visibility through the same setters callers use, so shared logic runs
 * either way. The back image and back text sit in one container whose visibility is recomputed
 * whenever either of them changes. Titles are cut to mLimitCount characters while the full string
 * is kept, so a later limit change can restore it. Setting the bar's visibility also sets it on an
 * optional parent view.
 */
package com.evlalor.gui.widget.headtitlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.gui.R;
import com.evlalor.gui.guitheme.ApplyTheme;
import com.evlalor.gui.guitheme.TitleBarTheme;
import com.evlalor.gui.guitheme.page.PageThemeConfig;

/**
 * 通用标题栏样式
 */

public class DefaultTitleBar extends RelativeLayout implements ITitleHandler,ApplyTheme {
    protected LayoutInflater             mInflater;
    protected LinearLayout               mBackImageContainer;
    protected TextView                   mLeftTextButton;
    protected ImageView                  mBackImage;
    protected TextView                   backText;
    protected TextView                   mRightTextButton;
    protected View                       mRightClickArea;
    protected ProgressBar                mProgressBar;
    protected TextView                   mTitleView;
    protected RelativeLayout             root;
    protected ImageView                  mRightImage;
    private   View                       mLineView;
    private   ViewGroup                  titleBarRoot;
    /**
     * Maximum number of title characters before buildTitleString cuts the title; starts at 10.
     */
    private   int                        mLimitCount = 10;
    /**
     * The last title passed to setTitle, before it was cut.
     */
    private   String                     mFullTitle;
    private   boolean                    mRightTextButtonSelected = false;
    /**
     * 该TitleBar对应的父控件，随TitleBar一起显示或隐藏
     */
    private   ViewGroup                 mParentView;

    public DefaultTitleBar(Context context) {
        super(context);
        initView();
    }

    public DefaultTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DefaultTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs from every constructor, so an override of getLayoutId or findView runs before the
     * subclass's own field initialisers. The layout named by getLayoutId must have a
     * RelativeLayout root or the cast below fails.
     */
    protected void initView() {
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An early return leaves every child field null, which the null checks in the setters
        // tolerate.
        if (mInflater == null) {
            return;
        }
        root = (RelativeLayout) mInflater.inflate(getLayoutId(), null);

        if (root == null) {
            return;
        }
        findView(root);
        // Inflating with a null parent drops the layout root's own layout params, so the root is
        // attached here filling this view in both directions.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(root, lp);
    }
    
    public ViewGroup getParentView() {
        return mParentView;
    }

    public void setParentView(ViewGroup parentView) {
        this.mParentView = parentView;
    }

    protected int getLayoutId() {
        return R.layout.title_bar;
    }

    /**
     * findViewById gives null for an id the layout lacks, so a layout from an overridden
     * getLayoutId may omit views and leave those fields null.
     */
    protected void findView(View root) {
        if(root==null)
            return ;
        mBackImageContainer = (LinearLayout) root.findViewById(R.id.mBackImageContainer);
        mTitleView = (TextView) root.findViewById(R.id.bar_title);
        mLeftTextButton = (TextView) root.findViewById(R.id.bar_city);
        mBackImage = (ImageView) root.findViewById(R.id.mBackImage);
        backText = (TextView)root.findViewById(R.id.backText);
        mRightTextButton = (TextView) root.findViewById(R.id.mRightTextButton);
        mProgressBar = (ProgressBar) root.findViewById(R.id.mProgressBar);
        mLineView = root.findViewById(R.id.mLineView);
        mRightClickArea = root.findViewById(R.id.mRightClickArea);
        mRightImage = (ImageView) root.findViewById(R.id.mRightImage);
        titleBarRoot = (ViewGroup) root.findViewById(R.id.titleBarRoot);
    }
    
    @Override
    public void applyTheme(PageThemeConfig pageThemeConfig) {
        // pageThemeConfig and its title bar theme must be non-null. Each block below runs only
        // when its view exists.
        TitleBarTheme titleTheme = pageThemeConfig.getPageTitleBarTheme();
        if (titleBarRoot != null)
            titleBarRoot.setBackgroundResource(titleTheme
                    .getTitleBarBackGroundColorId());
        // 返回按钮
        if (mBackImage != null) {
            // The show flag is negated because setBackImageHide takes a hide flag; going through
            // it also recomputes the back container.
            setBackImageHide(!titleTheme.isShowBackImage());
            mBackImage.setBackgroundResource(titleTheme
                    .getTitleBarBackDrawableId());
        }
        if (backText != null) {
            setBackTextVisible(titleTheme.isShowBackText());
            backText.setTextColor(getResources().getColor(
                    titleTheme.getTitleBarLeftTextColorId()));
            // The size resource is already converted to pixels, so it is applied as pixels to
            // avoid a second density scaling.
            backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(
                            titleTheme.getTitleBarBackTextSizeId()));
        }
        // 左边文字
        if (mLeftTextButton != null) {
            setLeftTextButtonVisible(titleTheme.isShowLeftText());
            // getDimension keeps a fractional pixel size, while the other text sizes here use
            // getDimensionPixelSize, which gives whole pixels.
            mLeftTextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(
                            titleTheme.getTitleBarLeftTextSizeId()));
            mLeftTextButton.setTextColor(getResources().getColor(
                    titleTheme.getTitleBarLeftTextColorId()));
        }
        // 大标题
        if (mTitleView != null) {
            mTitleView.setTextColor(getResources().getColor(
                    titleTheme.getTitleBarTitleTextColorId()));
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(
                            titleTheme.getTitleBarTitleTextSizeId()));
        }
        // 右边图片
        if (mRightImage != null) {
            setRightImageVisible(titleTheme.isShowRightImage());
            mRightImage.setImageResource(titleTheme
                    .getTitleBarRightImageDrawableId());
        }
        // 右边文字
        if (mRightTextButton != null) {
            setRightTextButtonVisible(titleTheme.isShowRightText());
            mRightTextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(
                            titleTheme.getTitleBarRightTextSizeId()));
            mRightTextButton.setTextColor(getResources().getColor(
                    titleTheme.getTitleBarRightTextColorId()));
        }
        // 底边线
        if (mLineView != null) {
            mLineView.setVisibility(titleTheme.isShowBottomLine() ? View.VISIBLE
                    : View.GONE);
            mLineView.setBackgroundResource(titleTheme
                    .getTitleBarBottomLineBackGroundColorId());
        }

    }


    @Override
    public TextView getLeftTextButton() {
        return mLeftTextButton;
    }

    @Override
    public TextView getTitleView() {
        return mTitleView;
    }

    @Override
    public TextView getRightTextButton() {
        return mRightTextButton;
    }

    @Override
    public ImageView getRightImage() {
        return mRightImage;
    }

    @Override
    public void setLeftTextButtonOnClickListener(View.OnClickListener listener) {
        if (mLeftTextButton != null) {
            mLeftTextButton.setOnClickListener(listener);
        }
    }

    @Override
    public void setLeftTextButtonText(String text) {

        if (mLeftTextButton != null) {
            mLeftTextButton.setText(text);
        }

    }

    @Override
    public void setLeftTextButtonVisible(boolean isShow) {
        if (mLeftTextButton != null) {
            if (isShow) {
                mLeftTextButton.setVisibility(VISIBLE);
            } else {
                mLeftTextButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setProgressBarVisible(boolean isShow) {
        if (isShow) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(String title) {
        // The uncut title is stored before cutting so setTitleLimitCount can restore it; null and
        // empty titles pass through unchanged. With limit 10, "ABCDEFGHIJKL" (12 chars) shows as
        // "ABCDEFGHIJ...".
        mFullTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(buildTitleString(title));
        }
    }

    @Override
    public void setRightTextButtonVisible(int visibility) {
        if (mRightTextButton != null) {
            mRightTextButton.setVisibility(visibility);
        }
    }

    @Override
    public void setRightTextButtonVisible(boolean isShow) {

        // Hiding uses GONE rather than INVISIBLE, so a hidden button gives up its space in the
        // layout.
        setRightTextButtonVisible(isShow ? View.VISIBLE : View.GONE);

    }

    @Override
    public void setRightTextButtonText(String text) {
        if (mRightTextButton != null) {
            mRightTextButton.setText(text);

        }
    }

    @Override
    public void setRightTextButtonOnClickListener(View.OnClickListener listener) {
        // The listener goes on the wider right click area, not on mRightTextButton itself.
        if (mRightClickArea != null) {
            mRightClickArea.setOnClickListener(listener);
        }
    }

    @Override
    public void setBackImageButtonClick(View.OnClickListener onBackImageClick) {
        // The container holds both the back image and the back text, so a tap on either triggers
        // this listener.
        if (mBackImageContainer != null) {
            mBackImageContainer.setOnClickListener(onBackImageClick);
        }
    }

    @Override
    public void setBackImageHide(boolean isHide) {
        if (mBackImage != null) {
            if (isHide) {
                mBackImage.setVisibility(View.GONE);
            } else {
                mBackImage.setVisibility(View.VISIBLE);
            }
        }
        checkOutBackContainer();
    }

    @Override
    public boolean isRightTextButtonSelected() {
        return mRightTextButtonSelected;
    }

    @Override
    public void setRightTextButtonSelected(boolean isRightTextButtonSelected) {
        // Only records the flag; no view changes.
        this.mRightTextButtonSelected = isRightTextButtonSelected;
    }
    
    /**
     * Takes a colour value, not a resource id, and applies it to the inflated root view.
     */
    public void setTitleBackColor(int color){
        if(root!=null){
            root.setBackgroundColor(color);
        }
    }
    
    
    @Override
    public void setVisibility(int visibility) {
        // Mirrors the same visibility onto the registered parent view so they show and hide
        // together.
        super.setVisibility(visibility);
        if(mParentView != null){
            mParentView.setVisibility(visibility);
        }
    }

    @Override
    public View getLineView() {
        return mLineView;
    }
    
    @Override
    public void setRightImage(int resId) {
        if(mRightImage != null){
            mRightImage.setImageResource(resId);
        }
    }
    @Override
    public void setRightImageVisible(boolean isShow) {
        setRightImageVisible(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRightImageVisible(int visibility) {
        if (mRightImage != null) {
            mRightImage.setVisibility(visibility);
        }
    }

    public void setTitleLimitCount(int limitCount){
        // Re-applies the full title given to setTitle while it is still the one shown, so raising
        // the limit brings back the cut part; otherwise the displayed text is re-applied.
        if(mLimitCount != limitCount){
            String title = mTitleView != null ? mTitleView.getText().toString() : null;
            // Example: full title "ABCDEFGHIJKL" at limit 10 shows "ABCDEFGHIJ..."; on raising the
            // limit to 12, the shown text equals the rebuilt cut title, so the full title is used
            // and now shows uncut. If the text was changed through getTitleView, the comparison
            // fails and the shown text is re-cut instead.
            if(title != null && mFullTitle != null && title.equals(buildTitleString(mFullTitle))){
                title = mFullTitle;
            }
            // Assigned only after the comparison, which must rebuild the cut title with the old
            // limit to match what is on screen.
            mLimitCount = limitCount;
            if(mTitleView != null){	
                // setTitle also replaces mFullTitle with the text applied here.
                setTitle(title);
            }
        }
    }
    
    public TextView getBackText(){
        return backText;
    }
    
    public void setBackText(String text){
        if(backText!=null){
            backText.setText(text);
        }
        
    }
    
    public void setBackTextVisible(boolean show){
        if(backText!=null){
            backText.setVisibility(show?View.VISIBLE:View.GONE);
        }
        checkOutBackContainer();
    }
    
    private void checkOutBackContainer(){
        // The container is hidden only when both children exist and are GONE; if either is missing
        // or just INVISIBLE, it is shown.
        if((backText != null && backText.getVisibility()== View.GONE) && (mBackImage!=null && mBackImage.getVisibility()== View.GONE)){
            if(mBackImageContainer != null){
                mBackImageContainer.setVisibility(View.GONE);
            }
        }else{
            if(mBackImageContainer != null){
                mBackImageContainer.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public int getTitleLimitCount(){
        return mLimitCount;
    }
    
    private String buildTitleString(String title){
        if(!TextUtils.isEmpty(title)){
            // Length is counted in UTF-16 chars, and the three dots come after the cut, so a cut
            // title is mLimitCount + 3 chars long.
            if(title.length()>mLimitCount){
                title = title.substring(0,mLimitCount)+"...";
            }
        }
        return title;
    }

    public ImageView getBackview() {
        return mBackImage;
    }
}
