// Stand-in for the RongCloud IM SDK's log helper (not served by any registry): writes to logcat.
package io.rong.common;

import android.util.Log;

public class RLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
