/*
 * H5 activity that sets its load handler to state 1001 once listeners are set and again after
 * every page finish, and lets the WebView handle http only while remote debugging is off.
 */
package com.evlalor.framework.base;

import android.webkit.WebView;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.LoadState;

public class NativeH5Activity extends H5BaseActivity {

    @Override
    protected void setListener() {
        super.setListener();
        // Either handler may be absent, and then that step is skipped.
        if (getLoadHandler() != null)
            getLoadHandler().updateLoadState(new LoadState(1001));
        if (getWebView() != null) {
            getWebView().setOnPageFinished(new DefaultWebView.OnPageFinished() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (getLoadHandler() != null)
                        getLoadHandler().updateLoadState(new LoadState(1001));
                }
            });
        }
    }

    @Override
    protected void initView() {
        super.initView();
        if (getWebView() != null) {
            getWebView().setHandleHttp(
                    !FrameWorkEnv.isRemoteDebugEnable()
            );
        }

    }

}
