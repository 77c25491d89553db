// Stand-in for the kerkeeplus web-app deploy library: one package being deployed.
package com.cyvarex.kerkeeplus.deploy;

public class KCDek
{
	private final KCWebApp mWebApp;
	private final boolean mFromAssert;

	KCDek( KCWebApp aWebApp, boolean aFromAssert )
	{
		mWebApp = aWebApp;
		mFromAssert = aFromAssert;
	}

	/**
	 * True for the first-install bundle from the assets, false for a remote update.
	 */
	public boolean isFromAssert( )
	{
		return mFromAssert;
	}

	public KCWebApp getWebApp( )
	{
		return mWebApp;
	}
}
