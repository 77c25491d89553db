// Stand-in for the kerkee library's JS evaluator: runs JS in a KCWebView on the UI thread and hands
// its value, read back from JSON, to a KCReturnCallback.
package com.cyvarex.kerkee.bridge;

import android.webkit.ValueCallback;

import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.type.KCReturnCallback;
import com.cyvarex.kerkee.webview.KCWebView;

import org.json.JSONObject;
import org.json.JSONTokener;

public class KCJSCompileExecutor
{
	/** aCallback may be null, then the value is dropped. */
	public static void compileJS( final KCWebView aWebView, final KCReturnCallback aCallback, final String aJS )
	{
		KCTaskExecutor.runTaskOnUiThread( new Runnable( )
		{
			@Override
			public void run()
			{
				aWebView.evaluateJavascript( aJS, aCallback == null ? null : new ValueCallback< String >( )
				{
					@Override
					public void onReceiveValue( String aValue )
					{
						aCallback.returnCallback( toJava( aValue ), null );
					}
				} );
			}
		} );
	}

	public static void compileJS( KCWebView aWebView, String aJS, KCReturnCallback aCallback )
	{
		compileJS( aWebView, aCallback, aJS );
	}

	/** aFunction is a function name, called without arguments, or a whole call such as "f(1)". */
	public static void compileFunction( KCWebView aWebView, KCReturnCallback aCallback, String aFunction )
	{
		compileJS( aWebView, aCallback, aFunction.contains( "(" ) ? aFunction : aFunction + "()" );
	}

	private static Object toJava( String aJson )
	{
		try
		{
			Object value = new JSONTokener( aJson ).nextValue( );
			return value == JSONObject.NULL ? null : value;
		}
		catch ( Exception e )
		{
			return null;
		}
	}
}
