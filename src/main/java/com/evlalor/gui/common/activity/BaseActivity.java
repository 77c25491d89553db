/*
 * Builds every page on R.layout.common_base_layout. onCreate sets that layout, finds the title
 * bar, content and load containers in it, wires the title bar and load view into guiProxy, then
 * applies the opening animation and the page theme. Subclasses fill the page through the final
 * set...LayoutId and set...LayoutView methods, each of which clears its container first and then
 * calls the matching on...Changed hook. Opening and closing transitions come from anim resource
 * ids in the launching intent's extras, with defaults from mDefaultOpenAnimationIn; mIsStopped,
 * set in onResume and onStop, gates them.
 */
package com.evlalor.gui.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlalor.gui.R;
import com.evlalor.gui.guitheme.global.GlobalThemeConfig;
import com.evlalor.gui.guitheme.page.PageThemeConfig;
import com.evlalor.gui.widget.headtitlebar.DefaultTitleBar;
import com.evlalor.gui.widget.load.DefaultLoadView;

/**
 * BaseActivity
 */
public abstract class BaseActivity extends AbstractActivity {
    ///////////////////////////////////////////////////////
    ///////// 静态变量
    ///////////////////////////////////////////////////////
    public static final String EXTRA_OPEN_ANIM_IN = "extra_open_anim_in";
    /**
     * These extras hold anim resource ids. A value of -1 in EXTRA_OPEN_ANIM_IN turns off the
     * opening transition, and a missing EXTRA_CLOSE_ANIM_OUT makes configCloseAnimation derive a
     * close animation from the opening one.
     */
    public static final String EXTRA_OPEN_ANIM_OUT = "extra_open_anim_out";
    public static final String EXTRA_CLOSE_ANIM_IN = "extra_close_anim_in";
    public static final String EXTRA_CLOSE_ANIM_OUT = "extra_close_anim_out";

    ///////////////////////////////////////////////////////
    ///////// 变量
    ///////////////////////////////////////////////////////
    protected boolean mIsStopped = false;//当前Activity界面状态,由onResume改为false,由onStop改为true
    /**
     * Set in onCreate; the set...LayoutId methods do nothing while it is null.
     */
    protected LayoutInflater mInflater; //inflater area
    protected ViewGroup mContentContainer;//内容区域布局容器
    private DefaultTitleBar mTitleBar;//标题栏对象
    private ViewGroup mTitleBarContainer;//标题栏布局容器
    private ViewGroup mLoadViewContainer;//加载区域布局容器
    private DefaultLoadView mLoadView;//加载框
    /**
     * Taken from the global page theme when the activity object is constructed, which is before
     * onCreate; onCreate then applies it to the title bar and load view.
     */
    private PageThemeConfig pageThemeConfig = GlobalThemeConfig.getGlobalPageTheme().deepClone();
    /**
     * Opening animation used when the intent has no EXTRA_OPEN_ANIM_IN. A subclass change affects
     * the open transition only if made before onCreate reads it, while configCloseAnimation reads
     * it again on every close.
     */
    protected int mDefaultOpenAnimationIn = R.anim.activity_slide_in_right;

    /**
     * 更新页面主题
     *
     * @param pageThemeConfig
     */
    public void applyTheme(PageThemeConfig pageThemeConfig) {
        if (this.pageThemeConfig != null) {
            this.pageThemeConfig = pageThemeConfig;
        }
        // mTitleBar and mLoadView are used here without null checks. Both R.id.mTitleBar and
        // R.id.mLoadView must exist in the layout, or be set through the set...LayoutView methods,
        // before this runs, including the call from onCreate.
        mTitleBar.applyTheme(pageThemeConfig);
        mLoadView.applyTheme(pageThemeConfig);
    }

    public PageThemeConfig getCurrentPageTheme() {
        return pageThemeConfig;
    }

    /**
     * 是否显示Title
     *
     * @return 显示/不显示
     */
    protected boolean showTitle() {
        // Read once, in findView. Returning false hides the title bar from common_base_layout, but
        // a bar set later through setTitleBarLayoutView stays visible.
        return true;
    }

