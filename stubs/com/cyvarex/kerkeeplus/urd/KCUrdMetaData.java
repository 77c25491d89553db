// Stand-in for the kerkeeplus URD library: one parsed URD, <scheme>://<Action>[/<path>][?k=v&k2=v2].
package com.cyvarex.kerkeeplus.urd;

import com.cyvarex.kernet.uri.KCNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class KCUrdMetaData
{
	private final String mUrdString;
	private final String mScheme;
	private final String mAction;
	final String mPath;
	private final List<KCNameValuePair> mParams = new ArrayList<KCNameValuePair>( );
	String mRedirectUrd;

	/**
	 * aUrd must hold "://". The path keeps its leading "/"; query values stay as written (not decoded).
	 */
	public KCUrdMetaData( String aUrd )
	{
		mUrdString = aUrd;
		int index = aUrd.indexOf( "://" );
		mScheme = aUrd.substring( 0, index );
		String rest = aUrd.substring( index + 3 );
		index = rest.indexOf( '?' );
		if ( index >= 0 )
		{
			for ( String pair : rest.substring( index + 1 ).split( "&" ) )
			{
				if ( pair.length( ) > 0 )
				{
					int eq = pair.indexOf( '=' );
					mParams.add( eq < 0 ? new KCNameValuePair( pair, "" ) : new KCNameValuePair( pair.substring( 0, eq ), pair.substring( eq + 1 ) ) );
				}
			}
			rest = rest.substring( 0, index );
		}
		index = rest.indexOf( '/' );
		mAction = index < 0 ? rest : rest.substring( 0, index );
		mPath = index < 0 ? "" : rest.substring( index );
	}

	public String getUrdString( )
	{
		return mUrdString;
	}

	public String getScheme( )
	{
		return mScheme;
	}

	public String getAction( )
	{
		return mAction;
	}

	public boolean isHasPath( )
	{
		return mPath.length( ) > 1;
	}

	public List<KCNameValuePair> getParams( )
	{
		return mParams;
	}

	/**
	 * The URD to dispatch instead when the action's shouldRedirect answers true.
	 */
	public void loadRedirectUrdString( String aUrd )
	{
		mRedirectUrd = aUrd;
	}
}
