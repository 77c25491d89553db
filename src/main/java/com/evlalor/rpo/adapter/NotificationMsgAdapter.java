/*
 * Shows notification messages as rows of title, push time and content, reusing recycled views
 * through a ViewHolder kept in each view's tag.
 */
package com.evlalor.rpo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlalor.rpo.R;
import com.evlalor.rpo.adapter.base.MBaseAdapter;
import com.evlalor.rpo.domain.NotificationMsg;

import java.util.List;

public class NotificationMsgAdapter extends MBaseAdapter<NotificationMsg>{

	public NotificationMsgAdapter(Activity context, List<NotificationMsg> datas) {
		super(context, datas);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Used only when a row is inflated; the holder is then always read back from the tag, so
		// its fields belong to convertView.
		ViewHolder viewHolder = new ViewHolder();
		
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_message_item, null);
			viewHolder.mMessageTitle = (TextView) convertView.findViewById(R.id.mMessageTitle);
			viewHolder.mMessageTime = (TextView) convertView.findViewById(R.id.mMessageTime);
			viewHolder.mMessageContext = (TextView) convertView.findViewById(R.id.mMessageContext);
			convertView.setTag(viewHolder);
		}
		
		viewHolder = (ViewHolder) convertView.getTag();
		
		NotificationMsg message = (NotificationMsg) getItem(position);	
		
		// All three fields are rewritten on every bind, so no text survives from a recycled row.
		viewHolder.mMessageTitle.setText(message.title);
		viewHolder.mMessageTime.setText(message.push_time);
		viewHolder.mMessageContext.setText(message.content);
		
		return convertView;
	}
	
	class ViewHolder {
		public TextView mMessageTitle;
		public TextView mMessageTime;
		public TextView mMessageContext;
	}
}
