// Stand-in for the kerkee net library's download engine: resumable downloads over HttpURLConnection,
// split over several threads when the server takes byte ranges.
package com.cyvarex.kernet.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class KCDownloadEngine
{
	private final ExecutorService mPool;
	private final int mThreadCount;
	private final List< KCDownloadTask > mTasks = new ArrayList< KCDownloadTask >( );

	public KCDownloadEngine( final String aName, int aThreadCount )
	{
		mThreadCount = aThreadCount;
		mPool = Executors.newCachedThreadPool( new ThreadFactory( )
		{
			private final AtomicInteger mCount = new AtomicInteger( 1 );

			public Thread newThread( Runnable aRunnable )
			{
				Thread thread = new Thread( aRunnable, aName + " download #" + mCount.getAndIncrement( ) );
				thread.setDaemon( true );
				return thread;
			}
		} );
	}

	/**
	 * Starts downloading aUrl into aDesFilePath; the resume state is kept in aDesFilePath + ".cfg".
	 *
	 * @param aMultiThread split the file over the engine's threads when the server takes ranges
	 * @param aResume      continue from the state a former run left, when there is one
	 */
	public KCDownloadTask startDownload( String aUrl, String aDesFilePath, KCDownloadListener aListener, boolean aMultiThread, boolean aResume ) throws FileNotFoundException, URISyntaxException
	{
		URL url;
		try
		{
			url = new URI( aUrl ).toURL( );
		}
		catch ( Exception e )
		{
			if ( e instanceof URISyntaxException )
			{
				throw (URISyntaxException) e;
			}
			throw new URISyntaxException( aUrl, e.toString( ) );
		}
		File desFile = new File( aDesFilePath ).getAbsoluteFile( );
		if ( !desFile.getParentFile( ).isDirectory( ) )
		{
			throw new FileNotFoundException( aDesFilePath );
		}
		KCDownloadTask task = new KCDownloadTask( mPool, url, desFile, aListener, aMultiThread ? mThreadCount : 1 );
		synchronized ( mTasks )
		{
			mTasks.add( task );
		}
		task.resume( aResume );
		return task;
	}

	/**
	 * Cancels every task of this engine and lets its threads end.
	 */
	public void shutdown( )
	{
		synchronized ( mTasks )
		{
			for ( KCDownloadTask task : mTasks )
			{
				task.cancel( );
			}
			mTasks.clear( );
		}
		mPool.shutdown( );
	}
}
