// Stand-in for the kernet HTTP library: runs requests over a stack on worker threads, with retries.
package com.cyvarex.kernet.http;

import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.error.KCServerError;
import com.cyvarex.kernet.http.error.KCTimeoutError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KCRequestRunner
{
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool( );

	private final KCHttpStack mStack;

	public KCRequestRunner( KCHttpStack aStack )
	{
		mStack = aStack;
	}

	/**
	 * Runs the request on a worker thread; its listeners are called on the main thread.
	 */
	public void startAsyn( final KCHttpRequest<?> aRequest )
	{
		sExecutor.execute( new Runnable( )
		{
			@Override
			public void run( )
			{
				execute( aRequest );
			}
		} );
	}

	/**
	 * Runs the request on the calling thread. A reply outside 2xx is delivered as a KCServerError
	 * carrying that reply.
	 */
	void execute( KCHttpRequest<?> aRequest )
	{
		if ( aRequest.isCanceled( ) )
		{
			return;
		}
		KCRetryPolicy policy = aRequest.getRetryPolicy( );
		try
		{
			KCHttpResponse response;
			while ( true )
			{
				try
				{
					response = mStack.performRequest( aRequest, policy.getCurrentTimeout( ) );
					break;
				}
				catch ( KCTimeoutError e )
				{
					policy.retry( e );
				}
			}
			int code = response.getStatusLine( ).getStatusCode( );
			aRequest.deliver( response, code >= 200 && code < 300 ? null : new KCServerError( response ) );
		}
		catch ( KCNetError e )
		{
			aRequest.deliver( e.networkResponse, e );
		}
	}
}
