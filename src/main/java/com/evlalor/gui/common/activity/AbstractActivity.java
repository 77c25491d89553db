/*
 * Base FragmentActivity that forwards onCreate, onResume, onPause, onStop, finish and onDestroy to
 * one static CommonLifecycleProxy, so a single hook set at startup sees every page built on it.
 * Each override calls the framework method first and then the proxy, if one is set. Per instance
 * it holds a GuiProxy whose title bar and load handler it exposes. It also declares abstract
 * setters for replacing the content, title bar and load areas, plus hooks that run after each
 * replacement.
 */
package com.evlalor.gui.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlalor.gui.common.CommonLifecycleProxy;
import com.evlalor.gui.common.GuiProxy;
import com.evlalor.gui.widget.headtitlebar.DefaultTitleBar;
import com.evlalor.gui.widget.headtitlebar.ITitleHandler;
import com.evlalor.gui.widget.load.DefaultLoadView;
import com.evlalor.gui.widget.load.ILoadHandler;

public abstract class AbstractActivity extends FragmentActivity {

    ///////////////////////////////////////////////////////
    ///////// 全局静态变量
    ///////////////////////////////////////////////////////
    private static CommonLifecycleProxy commonLifecycleProxy;//全局Activity生命周期接口
    ///////////////////////////////////////////////////////
    ///////// Gui层代理in
    ///////////////////////////////////////////////////////
    protected GuiProxy guiProxy = new GuiProxy();

    public static CommonLifecycleProxy getCommonLifecycleProxy() {
        return commonLifecycleProxy;
    }

    /**
     * The proxy is static, so setting it affects every subclass instance from that instance's next
     * lifecycle call on. Passing null stops the forwarding.
     */
    public static void setCommonLifecycleProxy(CommonLifecycleProxy commonLifecycleProxy) {
        AbstractActivity.commonLifecycleProxy = commonLifecycleProxy;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The framework call comes first, so the proxy runs only after super.onCreate has
        // finished, and before any subclass code that follows its own super.onCreate call.
        super.onCreate(savedInstanceState);
        if (commonLifecycleProxy != null) {
            commonLifecycleProxy.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (commonLifecycleProxy != null) {
            commonLifecycleProxy.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (commonLifecycleProxy != null) {
            commonLifecycleProxy.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (commonLifecycleProxy != null) {
            commonLifecycleProxy.onStop(this);
        }
    }

    @Override
    public void finish() {
        // onFinish is reported when finish is requested, after super.finish returns. onDestroy
        // arrives later through its own callback.
        super.finish();
        if (commonLifecycleProxy != null) {
            commonLifecycleProxy.onFinish(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commonLifecycleProxy != null) {
            commonLifecycleProxy.onDestroy(this);
        }
    }
    ///////////////////////////////////////////////////////
    ///////// Gui层代理in
    ///////////////////////////////////////////////////////

    public ILoadHandler getLoadHandler() {
        // Null until a load handler has been put into guiProxy.
        return guiProxy.getLoadHandler();
    }

    public ITitleHandler getTitleBar() {
        return guiProxy.getTitleBar();
    }

    /**
     * 重设layout标题栏的文案
     *
     * @param titleText
     */
    public void setTitleText(String titleText) {
        // Same guard as GuiProxy.setTitleText: with no title bar, the text is dropped.
        if (getTitleBar() != null) {
            getTitleBar().setTitle(titleText);
        }
    }


    ///////////////////////////////////////////////////////
    ///////// 抽象方法
    ///////////////////////////////////////////////////////

    /**
     * 当内容界面被改变后会被调用一次，通过此方法可以获取内容界面容器
     *
     * @param contentContainer
     */
    public abstract void onContentChanged(ViewGroup contentContainer);

    /**
     * 当标题界面被改变后会被调用一次，通过此方法可以获取标题界面容器
     *
     * @param titleBarContainer
     */
    public abstract void onTitleBarChanged(ViewGroup titleBarContainer);

    /**
     * 当加载界面被改变是会被调用一次，通过此方法可以获取加载界面容器
     *
     * @param rootContainer
     */
    public abstract void onLoadViewChanged(ViewGroup rootContainer);

    /**
     * set内容界面 layoutId
     *
     * @param layoutId
     */
    public abstract void setContentLayoutId(int layoutId);

    /**
     * set内容界面 View
     *
     * @param view
     */
    public abstract void setContentLayoutView(View view);

    /**
     * set内容界面 view & layoutParams
     *
     * @param view
     * @param layoutParams
     */
    public abstract void setContentLayoutView(View view, RelativeLayout.LayoutParams layoutParams);

    /**
     * set标题界面 layoutId
     *
     * @param layoutId
     */
    public abstract void setTitleBarLayoutId(int layoutId);

    /**
     * set标题界面 View
     *
     * @param view
     */
    public abstract void setTitleBarLayoutView(DefaultTitleBar view);

    /**
     * set标题界面 view & layoutParams
     *
     * @param view
     * @param layoutParams
     */
    public abstract void setTitleBarLayoutView(DefaultTitleBar view, RelativeLayout.LayoutParams layoutParams);

    /**
     * set加载界面 layoutId
     *
     * @param layoutId
     */
    public abstract void setLoadViewLayoutId(int layoutId);

    /**
     * set加载界面 View
     *
     * @param view
     */
    public abstract void setLoadViewLayoutView(DefaultLoadView view);

    /**
     * set加载界面 view & layoutParams
     *
     * @param view
     * @param layoutParams
     */
    public abstract void setLoadViewLayoutView(DefaultLoadView view, RelativeLayout.LayoutParams layoutParams);
}
