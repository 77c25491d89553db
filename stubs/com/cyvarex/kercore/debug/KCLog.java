// Stand-in for the kerkee core library's logger, over android.util.Log.
package com.cyvarex.kercore.debug;

import android.util.Log;

public class KCLog
{
	public static final String TAG = "kerkee";
	/** d and i log only while this is true; e always logs. */
	public static boolean DEBUG = true;

	public static void d( String aMsg )
	{
		d( TAG, aMsg );
	}

	public static void d( String aTag, String aMsg )
	{
		if ( DEBUG )
		{
			Log.d( aTag, String.valueOf( aMsg ) );
		}
	}

	public static void i( String aTag, String aMsg )
	{
		if ( DEBUG )
		{
			Log.i( aTag, String.valueOf( aMsg ) );
		}
	}

	public static void e( String aMsg )
	{
		e( TAG, aMsg );
	}

	public static void e( String aTag, String aMsg )
	{
		Log.e( aTag, String.valueOf( aMsg ) );
	}

	public static void e( Throwable aThrowable )
	{
		e( TAG, aThrowable );
	}

	public static void e( String aTag, Throwable aThrowable )
	{
		Log.e( aTag, String.valueOf( aThrowable ), aThrowable );
	}
}
