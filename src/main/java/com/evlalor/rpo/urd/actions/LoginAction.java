/*
 * Routes the login URD to LogInActivity with /login.html as its default page. Each time the intent
 * is built it records /rpo/login/index and sets hasAddPV true.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;

import com.evlalor.rpo.activity.ucenter.LogInActivity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

/**
 * 
 * 功能：登录
 * 
 */
public class LoginAction extends KCBaseUrdAction<LogInActivity>
{
	public static final int LOGIN_REQUEST = 10001;
	
	@Override
	public String defaultH5Path()
	{
		return "/login.html";
	}

	@Override
	protected void onBuildIntent(Intent intent) {
		intent.putExtra("hasAddPV", true);
		LogHelper.addPV("/rpo/login/index");
	}
}
