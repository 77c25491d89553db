// Stand-in for the kerkee net library's name/value pair of a URI query.
package com.cyvarex.kernet.uri;

public class KCNameValuePair
{
	public String mKey;
	public String mValue;

	public KCNameValuePair( String aKey, String aValue )
	{
		mKey = aKey;
		mValue = aValue;
	}
}
