// Stand-in for the kerkee net library's URI parser (http, file, app schemes and plain paths).
package com.cyvarex.kernet.uri;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * scheme://host:port/path?query#fragment, every part optional. The path and the query names and
 * values are percent-decoded; query values also turn '+' into a space.
 */
public class KCURI
{
	private static final Pattern URI_PATTERN = Pattern.compile( "^(?:([a-zA-Z][a-zA-Z0-9+.-]*):)?(?://([^/?#]*))?([^?#]*)(?:\\?([^#]*))?(?:#.*)?$", Pattern.DOTALL );

	private final String mUriString;
	private String mScheme;
	private String mHost;
	private String mPath;
	private final List< KCNameValuePair > mQueries = new ArrayList< KCNameValuePair >( );

	private KCURI( String aUriString )
	{
		mUriString = aUriString;
	}

	public static KCURI parse( String aUriString ) throws URISyntaxException
	{
		if ( aUriString == null )
		{
			throw new URISyntaxException( "null", "null uri" );
		}
		Matcher m = URI_PATTERN.matcher( aUriString );
		m.matches( );
		KCURI uri = new KCURI( aUriString );
		uri.mScheme = m.group( 1 );
		String authority = m.group( 2 );
		try
		{
			if ( authority != null )
			{
				int colon = authority.lastIndexOf( ':' );
				uri.mHost = colon >= 0 && authority.indexOf( ']' ) < colon ? authority.substring( 0, colon ) : authority;
			}
			uri.mPath = decode( m.group( 3 ).replace( "+", "%2B" ) );
			String query = m.group( 4 );
			if ( query != null && query.length( ) > 0 )
			{
				for ( String pair : query.split( "&" ) )
				{
					int eq = pair.indexOf( '=' );
					String key = eq >= 0 ? pair.substring( 0, eq ) : pair;
					String value = eq >= 0 ? pair.substring( eq + 1 ) : "";
					uri.mQueries.add( new KCNameValuePair( decode( key ), decode( value ) ) );
				}
			}
		}
		catch ( IllegalArgumentException e )
		{
			throw new URISyntaxException( aUriString, String.valueOf( e.getMessage( ) ) );
		}
		return uri;
	}

	private static String decode( String aStr )
	{
		try
		{
			return URLDecoder.decode( aStr, "UTF-8" );
		}
		catch ( UnsupportedEncodingException e )
		{
			throw new IllegalArgumentException( e );
		}
	}

	/**
	 * @return the scheme, or null when the string has none
	 */
	public String getScheme( )
	{
		return mScheme;
	}

	/**
	 * @return the host without the port, or null when there is no "//" authority
	 */
	public String getHost( )
	{
		return mHost;
	}

	public String getPath( )
	{
		return mPath;
	}

	/**
	 * @return the first value given for aKey, or null
	 */
	public String getQueryParameter( String aKey )
	{
		for ( KCNameValuePair pair : mQueries )
		{
			if ( pair.mKey.equals( aKey ) )
			{
				return pair.mValue;
			}
		}
		return null;
	}

	/**
	 * @return every query pair in order; empty when there is no query
	 */
	public List< KCNameValuePair > getQueries( )
	{
		return mQueries;
	}

	public String toString( )
	{
		return mUriString;
	}
}
