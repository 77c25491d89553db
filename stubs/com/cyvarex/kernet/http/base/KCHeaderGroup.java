// Stand-in for the kernet HTTP library: the headers of one HTTP reply.
package com.cyvarex.kernet.http.base;

import java.util.ArrayList;
import java.util.List;

public class KCHeaderGroup
{
	private final List<KCHeader> mHeaders;

	public KCHeaderGroup( List<KCHeader> aHeaders )
	{
		mHeaders = aHeaders;
	}

	/**
	 * All headers of that name, in any case; an empty array when there are none.
	 */
	public KCHeader[] getHeaders( String aName )
	{
		List<KCHeader> found = new ArrayList<KCHeader>( );
		for ( KCHeader header : mHeaders )
		{
			if ( header.getName( ).equalsIgnoreCase( aName ) )
			{
				found.add( header );
			}
		}
		return found.toArray( new KCHeader[found.size( )] );
	}
}
