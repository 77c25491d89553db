/*
 * WebView subclass that sets up its settings and its own WebViewClient and WebChromeClient in the
 * constructor. It forwards title, start, finish, error, progress, scroll and data-finished events
 * to optional listeners held in fields, skipping each one that is unset. URD links, and http(s)
 * links while handleHttp is on, go to KCUriDispatcher instead of loading here. A file chooser
 * request stores a callback in uploadMessage and shows the image dialog; outside code later takes
 * it through getUploadMessage and clears it with releaseUploadMessage. Overlaid native views are
 * stored and positioned by a ChildViewContainer that hooks into layout and drawing.
 */
package com.evlalor.framework.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.urd.UrdConstance;
import com.evlalor.framework.utils.ImageChooserUtil;
import com.evlalor.gui.widget.load.ILoadHandler;
import com.cyvarex.kerkee.webview.KCWebView;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

import java.util.UUID;

/**
 * 框架的H5容器：URD链接交给URD分发，handleHttp时http(s)链接用浏览器页面打开；页面事件通过各监听回调；
 * 可在页面上按坐标叠加原生View；&lt;input type=file&gt;通过相册/拍照选择
 */
public class DefaultWebView extends KCWebView {

    /**
     * Bundle key under which saveInstance keeps the page id so restoreInstance can read it back
     * after the activity is recreated.
     */
    private static final String KEY_BACK_INDEX_ID = "DefaultWebView.backIndexId";

    /**
     * A new random id per instance, replaced by restoreInstance when a saved one exists.
     */
    private String backIndexId = UUID.randomUUID().toString();
    /**
     * On by default, so plain web links leave this view unless setHandleHttp(false) is called.
     */
    private boolean handleHttp = true;
    private ILoadHandler loadHandler;
    /**
     * Pending file-chooser result; each chooser request sets it, and releaseUploadMessage sets it
     * back to null.
     */
    private ValueCallback<Uri> uploadMessage;
    private ChildViewContainer childViewContainer;

    private OnTitleChanged onTitleChanged;
    private OnPageStarted onPageStarted;
    private OnPageFinished onPageFinished;
    private OnReceivedError onReceivedError;
    private OnProgressChanged onProgressChanged;
    private OnDataDownloadFinished onDataDownloadFinished;
    private OnWebViewScrollChanged onWebViewScrollChanged;

