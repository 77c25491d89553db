/*
 * A filter drop-down panel holding a single list, inflated from a layout into this LinearLayout;
 * callers set its adapter and can ask for the height of one row.
 */
package com.evlalor.gui.widget.filtermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlalor.gui.R;
import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;

/**
 * 筛选下拉内容：单列列表
 */
public class FilterMenuListContent extends LinearLayout {
	private ListView mListView;

	public FilterMenuListContent(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.filter_menu_listview, this);
		mListView = (ListView) findViewById(R.id.lv);
	}

	public void setAdapter(MFilterBaseAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	/**
	 * Height of the first row measured at the list's width, or 0 when the list is empty.
	 */
	public int getAdapterItemHeight() {
		if (mListView.getAdapter() == null || mListView.getAdapter().getCount() == 0) {
			return 0;
		}
		// Builds a fresh row with no recycled view and measures it at the full screen width with
		// unlimited height, giving the row's natural height whether or not the list has been laid
		// out.
		View item = mListView.getAdapter().getView(0, null, mListView);
		item.measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight();
	}
}
