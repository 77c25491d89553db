/*
 * Opens /jobsummary.html in NativeH5Activity only for logged-in users. Otherwise shouldRedirect
 * loads the Login URD as the redirect target and returns true without calling the base logic.
 */
package com.evlalor.rpo.urd.actions;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;
import com.cyvarex.kerkeeplus.urd.KCUrdMetaData;

public class JobSummaryAction extends KCBaseUrdAction<NativeH5Activity>
{
	private static final String TAG = "JobSummaryAction";
	
	@Override
	public String defaultH5Path()
	{
		return "/jobsummary.html";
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
			shouldRedirect = super.shouldRedirect(urdMeta);
		}
		return shouldRedirect;
	}
	
}
