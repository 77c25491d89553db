// Stand-in for the kernet HTTP library: the transfer failed after the server had started to answer.
package com.cyvarex.kernet.http.error;

public class KCNetworkError extends KCNetError
{
	public KCNetworkError( Throwable aCause )
	{
		super( aCause );
	}
}
