/*
 * Builds a horizontal row of tabs from a list of MultiHeaderItemValue, tracks the selected one and
 * reports changes to one listener. setHeaders stores the list, and updateHeader rebuilds the tab
 * views in a runnable posted to the container, sizing each tab from the screen width. Taps and
 * setCurrentIndex restyle the tabs (text color, fake bold and underline) and fire the callback
 * with fromUserTouch true, while a rebuild fires it with false for the current tab. An empty list
 * hides the view and clears its children. init casts the context to NormalActivity, so the view
 * needs that kind of host.
 */
package com.evlalor.rpo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.rpo.R;

import java.util.ArrayList;

/**
 * usage:
 * MultiHeader
 * multiHeader = (MultiHeader) findViewById(R.id.multiHeader);
 * multiHeader.setOnHeaderSelectedChanged(new MultiHeader.OnHeaderSelectedChanged() {
 *
 * @Override public void onChanged(MultiHeaderItemValue value,int index, boolean fromUser) {
 * <p/>
 * }
 * });
 * multiHeader.setCurrentIndex(position);
 */
public class MultiHeader extends RelativeLayout {

    private LayoutInflater mInflater;
    private LinearLayout headerContainer;
    private int currentIndex = 0;
    private ArrayList<MultiHeaderItemValue> headers = new ArrayList<>();
    private OnHeaderSelectedChanged onHeaderSelectedChanged;
    /**
     * Width in pixels, read once in init and used by every rebuild to size the tabs.
     */
    private int screenWidth;

    public MultiHeader(Context context) {
        super(context);
        init();
    }

