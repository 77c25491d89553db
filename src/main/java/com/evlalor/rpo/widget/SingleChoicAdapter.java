/*
 * Binds a list of any type to rows that show String.valueOf of each item beside a CheckBox, with
 * the selection held as a single index. A row click stores its position and calls
 * notifyDataSetChanged, so every visible row rebinds and only the row at the stored index stays
 * checked.
 */
package com.evlalor.rpo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evlalor.rpo.R;

import java.util.List;

/**
 * 单选列表适配器：点击一行即选中该行，其余行取消选中。
 * checkBoxResId 为勾选框的按钮图(0 则用布局中的默认图)。
 */
public class SingleChoicAdapter<T> extends BaseAdapter {

	private Context mContext;
	private List<T> mList;
	private int mCheckBoxResId;
	/**
	 * Starts at 0, so the first row shows as checked before any click.
	 */
	private int mSelectItem;

	public SingleChoicAdapter(Context context, List<T> list, int checkBoxResId) {
		mContext = context;
		mList = list;
		mCheckBoxResId = checkBoxResId;
	}

	public void setCheckBoxResource(int resId) {
		mCheckBoxResId = resId;
		notifyDataSetChanged();
	}

	public int getSelectItem() {
		return mSelectItem;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Each row is inflated once, and its views are cached in a ViewHolder tag so recycled
			// rows skip findViewById.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_single_choice_item, null);
			viewHolder = new ViewHolder();
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.tvItemName);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.itemName.setText(String.valueOf(mList.get(position)));
		if (mCheckBoxResId != 0) {
			viewHolder.checkBox.setButtonDrawable(mCheckBoxResId);
		}
		viewHolder.checkBox.setChecked(position == mSelectItem);
		// Set again on every bind, because a recycled row can stand at a different position from
		// the one its old listener captured.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mSelectItem = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView itemName;
		CheckBox checkBox;
	}
}
