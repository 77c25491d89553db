// Stand-in for the kernet HTTP library: one cookie with the scope and expiry it was set with.
package com.cyvarex.kernet.http.cookie;

import java.util.Date;

public class KCCookie
{
	final String mName;
	final String mValue;
	/**
	 * Without a Domain attribute the cookie goes back to its origin host only.
	 */
	final String mDomain;
	final boolean mHostOnly;
	final String mPath;
	final boolean mSecure;
	/**
	 * Null for a session cookie.
	 */
	final Date mExpiry;

	KCCookie( String aName, String aValue, String aDomain, boolean aHostOnly, String aPath, boolean aSecure, Date aExpiry )
	{
		mName = aName;
		mValue = aValue;
		mDomain = aDomain;
		mHostOnly = aHostOnly;
		mPath = aPath;
		mSecure = aSecure;
		mExpiry = aExpiry;
	}

	public String getName( )
	{
		return mName;
	}

	public String getValue( )
	{
		return mValue;
	}

	public boolean isExpired( Date aNow )
	{
		return mExpiry != null && !mExpiry.after( aNow );
	}

	public boolean matches( KCCookieOrigin aOrigin )
	{
		String host = aOrigin.mHost.toLowerCase( );
		boolean domainOk = host.equals( mDomain ) || !mHostOnly && host.endsWith( "." + mDomain );
		boolean pathOk = aOrigin.mPath.equals( mPath ) || aOrigin.mPath.startsWith( mPath )
				&& ( mPath.endsWith( "/" ) || aOrigin.mPath.charAt( mPath.length( ) ) == '/' );
		return domainOk && pathOk && ( !mSecure || aOrigin.mSecure );
	}
}
