/*
 * Presents getRealCount items as a long run of pages so that a ViewPager can be swiped without
 * end, building each page with the subclass's getView. Clicks report the real index to whatever
 * listener the RollPagerView holds at click time, and notifyDataSetChanged also tells that view to
 * rebuild its hint.
 */
package com.evlalor.rpo.widget.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evlalor.rpo.widget.rollviewpager.OnItemClickListener;
import com.evlalor.rpo.widget.rollviewpager.RollPagerView;

/**
 * 无限循环的 PagerAdapter：页数远大于真实数量，第 n 页显示第 n % getRealCount() 项。
 * 子类只需给出真实数量和每项的视图。
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    /**
     * 每项在循环中重复的次数
     */
    private static final int LOOP_TIMES = 10000;

    private RollPagerView mViewPager;

    public LoopPagerAdapter(RollPagerView viewPager) {
        mViewPager = viewPager;
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    /**
     * 循环中间、对应第一项的页码，两个方向都能一直滑动
     */
    public int getStartPosition() {
        // For 3 items this is 3 * 5000 = 15000, and 15000 % 3 = 0, so the pager opens on the first
        // item with 15000 pages behind it.
        return getRealCount() * (LOOP_TIMES / 2);
    }

    @Override
    public int getCount() {
        // Zero or one item gives no loop, because the count is the real count, so a single item
        // cannot be swiped.
        return getRealCount() <= 1 ? getRealCount() : getRealCount() * LOOP_TIMES;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int realPosition = position % getRealCount();
        View view = getView(container, realPosition);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each click, so one set after the pages were built still
                // receives clicks.
                OnItemClickListener listener = mViewPager.getOnItemClickListener();
                if (listener != null) {
                    listener.onItemClick(realPosition);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged,
        // so changed items appear.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mViewPager.onDataSetChanged();
    }
}
