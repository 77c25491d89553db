/*
 * Maps the fast-apply URD to FastApplyActivity with /rapidly-apply.html as its default H5 page,
 * and records the /rpo/fast_apply page view when the intent is built.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;

import com.evlalor.rpo.activity.common.FastApplyActivity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;
import com.cyvarex.kernet.uri.KCNameValuePair;

import java.util.List;

public class FastApplyAction extends KCBaseUrdAction<FastApplyActivity>
{
	public static final int REQUEST_CODE_FASTAPPLY = 10000;
	public static final String IGNORE_REFRESH = "IGNORE_REFRESH";
	
    @Override
    public boolean accept(String action, String path, List<KCNameValuePair> params) {
    	// Sets the inherited requestCode to 10000 on every accept call, before the base class
    	// processes the URD.
    	requestCode = REQUEST_CODE_FASTAPPLY;
    	return super.accept(action, path, params);
    }
	
	@Override
	public String defaultH5Path()
	{
		return "/rapidly-apply.html";
	}
	
	@Override
	protected void onBuildIntent(Intent intent) {
		LogHelper.addPV("/rpo/fast_apply");
	}

}
