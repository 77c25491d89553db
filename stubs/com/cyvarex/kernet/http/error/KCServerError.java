// Stand-in for the kernet HTTP library: the server answered with a status outside 2xx.
package com.cyvarex.kernet.http.error;

import com.cyvarex.kernet.http.KCHttpResponse;

public class KCServerError extends KCNetError
{
	public KCServerError( KCHttpResponse aResponse )
	{
		super( aResponse );
	}
}
