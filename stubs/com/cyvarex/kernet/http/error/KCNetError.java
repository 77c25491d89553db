// Stand-in for the kernet HTTP library: base of the request errors; networkResponse is the reply, when one was read.
package com.cyvarex.kernet.http.error;

import com.cyvarex.kernet.http.KCHttpResponse;

public class KCNetError extends Exception
{
	public final KCHttpResponse networkResponse;

	public KCNetError( )
	{
		networkResponse = null;
	}

	public KCNetError( KCHttpResponse aResponse )
	{
		networkResponse = aResponse;
	}

	public KCNetError( Throwable aCause )
	{
		super( aCause );
		networkResponse = null;
	}
}
