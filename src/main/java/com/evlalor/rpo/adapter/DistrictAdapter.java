/*
 * Binds districts into a single-choice filter menu column whose children are each district's
 * street list. getView highlights the row at the base class's selection index and, on click,
 * records whether the district has streets before passing it to the registered item listener. The
 * remaining overrides answer the filter menu's questions about column layout, choice mode,
 * visibility, and the text and data for a position.
 */
package com.evlalor.rpo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;
import com.evlalor.rpo.R;
import com.evlalor.rpo.domain.District;
import com.evlalor.rpo.domain.Street;

import java.util.ArrayList;
import java.util.List;

public class DistrictAdapter extends MFilterBaseAdapter<District> {

	public DistrictAdapter(Activity context, List<District> datas, int normalBg, int pressBg) {
		super(context, datas);
		initParams(normalBg, pressBg);
	}

	@Override
	public List<Street> getChildren(int position) {
		// Returns the district's own street list, which may be null; no copy is made.
		return datas.get(position).streets;
	}

	/**
	 * Builds a new list holding the first district's streets, so adding or removing entries leaves
	 * the district untouched while the Street objects themselves are shared. Returns an empty list
	 * when there are no districts or the first one has no streets.
	 */
	public List<Street> copyFirstChild() {
		List<Street> streets = new ArrayList<Street>();
		if (datas != null && datas.size() > 0) {
			List<Street> firstChildren = datas.get(0).streets;
			if (firstChildren != null) {
				for (Street street : firstChildren) {
					streets.add(street);
				}
			}
		}
		return streets;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final View view;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.filter_menu_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mFilterMenuListItem = (LinearLayout) convertView.findViewById(R.id.mFilterMenuListItem);
			viewHolder.mFilterItemName = (TextView) convertView.findViewById(R.id.mFilterItemName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mFilterItemName.setText(((District) getItem(position)).name);
		// The selected row uses the fixed selected colour; every other row is reset to normalBg,
		// so a recycled view loses an old highlight.
		if (position == selection) {
			viewHolder.mFilterMenuListItem.setBackgroundColor(mContext.getResources().getColor(R.color.selected));
			viewHolder.mFilterItemName.setSelected(true);
		} else {
			viewHolder.mFilterMenuListItem.setBackgroundResource(normalBg);
			viewHolder.mFilterItemName.setSelected(false);
		}
		view = convertView;
		viewHolder.mFilterMenuListItem.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListenerAdapterView != null) {
					// A null street list marks the district as having no streets, while an empty
					// list still counts as having streets. The flag is set only when a listener is
					// registered.
					if (getChildren(position) == null) {
						((District) getItem(position)).haveStreet = false;
					} else {
						((District) getItem(position)).haveStreet = true;
					}
					mOnItemClickListenerAdapterView.onItemClick(view, position, (District) getItem(position));
				}
			}
		});
		return view;
	}

	class ViewHolder {
		LinearLayout mFilterMenuListItem;
		TextView mFilterItemName;
	}

	@Override
	public int getColumnType() {
		return MULTI_COLUMN;
	}

	@Override
	public int getChoiceType() {
		return SINGLE_CHOICE;
	}

	@Override
	public boolean isShow() {
		return true;
	}

	@Override
	public String getText(int position) {
		String text = "";
		Object obj = getItem(position);
		// Falls back to an empty string when the item is null or not a District.
		if ((obj != null) && (obj instanceof District)) {
			District district = (District) obj;
			text = district.name;
		}
		return text;
	}

	@Override
	public Object getSelectedData(int position) {
		return getItem(position);
	}

}
