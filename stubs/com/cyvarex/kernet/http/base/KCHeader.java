// Stand-in for the kernet HTTP library: one HTTP header.
package com.cyvarex.kernet.http.base;

public class KCHeader
{
	private final String mName;
	private final String mValue;

	public KCHeader( String aName, String aValue )
	{
		mName = aName;
		mValue = aValue;
	}

	public static KCHeader header( String aName, String aValue )
	{
		return new KCHeader( aName, aValue );
	}

	public String getName( )
	{
		return mName;
	}

	/**
	 * The raw value, attributes included.
	 */
	public String getValue( )
	{
		return mValue;
	}
}