    public MultiHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MultiHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {

        // Casting the context throws ClassCastException for any host that is not a NormalActivity.
        DisplayMetrics metrics = new DisplayMetrics();
        ((NormalActivity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        mInflater = ((NormalActivity) getContext()).getLayoutInflater();
        // Inflating with this as the root attaches the layout, so headerContainer is found among
        // this view's children.
        mInflater.inflate(R.layout.multiheader, this);
        headerContainer = (LinearLayout) findViewById(R.id.headerContainer);
    }

    public void setOnHeaderSelectedChanged(OnHeaderSelectedChanged onHeaderSelectedChanged) {
        this.onHeaderSelectedChanged = onHeaderSelectedChanged;
    }

    /**
     * 修正HeaderItem 状态（选中状态或未选中状态）
     *
     * @param position
     */
    private void updateTextViewStyle(int position) {
        // Does nothing until the posted rebuild has added children, or when the position is out of
        // range; every child is cast to MultiHeaderItem, so the container must hold only those.
        if (headers.size() > 0 && position < headers.size() && headerContainer != null && headerContainer.getChildCount() > 0) {
            for (int i = 0; i < headerContainer.getChildCount(); i++) {
                MultiHeaderItem view = (MultiHeaderItem) headerContainer.getChildAt(i);
                TextPaint tp = view.getTextPaint();
                if (i == position) {
                    view.getTextView().setTextColor(getResources().getColor(R.color.g_dark_grey));
                    // Fake bold is set on the TextView's own paint, so it stays until the next
                    // restyle switches it off.
                    tp.setFakeBoldText(true);
                    view.setSelected(true);
                } else {
                    view.getTextView().setTextColor(getResources().getColor(R.color.resume_key_color));
                    tp.setFakeBoldText(false);
                    view.setSelected(false);
                }
            }
        }
    }

    /**
     * 获取当前选择的的HeaderItem的索引位置
     *
     * @return
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 设置当前selected的索引位置
     *
     * @param currentIndex
     */
    public void setCurrentIndex(int currentIndex) {
        // An index equal to the current one, or at or past the list size, is ignored; when the tab
        // views are not built yet, the index is still stored and the next rebuild styles it.
        if (this.currentIndex != currentIndex && currentIndex < headers.size()) {
            this.currentIndex = currentIndex;
            updateTextViewStyle(currentIndex);
            if (onHeaderSelectedChanged != null) {
                onHeaderSelectedChanged.onChanged(headers.get(currentIndex), currentIndex, true);
            }
        }
    }

    /**
     * 获取MultiHeader中Item项的内容列表
     *
     * @return
     */
    public ArrayList<MultiHeaderItemValue> getHeaders() {
        // Returns the live list, so a caller's changes to it take effect on the next updateHeader.
        return headers;
    }

    /**
     * 更改MultiHeader中Item项的内容和数量
     *
     * @param headers 更改后MutiHeader的Header 名字列表。
     */
    public void setHeaders(ArrayList<MultiHeaderItemValue> headers) {
        // Keeps the caller's list rather than a copy; clearHeaders later empties that same list.
        this.headers = headers;
        updateHeader();
    }

    /**
     * 清空MultiHeader中Item项的内容
     */
    public void clearHeaders() {
        // Hiding happens at once, but removing the children is posted, so it runs after any
        // rebuild posted earlier.
        if (this.getVisibility() == VISIBLE) {
            this.setVisibility(GONE);
        }
        headers.clear();
        headerContainer.post(new Runnable() {
            @Override
            public void run() {
                headerContainer.removeAllViews();
            }
        });
    }

    /**
     * 更新MultiHeader 的Item项的内容
     * 前提条件：
     * 1.已经调用init()方法
     * 2.确保在MainThreaded下调用.
     */
    public void updateHeader() {
        // An empty list goes to clearHeaders; otherwise the rebuild is posted and checks the size
        // again, since the list may have been emptied in between.
        if (headers.size() <= 0) {
            clearHeaders();
            return;
        }

        headerContainer.post(new Runnable() {
            @Override
            public void run() {

                if (headers.size() <= 0) {
                    return;
                }
                if (MultiHeader.this.getVisibility() == GONE) {
                    MultiHeader.this.setVisibility(VISIBLE);
                }
                headerContainer.removeAllViews();

                // Tabs split the screen width evenly but never go below a quarter of it, e.g. at
                // 1080 px three headers get 360 px each, while six get 270 px instead of 180,
                // making the row wider than the screen.
                int width = screenWidth / headers.size();
                int minWidth = screenWidth / 4;
                if (width < minWidth) {
                    width = minWidth;
                }

                // A selection left over from a longer list falls back to the first tab.
                if (currentIndex >= headers.size()) {
                    currentIndex = 0;
                }

                for (int i = 0; i < headers.size(); i++) {
                    MultiHeaderItem multiHeaderItem = new MultiHeaderItem(getContext());
                    // j is a final copy of i so the anonymous listener can capture it.
                    final int j = i;
                    multiHeaderItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the tab that is already selected does nothing.
                            if (currentIndex != j) {
                                currentIndex = j;
                                updateTextViewStyle(j);
                                if (onHeaderSelectedChanged != null) {
                                    onHeaderSelectedChanged.onChanged(headers.get(j), j, true);
                                }
                            }
                        }
                    });
                    multiHeaderItem.setMultiHeaderItemValue(headers.get(i));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);

                    headerContainer.addView(multiHeaderItem, layoutParams);

                    // Styling runs when the loop reaches the current item, so it covers only the
                    // children added so far; items added after it keep their inflated appearance.
                    if (i == currentIndex) {
                        updateTextViewStyle(currentIndex);
                        if (onHeaderSelectedChanged != null) {
                            // fromUserTouch is false here because this call comes from a rebuild,
                            // not a tap.
                            onHeaderSelectedChanged.onChanged(headers.get(j), j, false);
                        }

                    }
                }
            }
        });
    }


    /**
     * One tab: a text label, plus an underline view that is visible only while the tab is
     * selected.
     */
    public static class MultiHeaderItem extends RelativeLayout {
        private TextView finished_text;
        private View id_tab_line_iv;
        private LayoutInflater mInflater;
        private MultiHeaderItemValue multiHeaderItemValue;

        public MultiHeaderItem(Context context) {
            super(context);
            init();
        }

        public MultiHeaderItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public MultiHeaderItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public MultiHeaderItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            init();
        }

        public void init() {
            // Needs the same NormalActivity host as the outer view.
            mInflater = ((NormalActivity) getContext()).getLayoutInflater();
            mInflater.inflate(R.layout.multiheader_item, this);
            finished_text = (TextView) findViewById(R.id.finished_text);
            id_tab_line_iv = findViewById(R.id.id_tab_line_iv);
        }

        public void setMultiHeaderItemValue(MultiHeaderItemValue multiHeaderItemValue) {
            this.multiHeaderItemValue = multiHeaderItemValue;
            // Only the name is shown; id and tag reach the listener through the value itself.
            finished_text.setText(multiHeaderItemValue.name);
        }

        public TextPaint getTextPaint() {
            return finished_text.getPaint();
        }

        public TextView getTextView() {
            return finished_text;
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                id_tab_line_iv.setVisibility(View.VISIBLE);
            } else {
                id_tab_line_iv.setVisibility(View.GONE);
            }
        }


    }

    public static interface OnHeaderSelectedChanged {
        /**
         * 回调接口获取tag，内容，对应View
         *
         * @param value        MultiHeaderItemValue
         * @param index        MH index(从0开始)
         * @param fromUserTouch 是否人为触摸切换
         */
        public void onChanged(MultiHeaderItemValue value, int index, boolean fromUserTouch);

    }

    /**
     * Holder for a tab's label and its id; the constructor leaves tag null.
     */
    public static class MultiHeaderItemValue {
        public MultiHeaderItemValue(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public String name;
        public String tag;
        public int id;
    }
}
