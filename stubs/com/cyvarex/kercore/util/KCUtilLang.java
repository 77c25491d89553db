// Stand-in for the kerkee core library's equals/hashCode helpers.
package com.cyvarex.kercore.util;

public final class KCUtilLang
{
	private static final int HASH_OFFSET = 37;

	private KCUtilLang( )
	{
	}

	public static boolean equals( final Object aObj1, final Object aObj2 )
	{
		return aObj1 == null ? aObj2 == null : aObj1.equals( aObj2 );
	}

	public static int hashCode( final int aSeed, final Object aObj )
	{
		return aSeed * HASH_OFFSET + ( aObj != null ? aObj.hashCode( ) : 0 );
	}
}
