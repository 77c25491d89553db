/*
 * A filter drop-down panel with a multi-choice list above reset and finish buttons; the owner
 * supplies the list adapter and both button listeners.
 */
package com.evlalor.gui.widget.filtermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlalor.gui.R;
import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;

/**
 * 筛选下拉内容：多选列表，底部为重置和完成按钮
 */
public class FilterMenuMultiChoiceListContent extends LinearLayout {
	private ListView mListView;

	public FilterMenuMultiChoiceListContent(Context context) {
		super(context);
		// Set before inflating so the layout's children stack vertically.
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.filter_menu_multi_choice_listview, this);
		mListView = (ListView) findViewById(R.id.lv);
	}

	public void setAdapter(MFilterBaseAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	/**
	 * Each call replaces the button's previous listener.
	 */
	public void setOnResetClickListener(OnClickListener listener) {
		findViewById(R.id.mResetBtn).setOnClickListener(listener);
	}

	public void setOnFinishClickListener(OnClickListener listener) {
		findViewById(R.id.mFinishBtn).setOnClickListener(listener);
	}
}
