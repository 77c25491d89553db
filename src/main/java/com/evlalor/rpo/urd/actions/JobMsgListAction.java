/*
 * Opens the system message-list H5 page in NativeH5Activity for logged-in users and redirects
 * everyone else to Login. For logged-in users it records /rpo/message/zyxm. onBuildIntent appends
 * any messageType URD parameter to the extraLoadUrl extra and writes the result back.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;
import android.text.TextUtils;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;
import com.cyvarex.kerkeeplus.urd.KCUrdMetaData;
import com.cyvarex.kernet.uri.KCNameValuePair;

public class JobMsgListAction extends KCBaseUrdAction<NativeH5Activity>
{
	
	@Override
	public String defaultH5Path()
	{
		return "/msg-sys-list.html";
	}
	
	@Override
	protected boolean shouldRedirect(KCUrdMetaData urdMeta)
	{
		boolean shouldRedirect = true;
		
		UCenterService uc = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
		
		if (!uc.isLogin())
		{
			urdMeta.loadRedirectUrdString("doumirpo://Login");
		}
		else
		{
			LogHelper.addPV("/rpo/message/zyxm");
			shouldRedirect = super.shouldRedirect(urdMeta);
		}
		return shouldRedirect;
	}
	
	@Override
	protected void onBuildIntent(Intent intent) {
		intent.putExtra("hasAddPV", true);
		String url = intent.getStringExtra("extraLoadUrl");
		String messageType = null;
		for (KCNameValuePair p : kcUrdMetaData.getParams())
		{
			// The key is matched without regard to case, and the last match wins.
			if(p.mKey.equalsIgnoreCase("messageType"))
			{
				messageType = "messageType="+p.mValue;
			}
		}
		if (!TextUtils.isEmpty(messageType))
		{
			// For example, "a.html" with messageType 2 becomes "a.html?messageType=2", while
			// "a.html?x=1" becomes "a.html?x=1&messageType=2".
			if (url.contains("?"))
			{
				url+="&"+messageType;
			}
			else
			{
				url+="?"+messageType;
			}
		}
		intent.putExtra("extraLoadUrl", url);
	}
}
