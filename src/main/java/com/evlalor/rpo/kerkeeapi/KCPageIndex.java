/*
 * Connects the H5 home page, exposed to JavaScript as indexPage, to the native Tab1Fragment. Each
 * bridge call first finds the fragment through getTab1Fragment, which looks it up on the hosting
 * MainTabActivity by the web view's original URL, and does nothing if none is found. Calls then
 * pass a refresh mode or an opacity height to the fragment, or return the fragment's options JSON
 * to the page's callback.
 */
package com.evlalor.rpo.kerkeeapi;

import android.text.TextUtils;

import com.evlalor.framework.kerkeeapi.KCPage;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.activity.tab.Tab1Fragment;
import com.evlalor.rpo.utils.DLog;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class KCPageIndex extends KCPage
{
	public static final String TAG = "KCPageIndex";

	public KCPageIndex()
	{

	}


	/**
	 * indexPage.refreshPage({
	 * type:"1"}, ''
	 * );
	 * type:为空或1时为true，其他数字为false
	 */
	@Override
	public void refreshPage(final KCWebView aWebView, KCArgList aArgList)
	{
		DLog.d("Tab1Fragment", "[H5]h5调用刷新页面refreshPage");
		Tab1Fragment tab1Fragment = getTab1Fragment(aWebView);
		if(tab1Fragment != null){
			String type = aArgList.getString("type");
			// An empty or missing type means a local refresh. "1" keeps it, any other integer such
			// as "2" turns it off, and a non-numeric value like "abc" is logged and leaves it
			// true.
			boolean isLocalRefresh = true;
			if(!TextUtils.isEmpty(type)){
				try{
					int refreshType = Integer.parseInt(type);
					switch (refreshType){
						case 1:
							isLocalRefresh = true;
							break;
						default:
							isLocalRefresh = false;
							break;
					}
				}catch (NumberFormatException e){
					DLog.e(TAG,e);
				}
			}
			tab1Fragment.refreshPage(isLocalRefresh);
		}
	}

	/**
	 * 设置筛选框距离顶部的高度
	 * indexPage.setFilterMenu({
	 * height:0,
	 * opacityHeight:0
	 * }, '');
	 */
	public static void setFilterMenu(final KCWebView aWebView, KCArgList aArgList)
	{
		Tab1Fragment tab1Fragment = getTab1Fragment(aWebView);
		if(tab1Fragment != null){
			int height = 0;
			int opacityHeight = 0;
			// If either getInt throws, both values fall back to 0, so a valid height paired with a
			// bad opacityHeight still ends as 0 and 0.
			try{
				height = aArgList.getInt("height");
				opacityHeight = aArgList.getInt("opacityHeight");
			}catch(NumberFormatException e){
				height = 0;
				opacityHeight = 0;
				DLog.e(TAG,e);
			}
			tab1Fragment.setOpacityHeight(opacityHeight);
			DLog.d("Tab1Fragment", "[H5]h5调用筛选框距离顶部:" + height + " pixel" + " opacityHeight:" + opacityHeight + " pixel");
		}
	}

	/**
	 * 筛选框点击
	 * indexPage.clickFilterMenu({index:0} ,''
	 * );
	 */
	public static void clickFilterMenu(final KCWebView aWebView, KCArgList aArgList)
	{
		Tab1Fragment tab1Fragment = getTab1Fragment(aWebView);
		if(tab1Fragment != null){
			int index = 0;
			try{
				index = aArgList.getInt("index");
			}catch(NumberFormatException e){
				DLog.e(TAG,e);
			}
			DLog.d("Tab1Fragment", "[H5]h5调用筛选框点击clickFilterMenu index="+index);
		}
	}


	/**
	 * 列表从网络更新完成
	 * indexPage.listDataLoadFinished()
	 */
	public static void listDataLoadFinished(final KCWebView aWebView, KCArgList aArgList)
	{
		DLog.d("Tab1Fragment", "[H5]h5调用列表更新完成listDataLoadFinished");
		getTab1Fragment(aWebView);
	}


	/**
	 * Returns null for a null web view. Otherwise the context is cast to MainTabActivity and the
	 * fragment found for the URL is cast to Tab1Fragment, so both casts need that kind of host.
	 */
	private static Tab1Fragment getTab1Fragment(KCWebView aWebView){
		Tab1Fragment fragment = null;
		if (aWebView != null){
			String url = aWebView.getOriginalUrl();
			MainTabActivity activity = (MainTabActivity) aWebView.getContext();
			fragment = (Tab1Fragment) activity.getCurrentFragment(url);
		}
		return fragment;
	}

	/**
	 * indexPage.getOptions(
	 * 	{},
	 * 	'callbackId235058'
	 * )
	 */
	@Override
	public void getOptions(final KCWebView aWebView, KCArgList aArgList)
	{
		DLog.d("Tab1Fragment", "[H5]首页获取数据getOptions");
		Tab1Fragment tab1Fragment = getTab1Fragment(aWebView);
		if(tab1Fragment != null){
			String callbackId = aArgList.getString("callbackId");
			JSONObject jsonObject = null;
			try{
				// Options that are non-empty and parse are sent back, and the method returns.
				// Empty options or a parse failure fall through to a callback with null, so the
				// page's callback is still invoked.
				if(!TextUtils.isEmpty(tab1Fragment.getOptionsJson())){
					DLog.d("Tab1Fragment", "[H5]" + tab1Fragment.getOptionsJson());
					jsonObject = new JSONObject(tab1Fragment.getOptionsJson());
					KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
					return ;
				}
			}catch(JSONException e){
				DLog.e(TAG, e);
			}
			KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
		}
	}

	@Override
	public String getJSObjectName()
	{
		return "indexPage";
	}

}
