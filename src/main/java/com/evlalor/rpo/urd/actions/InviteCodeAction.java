/*
 * Opens /invitecode.html in NativeH5Activity for logged-in users. Logged-out users get the Login
 * URD loaded as the redirect target, and the method returns true. For logged-in users it records
 * /rpo/uc/invite before the base redirect logic runs, and onBuildIntent sets hasAddPV true.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;
import com.cyvarex.kerkeeplus.urd.KCUrdMetaData;

public class InviteCodeAction extends KCBaseUrdAction<NativeH5Activity>
{
	private static final String TAG = "InviteCodeAction";
	
	@Override
	public String defaultH5Path()
	{
		return "/invitecode.html";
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
			LogHelper.addPV("/rpo/uc/invite");
			shouldRedirect = super.shouldRedirect(urdMeta);
		}
		return shouldRedirect;
	}
	
	@Override
	protected void onBuildIntent(Intent intent) {
		intent.putExtra("hasAddPV", true);
	}
}
