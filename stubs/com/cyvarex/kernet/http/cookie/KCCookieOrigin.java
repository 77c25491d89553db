// Stand-in for the kernet HTTP library: where a cookie was received or is to be sent (host, path, secure).
package com.cyvarex.kernet.http.cookie;

import com.cyvarex.kernet.uri.KCURI;

public class KCCookieOrigin
{
	final String mHost;
	final String mPath;
	final boolean mSecure;

	public KCCookieOrigin( KCURI aUri )
	{
		this( aUri.getHost( ), aUri.getPath( ), "https".equalsIgnoreCase( aUri.getScheme( ) ) );
	}

	public KCCookieOrigin( String aHost, String aPath, boolean aSecure )
	{
		mHost = aHost == null ? "" : aHost;
		mPath = aPath == null || !aPath.startsWith( "/" ) ? "/" : aPath;
		mSecure = aSecure;
	}
}
