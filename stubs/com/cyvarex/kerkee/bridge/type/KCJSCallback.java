// Stand-in for the kerkee library's JS callback handle: the id a page's callback is kept under.
package com.cyvarex.kerkee.bridge.type;

public class KCJSCallback
{
	private final String mCallbackId;

	public KCJSCallback( String aCallbackId )
	{
		mCallbackId = aCallbackId;
	}

	public String getCallbackId()
	{
		return mCallbackId;
	}
}
