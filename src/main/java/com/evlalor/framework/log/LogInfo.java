/*
 * Prints debug lines only while SHOW_LOGMGR_LOG is true, posting each one to the UI thread through
 * KCTaskExecutor.
 */
package com.evlalor.framework.log;

import com.cyvarex.kercore.task.KCTaskExecutor;

public class LogInfo {
	public static boolean SHOW_LOGMGR_LOG = true;

	static void d(final String tag, final String log) {
		if (SHOW_LOGMGR_LOG) {

			KCTaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {
					android.util.Log.d(tag, log);
				}
			});

		}
	}
}
