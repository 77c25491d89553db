// Stand-in for the kerkee library's argument list: the named values of one JS call into Java.
package com.cyvarex.kerkee.bridge;

import com.cyvarex.kerkee.bridge.type.KCJSCallback;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class KCArgList
{
	private final Map< String, Object > mArgs = new LinkedHashMap< String, Object >( );

	/** Adds the argument, replacing one of the same name. */
	public void addArg( KCArg aArg )
	{
		mArgs.put( aArg.getArgName( ), aArg.getValue( ) );
	}

	public boolean has( String aKey )
	{
		return mArgs.containsKey( aKey );
	}

	/** The raw value (JSONObject, JSONArray, String, Number or Boolean); null when absent or JS null. */
	public Object getObject( String aKey )
	{
		Object value = mArgs.get( aKey );
		return value == JSONObject.NULL ? null : value;
	}

	/** The value as text (objects and arrays as JSON); null when absent. */
	public String getString( String aKey )
	{
		Object value = getObject( aKey );
		return value == null ? null : value.toString( );
	}

	/** 0 when absent; text that is not a number throws NumberFormatException. */
	public int getInt( String aKey )
	{
		Object value = getObject( aKey );
		if ( value instanceof Number )
		{
			return ( ( Number ) value ).intValue( );
		}
		return value == null ? 0 : Integer.parseInt( value.toString( ) );
	}

	public boolean getBoolean( String aKey )
	{
		return Boolean.parseBoolean( getString( aKey ) );
	}

	public KCJSCallback getCallback()
	{
		return new KCJSCallback( getString( "callbackId" ) );
	}

	@Override
	public String toString()
	{
		return new JSONObject( mArgs ).toString( );
	}
}
