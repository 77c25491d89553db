/*
 * Extends SwipeRefreshLayout with a pull lifecycle, an optional head view and scroll checks for a
 * wrapped WebView. Every touch event goes through the superclass first, and trackPull then watches
 * the same events. A handled downward move past the touch slop shows the head and calls beginPull;
 * a release that started no refresh hides it and calls endRefresh(false). setRefreshing keeps the
 * head's visibility in step with the refresh state and calls endRefresh(true) when a running
 * refresh stops. The head is an extra child that onMeasure and onLayout size and place at the top
 * inside the padding.
 */
package com.evlalor.gui.widget.refreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 下拉刷新布局：在SwipeRefreshLayout之上加入下拉生命周期回调、自定义头部和包裹WebView的判断
 */
public class RefreshLayout extends SwipeRefreshLayout implements IRefreshLayout {
    /**
     * The top padding the layout was given. The content never moves here (only the spinner does),
     * so resetting the padding to it keeps the content in place. It hides the spinner offset field
     * of the same name in SwipeRefreshLayout.
     */
    protected int mOriginalOffsetTop;
    private IRefreshLifecycleListener mRefreshLifecycleListener;
    /**
     * When true, the child is a container holding the WebView, and the WebView decides whether the
     * content can still scroll up.
     */
    private boolean mIsWebViewWrapper;
    private View mHeadView;
    /**
     * Minimum downward travel in pixels before a move counts as a pull.
     */
    private final int mPullSlop;
    private float mDownY;
    /**
     * True from beginPull until the finger lifts, so each gesture begins at most one pull.
     */
    private boolean mIsPulling;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mOriginalOffsetTop = getPaddingTop();
    }

    public void setIsWebViewWrapper(boolean isWebViewWrapper) {
        mIsWebViewWrapper = isWebViewWrapper;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mIsWebViewWrapper) {
            // Searched on every call, so a WebView added later is still found; without one, the
            // superclass check decides.
            WebView webView = findWebView(this);
            if (webView != null) {
                // -1 asks whether the page can scroll toward its top; while it can, the superclass
                // treats the child as able to scroll up.
                return webView.canScrollVertically(-1);
            }
        }
        return super.canChildScrollUp();
    }

    /**
     * Depth-first, returning the first WebView in child order.
     */
    private WebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            if (child instanceof ViewGroup) {
                WebView webView = findWebView((ViewGroup) child);
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        // Tracked after the superclass, so the flag tells whether the superclass took the event.
        trackPull(ev, intercept);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        trackPull(ev, handled);
        return handled;
    }

    /**
     * beginPull when a handled move goes down past the touch slop; a pull released without
     * starting a refresh ends with endRefresh(false).
     */
    private void trackPull(MotionEvent ev, boolean handled) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 16 and a down at y 100, a handled move to y 117 (17 past) starts
                // the pull; a move to y 116 does not.
                if (handled && !mIsPulling && ev.getY() - mDownY > mPullSlop) {
                    mIsPulling = true;
                    setHeadViewShown(true);
                    if (mRefreshLifecycleListener != null) {
                        mRefreshLifecycleListener.beginPull();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsPulling) {
                    mIsPulling = false;
                    // A release that started a refresh leaves the head visible; endRefresh(true)
                    // follows when setRefreshing(false) ends it.
                    if (!isRefreshing()) {
                        setHeadViewShown(false);
                        if (mRefreshLifecycleListener != null) {
                            mRefreshLifecycleListener.endRefresh(false);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Read before super changes it, so endRefresh(true) fires only when a running refresh
        // stops, not for setRefreshing(false) while idle.
        boolean wasRefreshing = isRefreshing();
        super.setRefreshing(refreshing);
        setHeadViewShown(refreshing);
        if (wasRefreshing && !refreshing && mRefreshLifecycleListener != null) {
            mRefreshLifecycleListener.endRefresh(true);
        }
    }

    @Override
    public void setHeadView(int idRes) {
        // Inflated against this layout for its layout params but not attached; setHeadView(View)
        // adds it.
        setHeadView(LayoutInflater.from(getContext()).inflate(idRes, this, false));
    }

    /**
     * The head view sits over the top of the content while a pull or a refresh is running.
     */
    @Override
    public void setHeadView(View view) {
        // Only one head is kept as a child, so the old one is removed first.
        if (mHeadView != null) {
            removeView(mHeadView);
        }
        mHeadView = view;
        if (mHeadView != null) {
            // Matches the current state, so a head set during a refresh shows at once.
            mHeadView.setVisibility(isRefreshing() ? VISIBLE : GONE);
            addView(mHeadView);
        }
    }

    private void setHeadViewShown(boolean shown) {
        if (mHeadView != null) {
            mHeadView.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeadView != null) {
            // Measured with this layout's own specs so onLayout has a size for it.
            measureChild(mHeadView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeadView != null) {
            // Placed at the top-left inside the padding, at its measured size, over the content.
            mHeadView.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + mHeadView.getMeasuredWidth(), getPaddingTop() + mHeadView.getMeasuredHeight());
        }
    }

    @Override
    public void setRefreshLifeCircleListener(IRefreshLifecycleListener listener) {
        mRefreshLifecycleListener = listener;
    }

    @Override
    public IRefreshLifecycleListener getRefreshLifeCircleListener() {
        return mRefreshLifecycleListener;
    }
}
