/*
 * Handles URDs that have no more specific action by sending the app to its main screen.
 * shouldRedirect returns true at once and schedules, 200 ms later on the UI thread, a dispatch of
 * the JianZhiMain URD with main_index=0.
 */
package com.evlalor.rpo.urd.actions;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.utils.DLog;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;
import com.cyvarex.kerkeeplus.urd.KCUrdMetaData;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

public class DefaultAction extends KCBaseUrdAction<NativeH5Activity>
{
	@Override
	public String defaultH5Path()
	{
		return "";
	}
	
	@Override
	protected boolean shouldRedirect(KCUrdMetaData urdMeta)
	{
		DLog.d("DefaultAction", "defaultAction");
		KCTaskExecutor.scheduleTaskOnUiThread(200L, new Runnable()
		{
			
			@Override
			public void run()
			{
				KCUriDispatcher.dispatcher("doumirpo://JianZhiMain/?main_index=0");
			}
		});
		return true;
	}
}