    ///////////////////////////////////////////////////////
    ///////// 基础生命周期
    ///////////////////////////////////////////////////////
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be in place before findView searches the decor view. Subclass
        // content goes into mContentContainer through the setContent methods.
        this.setContentView(R.layout.common_base_layout);
        mInflater = getLayoutInflater();
        findView(getWindow().getDecorView());
        // mIsStopped is still false at this point, so the opening transition is overridden unless
        // the intent's EXTRA_OPEN_ANIM_IN is -1.
        setActivityAnimation();
        // 更新MainView为当前页面主题
        applyTheme(pageThemeConfig);
    }

    private void findView(View root) {
        if (root != null) {
            // 获取加载区域布局容器引用
            mLoadViewContainer = (ViewGroup) root.findViewById(R.id.mLoadViewContainer);
            // 获取内容区域布局容器引用
            mContentContainer = (ViewGroup) root.findViewById(R.id.mContentContainer);
            // 获取标题栏布局容器引用
            mTitleBarContainer = (ViewGroup) root.findViewById(R.id.mTitleBarContainer);
            // 获取标题栏对象引用
            mTitleBar = (DefaultTitleBar) root.findViewById(R.id.mTitleBar);
            // The casts throw ClassCastException if these ids name views of other types in the
            // layout.
            mLoadView = (DefaultLoadView) root.findViewById(R.id.mLoadView);

            if (mTitleBar != null) {
                wireTitleBar(mTitleBar);
                if (!showTitle()) {
                    mTitleBar.setVisibility(View.GONE);
                }
            }
            if (mLoadView != null) {
                guiProxy.setLoadView(mLoadView);
            }
            // The load container starts hidden, and the load view receives it through
            // setParentView.
            if (mLoadViewContainer != null) {
                mLoadViewContainer.setVisibility(View.GONE);
                //设定DefaultLoadView父布局
                if (mLoadView != null) {
                    mLoadView.setParentView(mLoadViewContainer);
                }
            }
        }
    }

    /**
     * Used for the bar found in onCreate and for each later replacement. It gives the bar its
     * container, makes it the bar that guiProxy, getTitleBar and setTitleText use, and routes its
     * back button to onBackPressed.
     */
    private void wireTitleBar(DefaultTitleBar bar) {
        bar.setParentView(mTitleBarContainer);
        guiProxy.setTitleBar(bar);
        bar.setBackImageButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume so transitions are allowed again.
        mIsStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsStopped = true;
    }

    /**
     * Ignored when layoutId is 0 or when the container or inflater is missing. Otherwise the old
     * content is removed first, so each call replaces rather than adds, and onContentChanged runs
     * after the inflate.
     */
    @Override
    public final void setContentLayoutId(int layoutId) {
        if (mContentContainer != null && layoutId != 0 && mInflater != null) {
            mContentContainer.removeAllViews();
            mInflater.inflate(layoutId, mContentContainer);
            onContentChanged(mContentContainer);
        }
    }

    @Override
    public final void setContentLayoutView(View view) {
        if (mContentContainer != null && view != null) {
            mContentContainer.removeAllViews();
            mContentContainer.addView(view);
            onContentChanged(mContentContainer);
        }
    }

    @Override
    public final void setContentLayoutView(View view, RelativeLayout.LayoutParams lp) {
        if (mContentContainer != null && view != null) {
            mContentContainer.removeAllViews();
            mContentContainer.addView(view, lp);
            onContentChanged(mContentContainer);
        }
    }

    @Override
    public final void setTitleBarLayoutId(int layoutId) {
        // Only the container changes here: mTitleBar, and the title bar that guiProxy returns,
        // stay as they were before this call.
        if (mTitleBarContainer != null && layoutId != 0 && mInflater != null) {
            mTitleBarContainer.removeAllViews();
            mInflater.inflate(layoutId, mTitleBarContainer);
            onTitleBarChanged(mTitleBarContainer);
        }
    }

    @Override
    public final void setTitleBarLayoutView(DefaultTitleBar view) {
        if (mTitleBarContainer != null && view != null) {
            mTitleBarContainer.removeAllViews();
            mTitleBarContainer.addView(view);
            onTitleBarChanged(mTitleBarContainer);
            // onTitleBarChanged runs before mTitleBar and guiProxy switch to the new bar, so
            // inside the hook getTitleBar still returns the previous one.
            mTitleBar = view;
            wireTitleBar(view);
        }
    }

    @Override
    public final void setTitleBarLayoutView(DefaultTitleBar view, RelativeLayout.LayoutParams lp) {
        if (mTitleBarContainer != null && view != null) {
            mTitleBarContainer.removeAllViews();
            mTitleBarContainer.addView(view, lp);
            onTitleBarChanged(mTitleBarContainer);
            mTitleBar = view;
            wireTitleBar(view);
        }
    }

    @Override
    public final void setLoadViewLayoutId(int layoutId) {
        // As with the title bar, inflating a layout here leaves mLoadView and the guiProxy load
        // handler unchanged.
        if (mLoadViewContainer != null && layoutId != 0 && mInflater != null) {
            mLoadViewContainer.removeAllViews();
            mInflater.inflate(layoutId, mLoadViewContainer);
            onLoadViewChanged(mLoadViewContainer);
        }
    }

    @Override
    public final void setLoadViewLayoutView(DefaultLoadView view) {
        if (mLoadViewContainer != null && view != null) {
            mLoadViewContainer.removeAllViews();
            mLoadViewContainer.addView(view);
            // The hook runs before the new view becomes mLoadView and the guiProxy load handler.
            onLoadViewChanged(mLoadViewContainer);
            mLoadView = view;
            mLoadView.setParentView(mLoadViewContainer);
            guiProxy.setLoadView(mLoadView);
        }
    }

    @Override
    public final void setLoadViewLayoutView(DefaultLoadView view, RelativeLayout.LayoutParams lp) {
        if (mLoadViewContainer != null && view != null) {
            mLoadViewContainer.removeAllViews();
            mLoadViewContainer.addView(view, lp);
            onLoadViewChanged(mLoadViewContainer);
            mLoadView = view;
            mLoadView.setParentView(mLoadViewContainer);
            guiProxy.setLoadView(mLoadView);
        }
    }

    /**
     * 设置关闭页面的动画
     * <p>
     * override it if needed
     * </p>
     */
    public void configCloseAnimation() {
        // Worked example: with no extras, EXTRA_CLOSE_ANIM_OUT reads as -1 and EXTRA_OPEN_ANIM_IN
        // falls back to activity_slide_in_right. That maps to activity_slide_out_right, so the
        // transition uses activity_no_anim to enter with that exit. An opening animation outside
        // the three mapped ones, or -1, leaves animOut at -1, and no override is made.
        int animOut = getIntent().getIntExtra(EXTRA_CLOSE_ANIM_OUT, -1);
        if (animOut == -1) {
            int animIn = getIntent().getIntExtra(EXTRA_OPEN_ANIM_IN, mDefaultOpenAnimationIn);
            if (animIn != -1) {
                if (animIn == R.anim.activity_push_up_in) {
                    animOut = R.anim.activity_push_down_out;
                } else if (animIn == R.anim.activity_scale_in) {
                    animOut = R.anim.activity_scale_out;
                } else if (animIn == R.anim.activity_slide_in_right) {
                    animOut = R.anim.activity_slide_out_right;
                }
            }
        }
        if (animOut != -1) {
            int animIn = getIntent().getIntExtra(EXTRA_CLOSE_ANIM_IN, R.anim.activity_no_anim);
            // EXTRA_CLOSE_ANIM_IN is read only once an exit animation has been found.
            overridePendingTransition(animIn, animOut);
        }
    }

    private void setActivityAnimation() {
        int animIn = mDefaultOpenAnimationIn;
        // If reading the extra throws, animIn keeps the default. The EXTRA_OPEN_ANIM_OUT read
        // below has no such guard.
        try {
            animIn = getIntent().getIntExtra(EXTRA_OPEN_ANIM_IN, mDefaultOpenAnimationIn);
        } catch (Exception e) {

        }
        if (animIn != -1 && !mIsStopped) {
            // Exit animation for the outgoing activity; it defaults to activity_no_anim.
            int animOut = getIntent().getIntExtra(EXTRA_OPEN_ANIM_OUT, R.anim.activity_no_anim);
            overridePendingTransition(animIn, animOut);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Skipped once onStop has run. finish below also calls configCloseAnimation each time it
        // is called.
        if (!mIsStopped) {
            configCloseAnimation();
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition takes effect only right after finish, so the close animation
        // is set after super.finish returns.
        super.finish();
        configCloseAnimation();
    }

    ///////////////////////////////////////////////////////
    ///////// 抽象方法详细实现
    ///////////////////////////////////////////////////////

    /**
     * 当内容界面被改变后会被调用一次，通过此方法可以获取内容界面容器
     *
     * @param contentContainer
     */
    @Override
    public void onContentChanged(ViewGroup contentContainer) {

    }

    /**
     * 当标题界面被改变后会被调用一次，通过此方法可以获取标题界面容器
     *
     * @param titleBarContainer
     */
    @Override
    public void onTitleBarChanged(ViewGroup titleBarContainer) {
    }

    /**
     * 当加载界面被改变是会被调用一次，通过此方法可以获取加载界面容器
     *
     * @param rootContainer
     */
    @Override
    public void onLoadViewChanged(ViewGroup rootContainer) {
    }
}
