/*
 * Feeds a list of cities where position 0 shows the located city, position 1 a tips row and every
 * later position a city from the data list. All three row kinds inflate the same item layout and
 * differ only in which of its three containers is visible. City lookups go through a CityService
 * taken from ServiceFactory: getLocationCity fills the first row and getCurrentCity marks the
 * chosen city among the rest. A LocationListener, if one is set, is called each time the first row
 * is bound.
 */
package com.evlalor.rpo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlalor.rpo.R;
import com.evlalor.rpo.adapter.base.MBaseAdapter;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.utils.ServiceFactory;

import java.util.List;

public class CityAdapter extends MBaseAdapter<City>{

	/**
	 * Row kinds returned by getItemViewType; they double as the first two positions, so position 0
	 * is the location row and position 1 the tips row.
	 */
	public static final int VIEW_TYPE_LOCATION = 0;
	public static final int VIEW_TYPE_TIPS = 1;
	public static final int VIEW_TYPE_CITY_DATA = 2;
	/**
	 * Must equal the number of distinct values getItemViewType can return, here 0, 1 and 2,
	 * because the list keeps a separate pool of recycled views for each kind.
	 */
	private int VIEW_TYPE_COUNT = 3;
	private LocationListener mLocationListener;
	private CityService mCityService;
	
	public void setOnLocationListener(LocationListener locationListener){
		mLocationListener = locationListener;
	}
	
	public CityAdapter(Activity context, List<City> datas) {
		super(context, datas);
		mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 1 map to themselves and any later position collapses to the city kind,
		// e.g. position 7 gives 2.
		return position >= VIEW_TYPE_CITY_DATA ? VIEW_TYPE_CITY_DATA : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		// Filled only when a row is inflated; for a recycled row the holder stored in the view's
		// tag is used instead.
		ViewHolder viewHolder = new ViewHolder();
		
		if(viewType == VIEW_TYPE_LOCATION) {
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.adapter_city_item, null);
				viewHolder.mLocationCityName = (TextView) convertView.findViewById(R.id.mLocationCityName);
				viewHolder.mLoading = (ProgressBar) convertView.findViewById(R.id.mLoading);
				viewHolder.mCurrentCityIcon = (ImageView) convertView.findViewById(R.id.mCurrentCityIcon);
				convertView.setTag(viewHolder);
			}
			
			// Every kind shares one layout, so each branch sets the visibility of all three
			// containers itself.
			convertView.findViewById(R.id.mLocationCityContainer).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.mTipsContainer).setVisibility(View.GONE);
			convertView.findViewById(R.id.mCityContainer).setVisibility(View.GONE);
			
			viewHolder = (ViewHolder) convertView.getTag();
			
			// Runs on every bind of this row, receiving the row view, before the city name is
			// filled in.
			if(mLocationListener != null) {
				mLocationListener.onReceiveLocation(position, convertView, parent);
			}
			
			// When the service has no located city, a fixed literal message is shown in place of a
			// name.
			City city = mCityService.getLocationCity();
			
			if(city != null) {
				viewHolder.mLocationCityName.setText(city.name);
			}else {
				viewHolder.mLocationCityName.setText("\u5b9a\u4f4d\u57ce\u5e02\u5931\u8d25");
			}
			
		}else if(viewType == VIEW_TYPE_TIPS) {
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.adapter_city_item, null);
				viewHolder.mLocationCityName = (TextView) convertView.findViewById(R.id.mLocationCityName);
				viewHolder.mCurrentCityIcon = (ImageView) convertView.findViewById(R.id.mCurrentCityIcon);
				convertView.setTag(viewHolder);	
			}
			
			// The tips row only switches containers; its holder fields are stored but never read
			// here.
			convertView.findViewById(R.id.mLocationCityContainer).setVisibility(View.GONE);
			convertView.findViewById(R.id.mTipsContainer).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.mCityContainer).setVisibility(View.GONE);
			
		}else if(viewType == VIEW_TYPE_CITY_DATA) {
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.adapter_city_item, null);
				viewHolder.mCityName = (TextView) convertView.findViewById(R.id.mCityName);
				viewHolder.mCurrentCityIcon = (ImageView) convertView.findViewById(R.id.mCurrentCityIcon);
				convertView.setTag(viewHolder);	
			}
			
			convertView.findViewById(R.id.mLocationCityContainer).setVisibility(View.GONE);
			convertView.findViewById(R.id.mTipsContainer).setVisibility(View.GONE);
			convertView.findViewById(R.id.mCityContainer).setVisibility(View.VISIBLE);
			
			viewHolder = (ViewHolder) convertView.getTag();
			City currentCity = mCityService.getCurrentCity();
			City city = (City) getItem(position);
			
			// The check mark shows only when a current city exists and its id equals this row's
			// id; otherwise it is hidden, which also clears a mark left on a recycled view.
			if(currentCity != null && city.id == currentCity.id){
				viewHolder.mCurrentCityIcon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.mCurrentCityIcon.setVisibility(View.GONE);
			}
			
			viewHolder.mCityName.setText(city.name);
		}
		
		return convertView;
	}	
	
	/**
	 * Each row kind fills only the fields it uses, so the others stay null for that view.
	 */
	public class ViewHolder {
		public TextView mLocationCityName;
		public TextView mCityName;
		public ImageView mCurrentCityIcon;
		public ProgressBar mLoading;
	}

	/**
	 * 定位监听器
	 */
	public interface LocationListener{
		void onReceiveLocation(int position, View convertView, ViewGroup parent);
	}
}
