/*
 * Routes the application-list URD to UserListActivity and sends logged-out users to the Login URD
 * instead. For logged-in users it records a page view whose path depends on the entry parameter,
 * then defers to the base redirect logic. onBuildIntent tags the intent with hasAddPV true and
 * FROM_PAGE 1.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;
import android.text.TextUtils;

import com.evlalor.rpo.activity.ucenter.UserListActivity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;
import com.cyvarex.kerkeeplus.urd.KCUrdMetaData;
import com.cyvarex.kernet.uri.KCNameValuePair;

public class ApplyListAction extends KCBaseUrdAction<UserListActivity>
{

	@Override
	public String defaultH5Path()
	{
		return "";
	}
	
	@Override
	protected boolean shouldRedirect(KCUrdMetaData urdMeta)
	{
		boolean shouldRedirect = true;
		
		UCenterService uc = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
		if (!uc.isLogin())
		{
			// A logged-out user gets Login loaded as the redirect target, and the method returns
			// true without reaching the base logic.
			urdMeta.loadRedirectUrdString("doumirpo://Login");
		}
		else
		{
			String entry = "";
			if(urdMeta.getParams() != null && urdMeta.getParams().size() > 0)
			{
				for(KCNameValuePair valuePair : urdMeta.getParams())
				{
					// If "entry" appears more than once, the last value wins.
					if(valuePair.mKey.equals("entry"))
					{
						
						entry = valuePair.mValue;
					}
				}
			}
			
			// The single quotes are part of the compared text, so only the value 'tsyfk' with its
			// quotes records the complaint-list page view.
			if(!TextUtils.isEmpty(entry) && entry.equals("'tsyfk'"))
			{
				LogHelper.addPV("/rpo/jz_complain/list");
			}
			else
			{
				LogHelper.addPV("/rpo/my/apply");
			}
			
			shouldRedirect = super.shouldRedirect(urdMeta);
		}
		return shouldRedirect;
	}
	
	@Override
	protected void onBuildIntent(Intent intent) {
		intent.putExtra("hasAddPV", true);
		intent.putExtra("FROM_PAGE", 1);
	}
	
}
