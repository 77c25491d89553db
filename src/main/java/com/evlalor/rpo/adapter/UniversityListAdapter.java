/*
 * Lists universities by name, one text view per row, reusing views through a ViewHolder stored in
 * each row's tag.
 */
package com.evlalor.rpo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlalor.rpo.R;
import com.evlalor.rpo.adapter.base.MBaseAdapter;
import com.evlalor.rpo.domain.University;

import java.util.List;

public class UniversityListAdapter extends MBaseAdapter<University>{

	public UniversityListAdapter(Activity context, List<University> datas) {
		super(context, datas);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on each call but kept only when a row is inflated; otherwise the
		// holder from the tag replaces it.
		ViewHolder viewHolder = new ViewHolder();
		
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_university_item, null);
			viewHolder.universityName = (TextView) convertView.findViewById(R.id.university_name);
			convertView.setTag(viewHolder);
		}
		
		viewHolder = (ViewHolder) convertView.getTag();
		
		University university = (University) getItem(position);	
		
		viewHolder.universityName.setText(university.name);
				
		return convertView;
	}
	
	public class ViewHolder {
		public TextView universityName;
	}
}
