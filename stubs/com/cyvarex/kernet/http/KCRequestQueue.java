// Stand-in for the kernet HTTP library: a queue that runs added requests on its own worker threads.
package com.cyvarex.kernet.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KCRequestQueue
{
	private final ExecutorService mExecutor = Executors.newCachedThreadPool( );
	private final KCRequestRunner mRunner;

	public KCRequestQueue( KCHttpStack aStack )
	{
		mRunner = new KCRequestRunner( aStack );
	}

	public <T> void add( final KCHttpRequest<T> aRequest )
	{
		mExecutor.execute( new Runnable( )
		{
			@Override
			public void run( )
			{
				mRunner.execute( aRequest );
			}
		} );
	}

	/**
	 * Stops the worker threads; requests not yet run are dropped.
	 */
	public void stop( )
	{
		mExecutor.shutdownNow( );
	}
}
