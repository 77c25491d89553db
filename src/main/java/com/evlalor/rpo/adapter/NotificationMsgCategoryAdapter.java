/*
 * Renders one row per notification category with its title, a detail line, a date, a type icon and
 * an unread badge. The unread count drives two things: whether the detail line shows a fixed red
 * notice or the category's own grey description, and how the badge is drawn. Views are reused
 * through a ViewHolder stored in each row's tag.
 */
package com.evlalor.rpo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.rpo.R;
import com.evlalor.rpo.adapter.base.MBaseAdapter;
import com.evlalor.rpo.domain.NotificationMsgCategory;

import java.util.List;

public class NotificationMsgCategoryAdapter extends MBaseAdapter<NotificationMsgCategory>{

	public NotificationMsgCategoryAdapter(Activity context, List<NotificationMsgCategory> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_message_type_item, null);
			viewHolder.mMessageIcon = (ImageView) convertView.findViewById(R.id.mMessageIcon);
			viewHolder.mMessageTypeName = (TextView) convertView.findViewById(R.id.mMessageTypeName);
			viewHolder.mMessageDetail = (TextView) convertView.findViewById(R.id.mMessageDetail);
			viewHolder.mPushTime = (TextView) convertView.findViewById(R.id.mPushTime);
			viewHolder.mMessageUnreadCount = (TextView) convertView.findViewById(R.id.mMessageUnReadCount);
			
			convertView.setTag(viewHolder);
		}
		
		viewHolder = (ViewHolder) convertView.getTag();
		
		NotificationMsgCategory category = (NotificationMsgCategory) getItem(position);
		
		viewHolder.mMessageTypeName.setText(category.title);
		
		
		// Any unread message replaces the description with a fixed literal notice in red; a zero
		// or negative count shows the description in grey.
		if(category.count > 0){
			viewHolder.mMessageDetail.setText("\u6709\u65b0\u6d88\u606f");
			viewHolder.mMessageDetail.setTextColor(mContext.getResources().getColor(R.color.red));
		}else{
			viewHolder.mMessageDetail.setText(category.description);
			viewHolder.mMessageDetail.setTextColor(mContext.getResources().getColor(R.color.tab3_grey_color));
		}
		
		viewHolder.mPushTime.setText(category.business_date);
				
		// Four message types have icons; any other type sets no image, so the view keeps whatever
		// it last showed.
		if(category.message_type == NotificationMsgCategory.SYSTEM_NOTICE_TYPE) {
			viewHolder.mMessageIcon.setImageResource(R.drawable.job_notice_icon); 
		}else if(category.message_type == NotificationMsgCategory.OPERATIONS_NOTICE_TYPE) {
			viewHolder.mMessageIcon.setImageResource(R.drawable.operations_notice_icon);
		} else if (category.message_type == NotificationMsgCategory.USER_PREFERENCE_LIST_NOTICE_TYPE) {
			viewHolder.mMessageIcon.setImageResource(R.drawable.user_preference_notice_icon);
		} else if (category.message_type == NotificationMsgCategory.NEAR_PART_TIME_TYPE) {
			viewHolder.mMessageIcon.setImageResource(R.drawable.near_part_time);
		}
		
		// Counts 1 to 98 show the number on the first badge background, e.g. 5 shows 5. From 99 up
		// the badge is shown with no text on the second background. Zero or less hides it with
		// INVISIBLE, which keeps its space in the layout.
		if (category.count > 0 && category.count < 99) {
			viewHolder.mMessageUnreadCount.setBackgroundResource(R.drawable.notice_unread_count_icon1);
			
			viewHolder.mMessageUnreadCount.setVisibility(View.VISIBLE);			
			viewHolder.mMessageUnreadCount.setText(Integer.toString(category.count));
		} else if (category.count >= 99) {
			viewHolder.mMessageUnreadCount.setVisibility(View.VISIBLE);
			viewHolder.mMessageUnreadCount.setText("");
			viewHolder.mMessageUnreadCount.setBackgroundResource(R.drawable.notice_unread_count_icon2);
		} else {
			viewHolder.mMessageUnreadCount.setText("");
			viewHolder.mMessageUnreadCount.setVisibility(View.INVISIBLE);
		}
			
		return convertView;
	}
	
	class ViewHolder { 
		public ImageView mMessageIcon;
		public TextView mMessageTypeName;
		public TextView mMessageDetail;
		public TextView mPushTime;
		public TextView mMessageUnreadCount;
	}
}
