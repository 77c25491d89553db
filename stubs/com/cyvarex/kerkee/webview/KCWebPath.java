// Stand-in for the kerkee library's web path helper: where the unpacked H5 app lives.
package com.cyvarex.kerkee.webview;

import android.content.Context;

public class KCWebPath
{
	private final Context mContext;

	public KCWebPath( Context aContext )
	{
		mContext = aContext;
	}

	/** The framework's working directory (the app's files dir). */
	public String getRootPath()
	{
		return mContext.getFilesDir( ).getAbsolutePath( );
	}

	/** The directory the H5 app is unpacked into. */
	public String getResRootPath()
	{
		return getRootPath( ) + "/html";
	}
}
