/*
 * Lets the H5 search page (searchPage) read the keyword held by the hosting search screen.
 */
package com.evlalor.rpo.kerkeeapi;

import com.evlalor.framework.kerkeeapi.KCPage;
import com.evlalor.rpo.activity.common.SearchActivity;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

import java.util.HashMap;

import org.json.JSONObject;

public class KCPageSearch	extends KCPage
{

	@Override
	public void getOptions(final KCWebView aWebView, KCArgList aArgList)
	{
	}
	
	@Override
	public String getJSObjectName()
	{
		return "searchPage";
	}

	/**
	 * 获取searchKey
	 */
	public void searchKey(final KCWebView aWebView,KCArgList aArgList){
		// The web view's context must be a SearchActivity. Its searchContent field is returned to
		// the page's callback as {searchKey: value}.
		String callbackId = aArgList.getString("callbackId");
		SearchActivity searchActivity=(SearchActivity) aWebView.getContext();
		String searchKeyStr=searchActivity.searchContent;

		HashMap<String,String> ht = new HashMap<String, String>();
		ht.put("searchKey", searchKeyStr);
		KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(ht));
	}

}
