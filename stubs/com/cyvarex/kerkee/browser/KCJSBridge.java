// Stand-in for the kerkee library's JS bridge: the registry of JS objects, the page -> Java entry
// (kerkee.js calls the JavascriptInterface each KCWebView installs) and the Java -> page calls.
package com.cyvarex.kerkee.browser;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCArg;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.bridge.KCJSExecutor;
import com.cyvarex.kerkee.bridge.KCJSObject;
import com.cyvarex.kerkee.webview.KCWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KCJSBridge
{
	private static final String TAG = "KCJSBridge";
	private static final Class< ? >[] HANDLER_PARAMS = { KCWebView.class, KCArgList.class };
	private static final Map< String, Class< ? > > mClasses = new HashMap< String, Class< ? > >( );
	private static final Map< String, KCJSObject > mObjects = new HashMap< String, KCJSObject >( );
	private static boolean mOpenLog;

	private final KCWebView mWebView;

	public KCJSBridge( KCWebView aWebView )
	{
		mWebView = aWebView;
	}

	public static void openGlobalJSLog( boolean aOpen )
	{
		mOpenLog = aOpen;
	}

	/** Pages call the public static methods m(KCWebView, KCArgList) of aClass as window.<aJSObjName>.m. */
	public static void registClass( String aJSObjName, Class< ? > aClass )
	{
		mClasses.put( aJSObjName, aClass );
	}

	/** Pages call the public methods m(KCWebView, KCArgList) of aObject as window.<getJSObjectName()>.m. */
	public static void registObject( KCJSObject aObject )
	{
		mObjects.put( aObject.getJSObjectName( ), aObject );
	}

	public static void callJS( KCWebView aWebView, String aJS )
	{
		if ( mOpenLog )
		{
			Log.d( TAG, "callJS: " + aJS );
		}
		KCJSExecutor.callJS( aWebView, aJS );
	}

	public static void callJSOnMainThread( KCWebView aWebView, String aJS )
	{
		callJS( aWebView, aJS );
	}

	public static void callbackJS( KCWebView aWebView, String aCallbackId, String aResult )
	{
		callback( aWebView, aCallbackId, aResult == null ? "null" : JSONObject.quote( aResult ) );
	}

	public static void callbackJS( KCWebView aWebView, String aCallbackId, JSONObject aResult )
	{
		callback( aWebView, aCallbackId, String.valueOf( aResult ) );
	}

	public static void callbackJS( KCWebView aWebView, String aCallbackId, JSONArray aResult )
	{
		callback( aWebView, aCallbackId, String.valueOf( aResult ) );
	}

	private static void callback( KCWebView aWebView, String aCallbackId, String aValue )
	{
		callJS( aWebView, "window.kerkee && kerkee.onCallback(" + JSONObject.quote( aCallbackId ) + "," + aValue + ")" );
	}

	/** The registered JS object names, each with its callable method names, as JSON (read by kerkee.js). */
	@JavascriptInterface
	public String getJSObjects()
	{
		Map< String, Object > objects = new HashMap< String, Object >( );
		for ( Map.Entry< String, Class< ? > > entry : mClasses.entrySet( ) )
		{
			objects.put( entry.getKey( ), methodNames( entry.getValue( ) ) );
		}
		for ( Map.Entry< String, KCJSObject > entry : mObjects.entrySet( ) )
		{
			objects.put( entry.getKey( ), methodNames( entry.getValue( ).getClass( ) ) );
		}
		return new JSONObject( objects ).toString( );
	}

	/**
	 * A page's call window.<aJSObjName>.<aMethod>(args, callback): aArgs is the args object as JSON,
	 * holding the callback's id under "callbackId". The handler runs on the UI thread.
	 */
	@JavascriptInterface
	public void callNative( final String aJSObjName, final String aMethod, final String aArgs )
	{
		KCTaskExecutor.runTaskOnUiThread( new Runnable( )
		{
			@Override
			public void run()
			{
				if ( mOpenLog )
				{
					Log.d( TAG, "callNative: " + aJSObjName + "." + aMethod + " " + aArgs );
				}
				KCJSObject object = mObjects.get( aJSObjName );
				Class< ? > clazz = object != null ? object.getClass( ) : mClasses.get( aJSObjName );
				try
				{
					KCArgList argList = new KCArgList( );
					JSONObject args = new JSONObject( aArgs );
					for ( Iterator< String > keys = args.keys( ); keys.hasNext( ); )
					{
						String key = keys.next( );
						argList.addArg( new KCArg( key, args.get( key ) ) );
					}
					Method method = clazz.getMethod( aMethod, HANDLER_PARAMS );
					// registered classes may be package-private
					method.setAccessible( true );
					method.invoke( object, mWebView, argList );
				}
				catch ( Exception e )
				{
					Log.e( TAG, aJSObjName + "." + aMethod + " failed", e );
				}
			}
		} );
	}

	private static JSONArray methodNames( Class< ? > aClass )
	{
		List< String > names = new ArrayList< String >( );
		for ( Method method : aClass.getMethods( ) )
		{
			if ( Arrays.equals( method.getParameterTypes( ), HANDLER_PARAMS ) )
			{
				names.add( method.getName( ) );
			}
		}
		return new JSONArray( names );
	}
}
