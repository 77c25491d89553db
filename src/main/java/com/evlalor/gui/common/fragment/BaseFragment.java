/*
 * Builds every fragment page from one common layout with three regions (title bar, content and
 * load view) and lets subclasses fill or replace each one. Setup is split across the fragment
 * lifecycle: onCreateView inflates the layout, onViewCreated finds the regions and registers the
 * title bar and load view with guiProxy, and onActivityCreated obtains the inflater and applies
 * the page theme to both bars. Each setter replaces a region's children and then calls the
 * matching on...Changed hook, and the id-based setters do nothing until the inflater exists.
 */
package com.evlalor.gui.common.fragment;

import android.content.Context;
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

public abstract class BaseFragment extends AbstractFragment {
    protected ViewGroup mContentContainer;
    protected LayoutInflater mInflater;
    private DefaultTitleBar mTitleBar;
    private DefaultLoadView mLoadView;
    protected boolean mIsStopped = false;
    private ViewGroup mLoadViewContainer;
    private ViewGroup mTitleBarContainer;
    /**
     * Starts from deepClone() of the global page theme, is applied in onActivityCreated, and can
     * be replaced later through applyTheme.
     */
    private PageThemeConfig pageThemeConfig = GlobalThemeConfig.getGlobalPageTheme().deepClone();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getParentActivity() != null) {
            mInflater = (LayoutInflater) getParentActivity().getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
        }
        // Runs after onViewCreated, so the title bar and load view found in findView are the ones
        // that get themed.
        applyTheme(pageThemeConfig);
    }

    /**
     * 应用主题
     */
    public void applyTheme(PageThemeConfig pageThemeConfig) {
        // The stored config is replaced only while the current one is non-null, but the passed
        // config is applied to both bars either way.
        if (this.pageThemeConfig != null) {
            this.pageThemeConfig = pageThemeConfig;
        }
        mTitleBar.applyTheme(pageThemeConfig);
        mLoadView.applyTheme(pageThemeConfig);
    }


    /**
     * 获取当前页面的主题
     */
    public PageThemeConfig getCurrentPageTheme() {
        return this.pageThemeConfig;
    }

    /**
     * 初始化视图布局，添加根容器
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root layout_ attributes are not resolved
        // against the container; the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.common_base_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            findView(view);
        }
    }

    /**
     * 是否显示标题
     */
    protected boolean showTitle() {
        // Subclasses override this with false to hide the title bar; it is read only in findView,
        // so the choice takes effect when the view is first created.
        return true;
    }

    /**
     * 定位到根节点View下的几个子View(mTitleBarContainer，mContentContainer，mLoadViewContainer),并对这几个View进行初始化
     */
    private void findView(View root) {
        if (root != null) {
            mLoadViewContainer = (ViewGroup) root.findViewById(R.id.mLoadViewContainer);
            mContentContainer = (ViewGroup) root.findViewById(R.id.mContentContainer);
            mTitleBarContainer = (ViewGroup) root.findViewById(R.id.mTitleBarContainer);

            mTitleBar = (DefaultTitleBar) root.findViewById(R.id.mTitleBar);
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

            if (mLoadViewContainer != null) {
                // The load region starts hidden, and the load view is given this container as its
                // parent view.
                mLoadViewContainer.setVisibility(View.GONE);
                if (mLoadView != null) {
                    mLoadView.setParentView(mLoadViewContainer);
                }
            }
        }
    }

    private void wireTitleBar(DefaultTitleBar bar) {
        // Shared by findView and the view-based title setters: gives the bar its container,
        // registers it with guiProxy and routes its back button to the activity's onBackPressed
        // once the fragment is attached.
        bar.setParentView(mTitleBarContainer);
        guiProxy.setTitleBar(bar);
        bar.setBackImageButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentActivity() != null) {
                    getParentActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // False while resumed; set true in onStop and cleared again on the next onResume.
        mIsStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStopped = true;
    }

    /**
     * 根据id设置内容布局
     */
    @Override
    public void setContentLayoutId(int layoutId) {
        // Ignored when the view has not been created, the id is 0, or the inflater has not yet
        // been set in onActivityCreated; otherwise the old content is cleared and the layout is
        // inflated straight into the container.
        if (mContentContainer != null && layoutId != 0 && mInflater != null) {
            mContentContainer.removeAllViews();
            mInflater.inflate(layoutId, mContentContainer);
            onContentChanged(mContentContainer);
        }
    }

    /**
     * 根据View设置内容布局
     */
    @Override
    public void setContentLayoutView(View layoutView) {
        if (mContentContainer != null && layoutView != null) {
            mContentContainer.removeAllViews();
            mContentContainer.addView(layoutView);
            onContentChanged(mContentContainer);
        }
    }

    /**
     * 根据View和布局参数设置内容布局
     */
    @Override
    public void setContentLayoutView(View layoutView, RelativeLayout.LayoutParams lp) {
        if (mContentContainer != null && layoutView != null) {
            mContentContainer.removeAllViews();
            mContentContainer.addView(layoutView, lp);
            onContentChanged(mContentContainer);
        }
    }

    /**
     * 根据id设置标题部局
     */
    @Override
    public final void setTitleBarLayoutId(int layoutId) {
        // Unlike the view-based variants, this does not update mTitleBar or guiProxy, so themes
        // and title text keep targeting the previous bar.
        if (mTitleBarContainer != null && layoutId != 0 && mInflater != null) {
            mTitleBarContainer.removeAllViews();
            mInflater.inflate(layoutId, mTitleBarContainer);
            onTitleBarChanged(mTitleBarContainer);
        }
    }

    /**
     * 根据View设置标题部局
     */
    @Override
    public final void setTitleBarLayoutView(DefaultTitleBar layoutView) {
        if (mTitleBarContainer != null && layoutView != null) {
            mTitleBarContainer.removeAllViews();
            mTitleBarContainer.addView(layoutView);
            onTitleBarChanged(mTitleBarContainer);
            // Later applyTheme calls and guiProxy use the new bar.
            mTitleBar = layoutView;
            wireTitleBar(layoutView);
        }
    }

    /**
     * 根据View和布局参数设置标题部局
     */
    @Override
    public final void setTitleBarLayoutView(DefaultTitleBar layoutView, RelativeLayout.LayoutParams lp) {
        if (mTitleBarContainer != null && layoutView != null) {
            mTitleBarContainer.removeAllViews();
            mTitleBarContainer.addView(layoutView, lp);
            onTitleBarChanged(mTitleBarContainer);
            // Same replacement as the overload without layout params, with lp applied when the bar
            // is added.
            mTitleBar = layoutView;
            wireTitleBar(layoutView);
        }
    }

    /**
     * 设置加载视图的布局id
     */
    @Override
    public final void setLoadViewLayoutId(int layoutId) {
        // Like setTitleBarLayoutId, this leaves mLoadView and the proxy's load view unchanged.
        if (mLoadViewContainer != null && layoutId != 0 && mInflater != null) {
            mLoadViewContainer.removeAllViews();
            mInflater.inflate(layoutId, mLoadViewContainer);
            onLoadViewChanged(mLoadViewContainer);
        }

    }

    /**
     * 设置加载视图
     */
    @Override
    public final void setLoadViewLayoutView(DefaultLoadView layoutView) {
        if (mLoadViewContainer != null && layoutView != null) {
            mLoadViewContainer.removeAllViews();
            mLoadViewContainer.addView(layoutView);
            onLoadViewChanged(mLoadViewContainer);
            // Later applyTheme calls and guiProxy use the new view.
            mLoadView = layoutView;
            // The new view gets the container as its parent view before it is registered, matching
            // the setup in findView.
            mLoadView.setParentView(mLoadViewContainer);
            guiProxy.setLoadView(mLoadView);
        }
    }

    /**
     * 设置加载视图+布局参数
     */
    @Override
    public final void setLoadViewLayoutView(DefaultLoadView layoutView, RelativeLayout.LayoutParams
            lp) {
        if (mLoadViewContainer != null && layoutView != null) {
            mLoadViewContainer.removeAllViews();
            mLoadViewContainer.addView(layoutView, lp);
            onLoadViewChanged(mLoadViewContainer);
            mLoadView = layoutView;
            mLoadView.setParentView(mLoadViewContainer);
            guiProxy.setLoadView(mLoadView);
        }
    }

    /**
     * Empty default hooks; subclasses override them to look up views after a region is replaced.
     */
    @Override
    public void onContentChanged(ViewGroup contentContainer) {

    }

    @Override
    public void onTitleBarChanged(ViewGroup titleBarContainer) {

    }

    @Override
    public void onLoadViewChanged(ViewGroup rootContainer) {

    }
}
