// Stand-in for the kerkeeplus URD library: the action names the framework itself defines.
package com.cyvarex.kerkeeplus.urd;

import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

public class KCUrdConstance
{
	public static String getBrowser( )
	{
		return "Browser";
	}

	public static String getNativeH5( )
	{
		return "NativeBrowser";
	}

	/**
	 * Prefix to which a URL-encoded web address is appended, e.g. "doumirpo://Browser/".
	 */
	public static String getDisPatcherBrowser( )
	{
		return KCUriDispatcher.getDefaultScheme( ) + "://" + getBrowser( ) + "/";
	}
}
