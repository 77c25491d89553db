// Stand-in for the kernet HTTP library: a request could not be authorised while it was being built.
package com.cyvarex.kernet.http.error;

public class KCAuthFailureError extends KCNetError
{
}
