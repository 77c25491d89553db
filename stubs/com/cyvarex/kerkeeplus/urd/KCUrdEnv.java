// Stand-in for the kerkeeplus URD library: the context and H5 root that URD actions use.
package com.cyvarex.kerkeeplus.urd;

import android.content.Context;

import com.cyvarex.kerkee.webview.KCWebPath;

public class KCUrdEnv
{
	private static Context mContext;
	private static boolean mDebug;
	private static String mRemoteHttp;

	/**
	 * The context that dispatcher(String) starts activities from.
	 */
	public static void initUrdContext( Context aContext )
	{
		mContext = aContext;
	}

	/**
	 * When enabled, H5 pages are loaded from aRemoteHttp + "/html" instead of the local res root.
	 */
	public static void initUrdDebug( boolean aEnable, String aRemoteHttp )
	{
		mDebug = aEnable;
		mRemoteHttp = aRemoteHttp;
	}

	public static Context getUrdContext( )
	{
		return mContext;
	}

	static String getH5Root( Context aContext )
	{
		return mDebug ? mRemoteHttp + "/html" : "file://" + new KCWebPath( aContext ).getResRootPath( );
	}
}
