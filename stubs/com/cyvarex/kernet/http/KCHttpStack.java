// Stand-in for the kernet HTTP library: the transport that sends one request and reads its reply.
package com.cyvarex.kernet.http;

import com.cyvarex.kernet.http.error.KCNetError;

public interface KCHttpStack
{
	/**
	 * Returns the reply whatever its status; throws when no complete reply was read.
	 */
	KCHttpResponse performRequest( KCHttpRequest<?> aRequest, int aTimeoutMs ) throws KCNetError;
}
