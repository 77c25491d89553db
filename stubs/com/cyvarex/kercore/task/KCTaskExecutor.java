// Stand-in for the kerkee core library's task executor: a background thread pool plus the main looper.
package com.cyvarex.kercore.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class KCTaskExecutor
{
	private static final ThreadFactory sThreadFactory = new ThreadFactory( )
	{
		private final AtomicInteger mCount = new AtomicInteger( 1 );

		public Thread newThread( Runnable aRunnable )
		{
			Thread thread = new Thread( aRunnable, "KCTask #" + mCount.getAndIncrement( ) );
			thread.setDaemon( true );
			return thread;
		}
	};
	private static final ExecutorService sPool = Executors.newCachedThreadPool( sThreadFactory );
	private static final ScheduledExecutorService sTimer = Executors.newSingleThreadScheduledExecutor( sThreadFactory );

	public static void executeTask( Runnable aTask )
	{
		sPool.execute( aTask );
	}

	public static < T > Future< T > submitTask( Callable< T > aTask )
	{
		return sPool.submit( aTask );
	}

	/**
	 * Runs aTask on a pool thread after aDelayMillis.
	 */
	public static void scheduleTask( long aDelayMillis, final Runnable aTask )
	{
		sTimer.schedule( new Runnable( )
		{
			public void run( )
			{
				sPool.execute( aTask );
			}
		}, aDelayMillis, TimeUnit.MILLISECONDS );
	}

	/**
	 * Runs aTask at once on the main thread, or posts it there from any other thread.
	 */
	public static void runTaskOnUiThread( Runnable aTask )
	{
		if ( Looper.myLooper( ) == Looper.getMainLooper( ) )
		{
			aTask.run( );
		}
		else
		{
			new Handler( Looper.getMainLooper( ) ).post( aTask );
		}
	}

	public static void scheduleTaskOnUiThread( long aDelayMillis, Runnable aTask )
	{
		new Handler( Looper.getMainLooper( ) ).postDelayed( aTask, aDelayMillis );
	}
}
