/*
 * Base fragment that owns a GuiProxy holding the page's load handler and title bar, and records
 * the hosting activity once it is created. Its abstract methods set the contract for subclasses:
 * replace the content, title bar or load view either by layout id or by view, and report each
 * replacement through the matching on...Changed callback. setTitleText goes through the proxy and
 * does nothing until a title bar has been registered.
 */
package com.evlalor.gui.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlalor.gui.common.GuiProxy;
import com.evlalor.gui.widget.headtitlebar.DefaultTitleBar;
import com.evlalor.gui.widget.headtitlebar.ITitleHandler;
import com.evlalor.gui.widget.load.DefaultLoadView;
import com.evlalor.gui.widget.load.ILoadHandler;

public abstract class AbstractFragment extends Fragment {

    /**
     * Created per instance in the constructor; subclasses register the title bar and load view on
     * it, and the getters below return only what was registered.
     */
    protected GuiProxy guiProxy;

    private Activity parentActivity;

    public AbstractFragment() {
        this.guiProxy = new GuiProxy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Captured here, so getParentActivity returns null until onActivityCreated has run.
        parentActivity = getActivity();
    }

    /**
     * 获取状态句柄
     */
    public ILoadHandler getLoadHandler() {
        return guiProxy.getLoadHandler();
    }

    /**
     * 获取标题栏句柄
     */
    public ITitleHandler getTitleBar() {
        return guiProxy.getTitleBar();
    }

    /**
     * 修改标题栏文字
     */
    public void setTitleText(String titleText) {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(titleText);
        }
    }

    /**
     * 附加到的Activity
     */
    public Activity getParentActivity() {
        return parentActivity;
    }

    /**
     * @param contentContainer 内容区域的容器
     */
    public abstract void onContentChanged(ViewGroup contentContainer);

    /**
     * 标题栏改变时回调
     *
     * @param titleBarContainer 标题栏区域的容器
     */
    public abstract void onTitleBarChanged(ViewGroup titleBarContainer);

    /**
     * 加载视图改变时回调
     *
     * @param loadViewContainer 加载视图区域的容器
     */
    public abstract void onLoadViewChanged(ViewGroup loadViewContainer);

    /**
     * 设置内容区域的布局id,子类实现
     */
    public abstract void setContentLayoutId(int id);

    /**
     * 设置内容区域的布局视图,子类实现
     */
    public abstract void setContentLayoutView(View layoutView);

    /**
     * 设置内容区域的布局视图,子类实现
     */
    public abstract void setContentLayoutView(View layoutView, RelativeLayout.LayoutParams lp);

    /**
     * 设置标题栏布局id,子类实现
     */
    public abstract void setTitleBarLayoutId(int id);

    /**
     * 设置标题栏布局视图,子类实现
     */
    public abstract void setTitleBarLayoutView(DefaultTitleBar layoutView);

    /**
     * 设置标题栏布局视图,子类实现
     */
    public abstract void setTitleBarLayoutView(DefaultTitleBar layoutView, RelativeLayout.LayoutParams lp);

    /**
     * 设置加载视图布局id,子类实现
     */
    public abstract void setLoadViewLayoutId(int id);

    /**
     * 设置加载视图布局视图,子类实现
     */
    public abstract void setLoadViewLayoutView(DefaultLoadView layoutView);

    /**
     * 设置加载视图布局视图,子类实现
     */
    public abstract void setLoadViewLayoutView(DefaultLoadView layoutView, RelativeLayout.LayoutParams lp);
}
