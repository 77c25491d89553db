package com.evlalor.rpo.adapter.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只需实现 getView
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

	protected List<T> datas = new ArrayList<T>();

	protected Activity mContext;

	protected LayoutInflater mInflater;

	public MBaseAdapter(Activity context, List<T> list) {
		this.mContext = context;
		if (list != null)
			this.datas = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getDatas() {
		return datas;
	}

	public void setDatas(List<T> list) {
		this.datas = list != null ? list : new ArrayList<T>();
		notifyDataSetChanged();
	}
}
