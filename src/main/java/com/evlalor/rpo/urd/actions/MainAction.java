/*
 * Sends the main-tab URD to MainTabActivity. If that activity already exists, the action runs
 * immediately; otherwise LaunchActivity is started in a new task, with the full URD string in the
 * launchUrd extra. shouldRedirect returns true in both cases.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;

import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.activity.common.LaunchActivity;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;
import com.cyvarex.kerkeeplus.urd.KCUrdMetaData;

public class MainAction extends KCBaseUrdAction<MainTabActivity>
{
	@Override
	public String defaultH5Path()
	{
		return "";
	}
	
	@Override
	protected boolean shouldRedirect(KCUrdMetaData urdMeta)
	{
		if (MainTabActivity.isCreated())
		{
			execAction();
		}
		else
		{
			Intent intent = new Intent(JZApplication.getInstance(), LaunchActivity.class);
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the
			// application context rather than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("launchUrd", kcUrdMetaData.getUrdString());
			JZApplication.getInstance().startActivity(intent);
		}
		return true;
	}
}
