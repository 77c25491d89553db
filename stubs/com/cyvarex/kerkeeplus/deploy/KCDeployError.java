// Stand-in for the kerkeeplus web-app deploy library: why a deploy failed.
package com.cyvarex.kerkeeplus.deploy;

public class KCDeployError extends Exception
{
	KCDeployError( Throwable aCause )
	{
		super( aCause );
	}
}
