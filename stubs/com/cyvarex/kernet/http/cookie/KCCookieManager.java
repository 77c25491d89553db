// Stand-in for the kernet HTTP library: keeps cookies from replies and gives the Cookie header for a request.
package com.cyvarex.kernet.http.cookie;

import com.cyvarex.kernet.http.base.KCHeader;
import com.cyvarex.kernet.http.base.KCHeaderGroup;

import java.util.Date;

public class KCCookieManager
{
	private final KCCookieSpec mCookieSpec = new KCCookieSpec( );
	private final KCCookieStore mCookieStore = new KCCookieStore( );

	public KCCookieSpec getCookieSpec( )
	{
		return mCookieSpec;
	}

	public KCCookieStore getCookieStore( )
	{
		return mCookieStore;
	}

	/**
	 * Keeps every cookie the Set-Cookie headers carry; a header that is not a cookie is skipped.
	 */
	public void saveCookies( KCHeaderGroup aHeaders, KCCookieOrigin aOrigin )
	{
		for ( KCHeader header : aHeaders.getHeaders( "Set-Cookie" ) )
		{
			try
			{
				for ( KCCookie cookie : mCookieSpec.parse( header, aOrigin ) )
				{
					mCookieStore.addCookie( cookie );
				}
			}
			catch ( IllegalArgumentException e )
			{
				// not a cookie
			}
		}
	}

	/**
	 * The Cookie header value for a request to aOrigin, or null when no kept cookie applies.
	 */
	public String getCookieHeader( KCCookieOrigin aOrigin )
	{
		StringBuilder value = new StringBuilder( );
		Date now = new Date( );
		for ( KCCookie cookie : mCookieStore.getCookies( ) )
		{
			if ( !cookie.isExpired( now ) && cookie.matches( aOrigin ) )
			{
				if ( value.length( ) > 0 )
				{
					value.append( "; " );
				}
				value.append( cookie.mName ).append( '=' ).append( cookie.mValue );
			}
		}
		return value.length( ) > 0 ? value.toString( ) : null;
	}
}
