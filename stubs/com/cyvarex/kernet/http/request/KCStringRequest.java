// Stand-in for the kernet HTTP library: a request whose reply body is read as text.
package com.cyvarex.kernet.http.request;

import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.listener.KCHttpListener;

public class KCStringRequest extends KCHttpRequest<String>
{
	public KCStringRequest( String aUrl )
	{
		this( 0, aUrl, null, null );
	}

	public KCStringRequest( int aMethod, String aUrl )
	{
		this( aMethod, aUrl, null, null );
	}

	public KCStringRequest( String aUrl, KCHttpResult.KCHttpResultListener<String> aResultListener, KCHttpListener aListener )
	{
		this( 0, aUrl, aResultListener, aListener );
	}

	public KCStringRequest( int aMethod, String aUrl, KCHttpResult.KCHttpResultListener<String> aResultListener, KCHttpListener aListener )
	{
		super( aMethod, aUrl, aResultListener, aListener );
	}

	@Override
	protected String parseHttpResponse( KCHttpResponse aResponse )
	{
		return aResponse.getContentText( );
	}
}
