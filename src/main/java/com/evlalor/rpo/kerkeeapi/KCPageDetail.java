package com.evlalor.rpo.kerkeeapi;

import com.evlalor.framework.kerkeeapi.KCPage;
import com.evlalor.rpo.activity.common.FastApplyActivity;
import com.evlalor.rpo.utils.DLog;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: KCPageDetail
 * @Description: 职业详情页面接口操作
 */
public class KCPageDetail extends KCPage
{

	private static final String TAG = "KCApiDetail";

	public KCPageDetail(){
	}

	@Override
	public String getJSObjectName(){
		// H5 reaches this object as "detailPage", so calls look like detailPage.submit.
		return "detailPage";
	}

	/**
	 * detailPage.getOptions({}, 'callbackId527855');
	 * @param aWebView
	 * @param aArgList Parameters  null		
	 */
	@Override
	public void getOptions(final KCWebView aWebView, KCArgList aArgList)
	{
	}

	/**
	 * Obtain the company entity information
	 * @param aWebView
	 * @param aArgList Parameters  null	
	 */
	public static void getCompanyData(KCWebView aWebView, KCArgList aArgList){

	}

	/**
	 * Obtain the pre-selection Data
	 * @param aWebView
	 * @param aArgList Parameters  null	
	 */
	public static void getJobType(KCWebView aWebView, KCArgList aArgList){

	}


	/**
	 * click submit button. Submit user selection data
	 * @param aWebView
	 * @param aArgList Parameters  {data:json string}	
	 */
	public static void submit(KCWebView aWebView, KCArgList aArgList){
		// This works only when the web view is hosted by FastApplyActivity. In any other host the
		// call does nothing and sends no reply.
		if (aWebView.getContext() != null && aWebView.getContext() instanceof FastApplyActivity){
			FastApplyActivity activity = (FastApplyActivity) aWebView.getContext();
			String input = aArgList.getString("data");
			try{
				// If "data" is malformed, a JSONException is logged and submitForm is not called.
				JSONObject jsonObject = new JSONObject(input);
				activity.submitForm(jsonObject);
				DLog.d(TAG, "user submit in fastApply. data = "+jsonObject.toString());
			}catch (JSONException e){
				DLog.e(TAG, "user submit,but data is null. error = "+e);
			}

		}
	}


	/**
	 * kerkee.get({
	 * func:'detailPage.getLayoutParam',
	 * callback:function(ret){
	 * log(ret)
	 * },
	 * param:{
	 * }
	 * });
	 * Get the Layout Parameters
	 * @param aWebView
	 * @param aArgList Parameters  null	
	 */
	public static void getLayoutParam(KCWebView aWebView, KCArgList aArgList){
		if (aWebView.getContext() != null && aWebView.getContext() instanceof FastApplyActivity){
			FastApplyActivity activity = (FastApplyActivity) aWebView.getContext();
			JSONObject jsonObject = activity.getH5LayoutParam();
			// When the activity has no layout parameters, no callback is sent, so the page's
			// callback never fires.
			if (jsonObject != null){
				String callbackId = aArgList.getString("callbackId");
				KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
			}
		}
	}

}
