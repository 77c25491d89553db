// Stand-in for the kernet HTTP library: the connection or the read timed out.
package com.cyvarex.kernet.http.error;

public class KCTimeoutError extends KCNetError
{
}
