// Stand-in for the kernet HTTP library: retries a fixed number of times, growing the timeout each time.
package com.cyvarex.kernet.http;

import com.cyvarex.kernet.http.error.KCNetError;

public class KCRetryPolicyDefault implements KCRetryPolicy
{
	private int mCurrentTimeoutMs;
	private int mCurrentRetryCount;
	private final int mMaxNumRetries;
	private final float mBackoffMultiplier;

	public KCRetryPolicyDefault( int aInitialTimeoutMs, int aMaxNumRetries, float aBackoffMultiplier )
	{
		mCurrentTimeoutMs = aInitialTimeoutMs;
		mMaxNumRetries = aMaxNumRetries;
		mBackoffMultiplier = aBackoffMultiplier;
	}

	@Override
	public int getCurrentTimeout( )
	{
		return mCurrentTimeoutMs;
	}

	@Override
	public void retry( KCNetError aError ) throws KCNetError
	{
		if ( mCurrentRetryCount >= mMaxNumRetries )
		{
			throw aError;
		}
		mCurrentRetryCount++;
		mCurrentTimeoutMs += (int) ( mCurrentTimeoutMs * mBackoffMultiplier );
	}
}
