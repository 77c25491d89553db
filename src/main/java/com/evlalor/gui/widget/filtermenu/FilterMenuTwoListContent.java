/*
 * A filter drop-down panel with a parent list on the left and a child list on the right. The
 * adapters are stored as well as set, so restoreScrollPosition can read each one's selected row.
 */
package com.evlalor.gui.widget.filtermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlalor.gui.R;
import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;

/**
 * 筛选下拉内容：左边父列表，右边子列表
 */
public class FilterMenuTwoListContent extends LinearLayout {
	private ListView mParentListView;
	private ListView mChildrenListView;
	private MFilterBaseAdapter mParentAdapter;
	private MFilterBaseAdapter mChildrenAdapter;

	public FilterMenuTwoListContent(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.filter_menutwo_listview, this);
		mParentListView = (ListView) findViewById(R.id.parent_listview);
		mChildrenListView = (ListView) findViewById(R.id.children_listview);
	}

	public void setParentAdapter(MFilterBaseAdapter adapter) {
		mParentAdapter = adapter;
		mParentListView.setAdapter(adapter);
	}

	public void setChildrenAdapter(MFilterBaseAdapter adapter) {
		mChildrenAdapter = adapter;
		mChildrenListView.setAdapter(adapter);
	}

	/**
	 * Scrolls both lists back to their pressed rows.
	 */
	public void restoreScrollPosition() {
		// Either adapter may be unset, and a negative selected position means no row is chosen; in
		// both cases that list is left where it is.
		if (mParentAdapter != null && mParentAdapter.getSelectedPosition() >= 0) {
			// setSelection brings the chosen row to the top of the list.
			mParentListView.setSelection(mParentAdapter.getSelectedPosition());
		}
		if (mChildrenAdapter != null && mChildrenAdapter.getSelectedPosition() >= 0) {
			mChildrenListView.setSelection(mChildrenAdapter.getSelectedPosition());
		}
	}
}
