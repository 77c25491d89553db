// Stand-in for the kernet HTTP library: the cookies kept in memory for this process.
package com.cyvarex.kernet.http.cookie;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class KCCookieStore
{
	private final List<KCCookie> mCookies = new ArrayList<KCCookie>( );

	/**
	 * Replaces the cookie of the same name, domain and path; an expired cookie only removes it.
	 */
	synchronized void addCookie( KCCookie aCookie )
	{
		for ( Iterator<KCCookie> it = mCookies.iterator( ); it.hasNext( ); )
		{
			KCCookie old = it.next( );
			if ( old.mName.equals( aCookie.mName ) && old.mDomain.equals( aCookie.mDomain ) && old.mPath.equals( aCookie.mPath ) )
			{
				it.remove( );
			}
		}
		if ( !aCookie.isExpired( new Date( ) ) )
		{
			mCookies.add( aCookie );
		}
	}

	/**
	 * A copy: changing the store does not change the list returned.
	 */
	public synchronized List<KCCookie> getCookies( )
	{
		return new ArrayList<KCCookie>( mCookies );
	}

	public synchronized boolean remove( KCCookie aCookie )
	{
		return mCookies.remove( aCookie );
	}
}
