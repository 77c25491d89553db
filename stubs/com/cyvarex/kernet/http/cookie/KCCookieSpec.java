// Stand-in for the kernet HTTP library: reads cookies from a Set-Cookie value.
package com.cyvarex.kernet.http.cookie;

import com.cyvarex.kernet.http.base.KCHeader;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KCCookieSpec
{
	/**
	 * Reads the header value with Set-Cookie syntax, whatever the header's name; scope that the
	 * value leaves out comes from aOrigin. Throws IllegalArgumentException for a value that is not
	 * a cookie.
	 */
	public List<KCCookie> parse( KCHeader aHeader, KCCookieOrigin aOrigin )
	{
		List<KCCookie> cookies = new ArrayList<KCCookie>( );
		long now = System.currentTimeMillis( );
		for ( HttpCookie cookie : HttpCookie.parse( aHeader.getValue( ) ) )
		{
			String domain = cookie.getDomain( );
			boolean hostOnly = domain == null;
			domain = hostOnly ? aOrigin.mHost.toLowerCase( ) : domain.toLowerCase( ).replaceFirst( "^\\.", "" );
			String path = cookie.getPath( );
			if ( path == null || !path.startsWith( "/" ) )
			{
				int slash = aOrigin.mPath.lastIndexOf( '/' );
				path = slash > 0 ? aOrigin.mPath.substring( 0, slash ) : "/";
			}
			Date expiry = cookie.getMaxAge( ) < 0 ? null : new Date( now + cookie.getMaxAge( ) * 1000 );
			cookies.add( new KCCookie( cookie.getName( ), cookie.getValue( ), domain, hostOnly, path, cookie.getSecure( ), expiry ) );
		}
		return cookies;
	}
}
