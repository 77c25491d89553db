/*
 * Registers an H5 bridge page object named favoritePage that has no methods of its own, and its
 * getOptions override does nothing.
 */
package com.evlalor.rpo.kerkeeapi;

import com.evlalor.framework.kerkeeapi.KCPage;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.webview.KCWebView;

public class KCPageFavorite extends KCPage
{
	public static final String TAG = "KCPageFavorite";


	@Override
	public void getOptions(final KCWebView aWebView, KCArgList aArgList)
	{
	}

	@Override
	public String getJSObjectName(){
		return "favoritePage";
	}

}
