/*
 * Serves the H5 preferences page (preferencesPage): it shows a province, city and district
 * selector and records whether the page's preference submission succeeded. The selector tree is a
 * SingleBindArrayList of BindItem nodes, cached on the web view's tag and filled asynchronously
 * from CityService by initProvinceAndCityPicker. showProvinceAndCityPicker opens the selector,
 * binds that list shortly after showing it, and maps the chosen positions back to items for the JS
 * callback. Submission results are stored per user in UCenterDataManger.
 */
package com.evlalor.rpo.kerkeeapi;

import android.text.TextUtils;

import com.evlalor.framework.kerkeeapi.KCApiClientUi;
import com.evlalor.framework.kerkeeapi.KCApiClientUi.BindItem;
import com.evlalor.framework.kerkeeapi.KCPage;
import com.evlalor.gui.widget.popselector.SelectState;
import com.evlalor.gui.widget.popselector.SelectorChanged;
import com.evlalor.gui.widget.popselector.SelectorCreator;
import com.evlalor.gui.widget.popselector.SingleBindArrayList;
import com.evlalor.gui.widget.popselector.SingleBindingSelector;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.domain.District;
import com.evlalor.rpo.domain.Provices;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KCPagePreferences extends KCPage
{

	/**
	 * preferencesPage.getOptions(
	 * {}, 'callbackId527855'
	 * )
	 */
	@Override
	public void getOptions(final KCWebView aWebView, KCArgList aArgList)
	{
	
	}
	
	@Override
	public String getJSObjectName()
	{
		return "preferencesPage";
	}
	
	
	/**
	 * 初始化省市数据
	 */
	public static void initProvinceAndCityPicker(final SingleBindArrayList<BindItem> data)
	{
		int status[] = new int[3];
		status[0] = status[1] = status[2] = 0;
		
		CityService cityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
		
		// On response, the tree is built in a background task from KCTaskExecutor. A null response
		// adds nothing and leaves data empty, so the next showProvinceAndCityPicker call starts a
		// fresh load.
		cityService.getProviceAndCites(new Response.Listener<List<Provices>>() {
			@Override
			public void onResponse(List<Provices> response){

				final List<Provices> finalResponse = response;
				KCTaskExecutor.executeTask(new Runnable() {
					@Override
					public void run()
					{
						
						if (finalResponse != null)
						{
							for(Provices provice: finalResponse)
							{
								// Entries with id 0 are skipped at every level, so they never
								// appear in the selector.
								if(provice.id == 0)
								{
									continue;
								}
								
								final BindItem proviceItem = new BindItem(provice.name, provice.id);
								
								for(City city: provice.citys)
								{
									if(city.id == 0)
									{
										continue;
									}
									final BindItem cityItem = new BindItem(city.name, city.id);
									// Cities are added to the province's own sub-list before the
									// province is posted to data, so each province is added with
									// its cities already attached.
									proviceItem.getSubArrayList().add(cityItem);
									
									// Districts come through a separate listener for each city.
									// Each one is posted to the UI thread before it is appended to
									// that city's sub-list, the same thread that appends provinces
									// to data.
									cityService.getLocalDistricts(city, new Response.Listener<List<District>>() {
										@Override
										public void onResponse(List<District> response)
										{
											if(response != null)
											{
												for(District district: response)
												{
													if(district.id == 0)
													{
														continue;
													}
													final BindItem districtItem = new BindItem(district.name, district.id);
													KCTaskExecutor.scheduleTaskOnUiThread(0L, new Runnable() {
														@Override
														public void run()
														{
															cityItem.getSubArrayList().add(districtItem);
														}
													});
												}
											}
										}
									}, new Response.ErrorListener() {
										
										@Override
										public void onErrorResponse(NetError error)
										{
										}
									});
								}
								// Each province is appended to data by its own zero-delay
								// UI-thread post, so the list bound to the selector grows on the
								// UI thread.
								KCTaskExecutor.scheduleTaskOnUiThread(0L, new Runnable() {
									@Override
									public void run()
									{
										data.add(proviceItem);
									}
								});
							}
						}
					}
				});
			}

		}, null);
		
		
	}
	
	
	/**
	 * 显示地点选择器
	 */
	public static void showProvinceAndCityPicker(final KCWebView aWebView, KCArgList aArgList)
	{
		final SingleBindArrayList<BindItem> mCityPickerData;
		// The tree is cached in the web view tag, so later calls reuse it once it holds data. A tag
		// of any other type is replaced.
		if (aWebView.getTag() != null && aWebView.getTag() instanceof SingleBindArrayList
			&& ((SingleBindArrayList<BindItem>) aWebView.getTag()).size() > 0)
		{
			mCityPickerData = (SingleBindArrayList<BindItem>) aWebView.getTag();
		}else{
			mCityPickerData = new SingleBindArrayList<>();
			initProvinceAndCityPicker(mCityPickerData);
		}
		// The tag is written back in both branches, so a new list replaces a stale or empty one.
		aWebView.setTag(mCityPickerData);
		final String callbackId = aArgList.getString("callbackId");
		final String title = aArgList.getString("title");
		final SingleBindingSelector mCityPicker;
		KCApiClientUi.hideKeyboard(aWebView, aArgList);
		
		mCityPicker = (SingleBindingSelector) SelectorCreator
			.createSelector(aWebView.getContext(), SelectorCreator.SINGLE_BIND_SELECTOR);
		// An empty or missing title falls back to the built-in default title.
		if (!TextUtils.isEmpty(title))
		{
			mCityPicker.setTitle(title);
		} else
		{
			mCityPicker.setTitle("选择偏好区域");
		}
		
		mCityPicker.show(aWebView.getRootView());
		
		mCityPicker.setSelectorOnAllDone(new SingleBindingSelector.SelectorOnAllDone() {
			
			@Override
			public void done(ArrayList<SelectState> data)
			{
				// A non-empty selection answers status 1 with a selected array. Null or empty data
				// answers status 0.
				if (data!=null && data.size()>0)
				{
					JSONObject jsonObject = new JSONObject();
					JSONArray jsonArrary = new JSONArray();
					try
					{
						jsonObject.put("status", 1);
						SingleBindArrayList<BindItem> tmpBindList = mCityPickerData;
						// Each SelectState indexes the current level, and the walk then descends
						// into that item's sub-list. For positions 2, 0, 5 the result holds
						// province 2, its city 0 and that city's district 5. A position past the
						// end of the current level is skipped without descending.
						for(SelectState value: data)
						{
							if(tmpBindList == null || tmpBindList.size() <= value.getSelectedPosition())
							{
								continue;
							}
							BindItem tmp = tmpBindList.get(value.getSelectedPosition());
							tmpBindList = tmpBindList.get(value.getSelectedPosition()).getSubArrayList();
							jsonArrary.put(tmp.toJSONObject());
						}
						// accumulate on a key not yet present stores the array as is, giving
						// {status:1, selected:[...]}. If a put throws, the callback still fires
						// with whatever was built so far.
						jsonObject.accumulate("selected", jsonArrary);
					} catch (JSONException e)
					{
						DLog.e("showCityPicker", e);
					}
					KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
				}else {
					HashMap<String,String> ht = new HashMap<String, String>();
					ht.put("status", "0");
					KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(ht));
				}
			}
		});
		
		mCityPicker.setOnSelectedListener(new SelectorChanged() {
			
			@Override
			public void onSelectedDone(SelectState state)
			{
			}

			@Override
			public void onSelectedChanged(SelectState state)
			{

			}

			@Override
			public void onSelectedCancel()
			{
				// Cancelling the selector also answers status 0, the same shape as an empty
				// selection.
				HashMap<String,String> ht = new HashMap<String, String>();
				ht.put("status", "0");
				KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(ht));
			}
		});
		
	     //选择器显示后延迟绑定数据
		 KCTaskExecutor.scheduleTaskOnUiThread(50L, new Runnable()
	        {      
	            @Override
	            public void run()
	            {
	            	 // The bound list is the same instance that the asynchronous loader keeps
	            	 // appending to, so items that arrive after the bind still go into it.
	            	 mCityPicker.putBindList(mCityPickerData);
	            }
	      });
		
	}
	
	/**
	 * preferencesPage.setPreferencesSuccess({
	 * "isSuccess":1 //1为提交成功，其他为失败
	 * },'');
	 * 
	 * 提交后调用这个函数告知客户端是否提交成功
	 */
	public static void setPreferencesSuccess(final KCWebView aWebView, KCArgList aArgList)
	{
		// Only the exact string "1" marks success; any other value, or none, stores false. The key
		// is the user id followed by job_prefer_audit, so user 42 gives 42job_prefer_audit.
		String isSuccess = aArgList.getString("isSuccess");
		if("1".equals(isSuccess))
		{
			UCenterDataManger.getInstance().setPreferenceSet(UCenterDataManger.getInstance().getUserId() + "job_prefer_audit", true);
		}else
		{
			UCenterDataManger.getInstance().setPreferenceSet(UCenterDataManger.getInstance().getUserId() + "job_prefer_audit", false);
		}
	}
	
	
}
