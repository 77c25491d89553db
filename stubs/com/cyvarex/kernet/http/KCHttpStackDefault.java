// Stand-in for the kernet HTTP library: HTTP over HttpURLConnection, with one process-wide cookie manager.
package com.cyvarex.kernet.http;

import com.cyvarex.kernet.http.base.KCHeader;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.cookie.KCCookieManager;
import com.cyvarex.kernet.http.cookie.KCCookieOrigin;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.error.KCNetworkError;
import com.cyvarex.kernet.http.error.KCNoConnectionError;
import com.cyvarex.kernet.http.error.KCTimeoutError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KCHttpStackDefault implements KCHttpStack
{
	private static final String[] METHODS = { "GET", "POST", "PUT", "DELETE" };

	private static final KCCookieManager sCookieManager = new KCCookieManager( );

	/**
	 * The cookie manager every default stack stores Set-Cookie in and sends Cookie from.
	 */
	public static KCCookieManager defaultCookieManager( )
	{
		return sCookieManager;
	}

	@Override
	public KCHttpResponse performRequest( KCHttpRequest<?> aRequest, int aTimeoutMs ) throws KCNetError
	{
		HttpURLConnection conn = null;
		int code = -1;
		try
		{
			URL url = new URL( aRequest.getUrl( ) );
			KCCookieOrigin origin = new KCCookieOrigin( url.getHost( ), url.getPath( ), "https".equalsIgnoreCase( url.getProtocol( ) ) );
			conn = (HttpURLConnection) url.openConnection( );
			conn.setConnectTimeout( aTimeoutMs );
			conn.setReadTimeout( aTimeoutMs );
			conn.setUseCaches( aRequest.shouldCache( ) );
			conn.setRequestMethod( METHODS[aRequest.getMethod( )] );
			for ( KCHeader header : aRequest.getHeaders( ) )
			{
				conn.setRequestProperty( header.getName( ), header.getValue( ) );
			}
			// Stored cookies go after any Cookie header the request set itself.
			String cookies = sCookieManager.getCookieHeader( origin );
			if ( cookies != null )
			{
				String own = conn.getRequestProperty( "Cookie" );
				conn.setRequestProperty( "Cookie", own == null ? cookies : own + "; " + cookies );
			}
			if ( aRequest.getMethod( ) == 1 || aRequest.getMethod( ) == 2 )
			{
				byte[] body = aRequest.getBody( );
				conn.setDoOutput( true );
				conn.setRequestProperty( "Content-Type", aRequest.getBodyContentType( ) );
				OutputStream out = conn.getOutputStream( );
				out.write( body != null ? body : new byte[0] );
				out.close( );
			}
			code = conn.getResponseCode( );
			List<KCHeader> headers = new ArrayList<KCHeader>( );
			for ( Map.Entry<String, List<String>> field : conn.getHeaderFields( ).entrySet( ) )
			{
				if ( field.getKey( ) != null )
				{
					for ( String value : field.getValue( ) )
					{
						headers.add( new KCHeader( field.getKey( ), value ) );
					}
				}
			}
			KCHeaderGroup headerGroup = new KCHeaderGroup( headers );
			sCookieManager.saveCookies( headerGroup, origin );
			InputStream in = code >= 400 ? conn.getErrorStream( ) : conn.getInputStream( );
			ByteArrayOutputStream content = new ByteArrayOutputStream( );
			if ( in != null )
			{
				byte[] buffer = new byte[4096];
				for ( int n; ( n = in.read( buffer ) ) != -1; )
				{
					content.write( buffer, 0, n );
				}
				in.close( );
			}
			return new KCHttpResponse( new KCStatusLine( code ), headerGroup, content.toByteArray( ) );
		}
		catch ( SocketTimeoutException e )
		{
			throw new KCTimeoutError( );
		}
		catch ( IOException e )
		{
			throw code == -1 ? new KCNoConnectionError( e ) : new KCNetworkError( e );
		}
		finally
		{
			if ( conn != null )
			{
				conn.disconnect( );
			}
		}
	}
}
