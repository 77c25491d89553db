/*
 * Renders job postings as list rows, each showing title, area, salary with its unit, date range,
 * apply status and a remote thumbnail. getView inflates views and caches them in a ViewHolder,
 * fills the text fields from the Job, picks the status background in bindJobStatus, then asks
 * KCImageMgr for the image, which is loaded asynchronously into the row. The image view's tag
 * carries the requested URL so that a late result can be matched to the row it was meant for.
 */
package com.evlalor.rpo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.framework.net.KCError;
import com.evlalor.framework.net.KCImageMgr;
import com.evlalor.framework.net.KCListener;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.R;
import com.evlalor.rpo.adapter.base.MBaseAdapter;
import com.evlalor.rpo.domain.Job;

import java.util.HashMap;
import java.util.List;

public class JobAdapter extends MBaseAdapter<Job>{
	
	private int VIEW_TYPE_COUNT = 1;
	
	public JobAdapter(Activity context, List<Job> datas) {
		super(context, datas);
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return position >= 2 ? 2 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		
		if(convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_job_item, null);
			viewHolder.jobImage = (ImageView) convertView.findViewById(R.id.jobImage);
			viewHolder.jobStatusBG = (ImageView) convertView.findViewById(R.id.jobStatusBG);
			viewHolder.jobTitle = (TextView) convertView.findViewById(R.id.jobTitle);
			viewHolder.jobLocation = (TextView) convertView.findViewById(R.id.jobLocation);
			viewHolder.salary = (TextView) convertView.findViewById(R.id.salary);
			viewHolder.jobTime = (TextView) convertView.findViewById(R.id.jobTime);
			viewHolder.jobSalaryType = (TextView) convertView.findViewById(R.id.jobSalaryType);
			viewHolder.jobStatus = (TextView) convertView.findViewById(R.id.jobStatus);
			
			convertView.setTag(viewHolder);	
		}
		
		// Final so that the image callback can still reach the row's views after getView returns.
		final ViewHolder temp;
		temp = (ViewHolder) convertView.getTag();
		Job job = (Job) getItem(position);
		
		temp.jobTitle.setText(job.getTitle());
		temp.jobLocation.setText(job.getPostArea());
		temp.salary.setText(String.valueOf(job.getSalary()));
		// Salary and its unit sit in two views, and the unit gets a leading slash, e.g. unit text
		// day shows as /day.
		temp.jobSalaryType.setText("/"+job.getSalaryTypeStr());
		// Start and end dates are joined with a tilde into one line.
		temp.jobTime.setText(job.getDateStartStr() +"~"+ job.getDateEndStr());
		
		bindJobStatus(temp, job);
		temp.jobStatus.setText(job.getApplyStatusStr());
		// The image manager is obtained on every bind, using the application's shared cache pool.
		KCImageMgr mImageRequest = KCImageMgr.getKCImageMgr(mContext, JZApplication.cachePool);
		mImageRequest.setHeaders(new HashMap<>());
		final String imageUrl = job.getImage();
		// Clearing the bitmap first stops a recycled row from showing the previous job's picture
		// while the new one loads; the tag records which URL this bind asked for.
		temp.jobImage.setImageBitmap(null);
		temp.jobImage.setTag(imageUrl);
		mImageRequest.getKCBitmap(imageUrl, new KCListener.ImageListener<Bitmap>() {
			
			@Override
			public void onRequestError(String url, KCError error) {
			}
			
			@Override
			public void onPrepare(String url) {
			}
			
			@Override
			public void onDataReturned(String url, Bitmap t) {
				// On a null bitmap or a request error the image view stays empty. A result for
				// a row that has since been rebound to another job is ignored.
				if (t != null && temp.jobImage.getTag() == imageUrl) {
					temp.jobImage.setImageBitmap(t);
				}
			}
		}, 100, 100);
	
		return convertView;
	}
	
	private void bindJobStatus(ViewHolder viewHolder, Job job){
		// Apply status -2 selects the ended-job background; any other value, unknown ones
		// included, gets the normal background.
		switch (job.getApplyStatus()) {
			case -2:
				viewHolder.jobStatusBG.setBackgroundResource(R.drawable.job_end_status);
				break;
				
			default:
				viewHolder.jobStatusBG.setBackgroundResource(R.drawable.job_status);
				break;
		}
	}
	
	public class ViewHolder {
		public ImageView jobImage;
		public ImageView jobStatusBG;
		public TextView jobTitle;
		public TextView jobLocation;
		public TextView salary;
		public TextView jobTime;						
		public TextView jobSalaryType;						
		public TextView jobStatus;						
	}
}
