// Stand-in for the kernet HTTP library: the per-request timeout and retry rule.
package com.cyvarex.kernet.http;

import com.cyvarex.kernet.http.error.KCNetError;

public interface KCRetryPolicy
{
	int getCurrentTimeout( );

	/**
	 * Prepares one more attempt, or rethrows aError when no attempt is left.
	 */
	void retry( KCNetError aError ) throws KCNetError;
}
