// Stand-in for the kernet HTTP library: the status of one HTTP reply.
package com.cyvarex.kernet.http.base;

public class KCStatusLine
{
	private final int mStatusCode;

	public KCStatusLine( int aStatusCode )
	{
		mStatusCode = aStatusCode;
	}

	public int getStatusCode( )
	{
		return mStatusCode;
	}
}
