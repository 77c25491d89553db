// Stand-in for the kernet HTTP library: one request, its headers and body, and delivery of its outcome on the main thread.
package com.cyvarex.kernet.http;

import android.os.Handler;
import android.os.Looper;

import com.cyvarex.kernet.http.base.KCHeader;
import com.cyvarex.kernet.http.error.KCAuthFailureError;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.error.KCParseError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class KCHttpRequest<T>
{
	public enum Priority
	{
		NORMAL
	}

	/**
	 * 0 GET, 1 POST, 2 PUT, 3 DELETE.
	 */
	private final int mMethod;
	private final String mUrl;
	private final List<KCHeader> mHeaders = new ArrayList<KCHeader>( );
	private KCHttpResult.KCHttpResultListener<T> mResultListener;
	private final KCHttpListener mListener;
	private KCRetryPolicy mRetryPolicy = new KCRetryPolicyDefault( 5000, 1, 1f );
	private Object mTag;
	private boolean mShouldCache;
	private volatile boolean mCanceled;

	public KCHttpRequest( int aMethod, String aUrl, KCHttpResult.KCHttpResultListener<T> aResultListener, KCHttpListener aListener )
	{
		mMethod = aMethod;
		mUrl = aUrl;
		mResultListener = aResultListener;
		mListener = aListener;
	}

	public Priority getPriority( )
	{
		return Priority.NORMAL;
	}

	/**
	 * Form fields sent url-encoded as the body of a POST or PUT; none by default.
	 */
	protected Map<String, String> getParams( ) throws KCAuthFailureError
	{
		return null;
	}

	public String getBodyContentType( )
	{
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	protected byte[] getBody( ) throws KCAuthFailureError
	{
		Map<String, String> params = getParams( );
		if ( params == null )
		{
			return null;
		}
		StringBuilder body = new StringBuilder( );
		try
		{
			for ( Map.Entry<String, String> entry : params.entrySet( ) )
			{
				if ( body.length( ) > 0 )
				{
					body.append( '&' );
				}
				body.append( URLEncoder.encode( entry.getKey( ), "UTF-8" ) ).append( '=' );
				body.append( URLEncoder.encode( entry.getValue( ) == null ? "" : entry.getValue( ), "UTF-8" ) );
			}
			return body.toString( ).getBytes( "UTF-8" );
		}
		catch ( UnsupportedEncodingException e )
		{
			throw new RuntimeException( e );
		}
	}

	protected abstract T parseHttpResponse( KCHttpResponse aResponse ) throws KCParseError;

	/**
	 * Adds the header, replacing any header of the same name.
	 */
	public void addHeader( KCHeader aHeader )
	{
		for ( Iterator<KCHeader> it = mHeaders.iterator( ); it.hasNext( ); )
		{
			if ( it.next( ).getName( ).equalsIgnoreCase( aHeader.getName( ) ) )
			{
				it.remove( );
			}
		}
		mHeaders.add( aHeader );
	}

	public void setHttpResultListener( KCHttpResult.KCHttpResultListener<T> aResultListener )
	{
		mResultListener = aResultListener;
	}

	public void setRetryPolicy( KCRetryPolicy aRetryPolicy )
	{
		mRetryPolicy = aRetryPolicy;
	}

	public void setTag( Object aTag )
	{
		mTag = aTag;
	}

	/**
	 * Lets the HTTP response cache, where one is installed, serve and store this request.
	 */
	public void setShouldCache( boolean aShouldCache )
	{
		mShouldCache = aShouldCache;
	}

	/**
	 * No listener is called after this.
	 */
	public void cancel( )
	{
		mCanceled = true;
	}

	int getMethod( )
	{
		return mMethod;
	}

	String getUrl( )
	{
		return mUrl;
	}

	List<KCHeader> getHeaders( )
	{
		return mHeaders;
	}

	KCRetryPolicy getRetryPolicy( )
	{
		return mRetryPolicy;
	}

	boolean shouldCache( )
	{
		return mShouldCache;
	}

	boolean isCanceled( )
	{
		return mCanceled;
	}

	/**
	 * Parses a reply on the calling thread, then hands the headers, and the result or the error, to
	 * the listeners on the main thread. aResponse is null when no reply was read.
	 */
	void deliver( final KCHttpResponse aResponse, KCNetError aError )
	{
		T result = null;
		if ( aError == null )
		{
			try
			{
				result = parseHttpResponse( aResponse );
			}
			catch ( Exception e )
			{
				aError = new KCParseError( );
			}
		}
		final T parsed = result;
		final KCNetError error = aError;
		new Handler( Looper.getMainLooper( ) ).post( new Runnable( )
		{
			@Override
			public void run( )
			{
				if ( mCanceled )
				{
					return;
				}
				if ( mListener != null && aResponse != null )
				{
					mListener.onResponseHeaders( aResponse.getStatusLine( ), aResponse.getHeaderGroup( ) );
				}
				if ( error != null )
				{
					if ( mListener != null )
					{
						mListener.onHttpError( error );
					}
					return;
				}
				if ( mResultListener != null )
				{
					mResultListener.onHttpResult( aResponse, parsed );
				}
				if ( mListener != null )
				{
					mListener.onHttpComplete( KCHttpRequest.this, aResponse );
				}
			}
		} );
	}
}
