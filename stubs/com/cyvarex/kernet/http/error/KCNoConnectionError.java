// Stand-in for the kernet HTTP library: no connection to the server could be made.
package com.cyvarex.kernet.http.error;

public class KCNoConnectionError extends KCNetworkError
{
	public KCNoConnectionError( Throwable aCause )
	{
		super( aCause );
	}
}
