// Stand-in for the kernet HTTP library: a reply could not be parsed to the requested type.
package com.cyvarex.kernet.http.error;

public class KCParseError extends KCNetError
{
}