    public DefaultWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        childViewContainer = new ChildViewContainer(this);
        childViewContainer.setScrollView(this);
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Keeps the system user agent and appends the framework's one after a space, so servers
        // receive both.
        settings.setUserAgentString(settings.getUserAgentString() + " " + FrameWorkEnv.getUserAgent());
        setWebViewClient(new DefaultWebViewClient());
        setWebChromeClient(new DefaultWebChromeClient());
    }

    public class DefaultWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URD links are checked first and handled by the dispatcher; returning true stops the
            // WebView from loading them.
            if (KCUriDispatcher.isUrdProtocol(url)) {
                KCUriDispatcher.dispatcher(url, getContext());
                return true;
            }
            if (handleHttp && (url.startsWith("http://") || url.startsWith("https://"))) {
                KCUriDispatcher.dispatcher(UrdConstance.getDisPatcherBrowser() + Uri.encode(url), getContext());
                return true;
            }
            // Anything else, such as file: pages or web links with handleHttp off, loads in this
            // view.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (onPageStarted != null) {
                onPageStarted.OnPageStarted(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (onPageFinished != null) {
                onPageFinished.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (onReceivedError != null) {
                onReceivedError.onReceivedError(errorCode, description, failingUrl);
            }
        }
    }

    private class DefaultWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (onTitleChanged != null) {
                onTitleChanged.onTitleChanged(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (onProgressChanged != null) {
                onProgressChanged.onProgressChanged(newProgress);
            }
        }

        /**
         * 选中的文件由ImageAbility通过getUploadMessage交回页面
         */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessage = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    // Adapts the one-Uri result to the array this callback expects; null is passed
                    // on as null, which the page treats as a cancel.
                    filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                }
            };
            // The view's context must be an Activity for this cast to succeed.
            ImageChooserUtil.showImageAndCameraChooser((Activity) getContext());
            // Returning true tells the WebView that the app owns the chooser and will answer the
            // callback.
            return true;
        }
    }

    public void setHandleHttp(boolean handleHttp) {
        this.handleHttp = handleHttp;
    }

    public ILoadHandler getLoadHandler() {
        return loadHandler;
    }

    public void setLoadHandler(ILoadHandler loadHandler) {
        this.loadHandler = loadHandler;
    }

    /**
     * 页面id，JS goBack的backIndex用它指定返回的页面
     */
    public String getBackIndexId() {
        return backIndexId;
    }

    public void saveInstance(Bundle outState) {
        outState.putString(KEY_BACK_INDEX_ID, backIndexId);
    }

    public void restoreInstance(Bundle savedInstanceState) {
        String savedId = savedInstanceState.getString(KEY_BACK_INDEX_ID);
        // A bundle without the key leaves the current random id in place.
        if (savedId != null) {
            backIndexId = savedId;
        }
    }

    /**
     * 页面数据加载完成，由JS dataDownloadFinished调用
     */
    public void onDataDownloadFinished(WebView aWebView, String aUrl) {
        if (onDataDownloadFinished != null) {
            onDataDownloadFinished.onDataDownloadFinished(aWebView, aUrl);
        }
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    /**
     * Clears the pending callback so a stale one is not reused for a later result.
     */
    public void releaseUploadMessage() {
        uploadMessage = null;
    }

    public String getCookie() {
        return FrameWorkEnv.getLogInCookie();
    }

    /**
     * 接口域名，不带协议头
     */
    public String getHost() {
        return FrameWorkEnv.getAppHost().replaceFirst("^\\w+://", "");
    }

    public void makePhoneCall(String phoneNumber) {
        // A registered phone handler takes over; otherwise the system dialer opens with the number
        // filled in, without placing the call.
        if (FrameWorkEnv.getOnPhoneCall() != null) {
            FrameWorkEnv.getOnPhoneCall().onPhoneCall(phoneNumber);
        } else {
            getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
        }
    }

    /**
     * 在页面坐标(x, y)处叠加一个宽width高height的View；autoStop为true时页面滚过stopY后View停住不动
     */
    public void attachView(View view, int x, int y, int width, int height, boolean autoStop, int stopY) {
        // ChildViewState takes size and autoStop before position and stopY, so its argument order
        // differs from this method's.
        childViewContainer.attachView(new ChildViewState(width, height, autoStop, x, y, stopY, view));
    }

    public void deAttachView(View view) {
        childViewContainer.deAttachView(view);
    }

    public void smoothScrollTo(int y) {
        // Animates the scrollY property from the current offset to y with ObjectAnimator's default
        // duration.
        ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y).start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After the web content lays out, the container positions each child from its stored
        // state.
        for (int i = 0; i < getChildCount(); i++) {
            childViewContainer.layoutChild(getChildAt(i));
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // If the container reports that it drew the child, the default drawing is skipped;
        // otherwise the child draws normally.
        return childViewContainer.drawView(child, canvas) || super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener sees every scroll offset change, including those driven by smoothScrollTo.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onWebViewScrollChanged != null) {
            onWebViewScrollChanged.onWebViewScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnTitleChanged(OnTitleChanged onTitleChanged) {
        this.onTitleChanged = onTitleChanged;
    }

    public void setOnPageStarted(OnPageStarted onPageStarted) {
        this.onPageStarted = onPageStarted;
    }

    public void setOnPageFinished(OnPageFinished onPageFinished) {
        this.onPageFinished = onPageFinished;
    }

    public void setOnReceivedError(OnReceivedError onReceivedError) {
        this.onReceivedError = onReceivedError;
    }

    public void setOnProgressChanged(OnProgressChanged onProgressChanged) {
        this.onProgressChanged = onProgressChanged;
    }

    public void setOnDataDownloadFinished(OnDataDownloadFinished onDataDownloadFinished) {
        this.onDataDownloadFinished = onDataDownloadFinished;
    }

    public void setOnWebViewScrollChanged(OnWebViewScrollChanged onWebViewScrollChanged) {
        this.onWebViewScrollChanged = onWebViewScrollChanged;
    }

    /**
     * Handler that makePhoneCall reads from FrameWorkEnv; when none is set, the dialer is used.
     */
    public interface OnPhoneCall {
        void onPhoneCall(String phoneNumber);
    }

    public interface OnTitleChanged {
        void onTitleChanged(String title);
    }

    public interface OnPageStarted {
        void OnPageStarted(WebView aWebView, String aUrl);
    }

    public interface OnPageFinished {
        void onPageFinished(WebView aWebView, String aUrl);
    }

    public interface OnReceivedError {
        void onReceivedError(int errorCode, String description, String failingUrl);
    }

    public interface OnProgressChanged {
        void onProgressChanged(int newProgress);
    }

    public interface OnDataDownloadFinished {
        void onDataDownloadFinished(WebView aWebView, String aUrl);
    }

    public interface OnWebViewScrollChanged {
        void onWebViewScrollChanged(int left, int top, int oldLeft, int oldTop);
    }
}
