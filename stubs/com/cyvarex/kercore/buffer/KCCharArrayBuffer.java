// Stand-in for the kerkee core library's growable char buffer.
package com.cyvarex.kercore.buffer;

public final class KCCharArrayBuffer
{
	private char[] mBuffer;
	private int mLen;

	public KCCharArrayBuffer( int aCapacity )
	{
		mBuffer = new char[aCapacity];
	}

	public void append( String aStr )
	{
		String str = aStr != null ? aStr : "null";
		int newLen = mLen + str.length( );
		if ( newLen > mBuffer.length )
		{
			char[] newBuffer = new char[Math.max( mBuffer.length << 1, newLen )];
			System.arraycopy( mBuffer, 0, newBuffer, 0, mLen );
			mBuffer = newBuffer;
		}
		str.getChars( 0, str.length( ), mBuffer, mLen );
		mLen = newLen;
	}

	public String toString( )
	{
		return new String( mBuffer, 0, mLen );
	}
}
