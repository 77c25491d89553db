// Stand-in for the kernet HTTP library: one HTTP reply (status line, headers, body).
package com.cyvarex.kernet.http;

import com.cyvarex.kernet.http.base.KCHeader;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;

import java.nio.charset.Charset;

public class KCHttpResponse
{
	private final KCStatusLine mStatusLine;
	private final KCHeaderGroup mHeaderGroup;
	private final byte[] mContent;

	public KCHttpResponse( KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup, byte[] aContent )
	{
		mStatusLine = aStatusLine;
		mHeaderGroup = aHeaderGroup;
		mContent = aContent;
	}

	public KCStatusLine getStatusLine( )
	{
		return mStatusLine;
	}

	public KCHeaderGroup getHeaderGroup( )
	{
		return mHeaderGroup;
	}

	public byte[] getContent( )
	{
		return mContent;
	}

	/**
	 * The body as text, in the charset the Content-Type names, UTF-8 when it names none.
	 */
	public String getContentText( )
	{
		String charset = "UTF-8";
		KCHeader[] types = mHeaderGroup.getHeaders( "Content-Type" );
		if ( types.length > 0 )
		{
			for ( String param : types[0].getValue( ).split( ";" ) )
			{
				String[] pair = param.trim( ).split( "=", 2 );
				if ( pair.length == 2 && pair[0].trim( ).equalsIgnoreCase( "charset" ) )
				{
					charset = pair[1].trim( ).replace( "\"", "" );
				}
			}
		}
		return new String( mContent, Charset.forName( charset ) );
	}
}
