// Stand-in for the kerkee library's fire-and-forget JS runner.
package com.cyvarex.kerkee.bridge;

import com.cyvarex.kerkee.webview.KCWebView;

public class KCJSExecutor
{
	public static void callJS( KCWebView aWebView, String aJS )
	{
		KCJSCompileExecutor.compileJS( aWebView, null, aJS );
	}
}
