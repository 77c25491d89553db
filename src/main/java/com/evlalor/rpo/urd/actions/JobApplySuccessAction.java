/*
 * Routes the apply-success URD to JobApplySuccessActivity with /apply-success.html as its default
 * H5 page, and records the /rpo/apply/success page view whenever the intent is built.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;

import com.evlalor.rpo.activity.ucenter.JobApplySuccessActivity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

/**
 * 
 * 功能： 简历投递成功浮层
 * 
 */
public class JobApplySuccessAction extends KCBaseUrdAction<JobApplySuccessActivity>
{
	
	@Override
	public String defaultH5Path()
	{
		return "/apply-success.html";
	}
	
	@Override
	protected void onBuildIntent(Intent intent)
	{
		LogHelper.addPV("/rpo/apply/success");
	}

}
