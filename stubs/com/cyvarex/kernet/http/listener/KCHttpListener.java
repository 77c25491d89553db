// Stand-in for the kernet HTTP library: listener for reply headers, completion and errors of a request.
package com.cyvarex.kernet.http.listener;

import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;

public interface KCHttpListener
{
	/**
	 * Called for every reply read, whatever its status, before the result or the error.
	 */
	void onResponseHeaders( KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup );

	/**
	 * Called after the result listener, for a 2xx reply that parsed.
	 */
	void onHttpComplete( KCHttpRequest<?> aRequest, KCHttpResponse aResponse );

	void onHttpError( KCNetError aError );
}
