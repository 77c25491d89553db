// Stand-in for the kerkee library's bridge argument: one named value of a JS call.
package com.cyvarex.kerkee.bridge;

public class KCArg
{
	private final String mName;
	private final Object mValue;

	public KCArg( String aName, Object aValue )
	{
		mName = aName;
		mValue = aValue;
	}

	public String getArgName()
	{
		return mName;
	}

	public Object getValue()
	{
		return mValue;
	}
}
