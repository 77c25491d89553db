// Stand-in for the kerkee database library's checked exception.
package com.cyvarex.kerdb.jnibridge.exception;

public class KCDBException extends Exception
{
	public KCDBException( Throwable aCause )
	{
		super( aCause );
	}
}
