// Stand-in for the kernet HTTP library: holds the listener type that receives a parsed reply.
package com.cyvarex.kernet.http;

public class KCHttpResult<T>
{
	public interface KCHttpResultListener<T>
	{
		void onHttpResult( KCHttpResponse aResponse, T aResult );
	}
}
