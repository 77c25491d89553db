/*
 * Wraps a ViewPager that fills the layout and runs auto-play through a main-looper Handler that
 * reposts mPlayTask every mPlayDelay milliseconds. A HintView that is also a View sits at the
 * bottom centre and is given the real item index on each page change, with LoopPagerAdapter pages
 * folded back by modulo. setAdapter moves to the adapter's start page, rebuilds the hint and
 * restarts play with the stored delay, so setPlayDelay may come before or after it.
 */
package com.evlalor.rpo.widget.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.widget.rollviewpager.adapter.LoopPagerAdapter;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager：每隔 playDelay 毫秒翻到下一页，底部居中显示 HintView。
 */
public class RollPagerView extends RelativeLayout {

    private static final String TAG = RollPagerView.class.getSimpleName();

    private ViewPager mViewPager;
    private HintView mHintView;
    private OnItemClickListener mOnItemClickListener;
    private int mPlayDelay;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            // Reposts even with one page or none, so play resumes by itself once the adapter has
            // more pages; only pause or a delay of 0 or less ends the loop.
            mHandler.postDelayed(this, mPlayDelay);
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mHintView != null) {
                    mHintView.setCurrent(getRealPosition(position));
                }
            }
        });
    }

    /**
     * 停止自动轮播
     */
    public void pause() {
        mHandler.removeCallbacks(mPlayTask);
    }

    /**
     * 设置轮播间隔并重新开始轮播，小于等于 0 时停止
     */
    public void setPlayDelay(int playDelay) {
        mPlayDelay = playDelay;
        // Removes any pending task first, so repeated calls never run several loops at once.
        pause();
        if (mPlayDelay > 0) {
            mHandler.postDelayed(mPlayTask, mPlayDelay);
        }
    }

    /**
     * 设置翻页动画时长（毫秒）
     */
    public void setAnimationDuration(final int duration) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // sInterpolator is static, hence get(null); the new Scroller keeps ViewPager's own
            // interpolator.
            scrollerField.set(mViewPager, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
    }

    public void setHintView(HintView hintView) {
        // The old hint is removed only if it was added as a View; a HintView that is not a View is
        // simply replaced.
        if (mHintView instanceof View) {
            removeView((View) mHintView);
        }
        mHintView = hintView;
        if (hintView instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            // 8 dp in pixels: at density 2.0 this is 16 px.
            lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
            addView((View) hintView, lp);
        }
        initHint();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * 设置适配器，从第一页开始并开始轮播
     */
    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        // A LoopPagerAdapter starts mid-range so the first item can be swiped backwards; other
        // adapters start at page 0.
        mViewPager.setCurrentItem(adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getStartPosition() : 0, false);
        initHint();
        setPlayDelay(mPlayDelay);
    }

    /**
     * 适配器数据变化后重新初始化 HintView
     */
    public void onDataSetChanged() {
        initHint();
    }

    private void initHint() {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (mHintView != null && adapter != null) {
            // The hint gets the real item count rather than the page count: a LoopPagerAdapter
            // with 3 items has 30000 pages but shows 3 hints.
            int count = adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();
            mHintView.initView(count, getRealPosition(mViewPager.getCurrentItem()));
        }
    }

    private int getRealPosition(int position) {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter instanceof LoopPagerAdapter) {
            int realCount = ((LoopPagerAdapter) adapter).getRealCount();
            // With 3 real items, page 15004 maps to 15004 % 3 = 1; a real count of 0 returns 0 and
            // skips the division.
            return realCount == 0 ? 0 : position % realCount;
        }
        return position;
    }
}
