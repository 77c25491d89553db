// Stand-in for the kernet HTTP library: a request that may send a JSON object and reads the reply as one.
package com.cyvarex.kernet.http.request;

import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.error.KCParseError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class KCJsonObjectRequest extends KCHttpRequest<JSONObject>
{
	private final JSONObject mBody;

	public KCJsonObjectRequest( int aMethod, String aUrl, JSONObject aBody, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener )
	{
		super( aMethod, aUrl, aResultListener, aListener );
		mBody = aBody;
	}

	/**
	 * The JSON object as UTF-8 text; no body when it is null.
	 */
	@Override
	protected byte[] getBody( )
	{
		return mBody == null ? null : mBody.toString( ).getBytes( Charset.forName( "UTF-8" ) );
	}

	@Override
	protected JSONObject parseHttpResponse( KCHttpResponse aResponse ) throws KCParseError
	{
		try
		{
			return new JSONObject( aResponse.getContentText( ) );
		}
		catch ( JSONException e )
		{
			throw new KCParseError( );
		}
	}
}
