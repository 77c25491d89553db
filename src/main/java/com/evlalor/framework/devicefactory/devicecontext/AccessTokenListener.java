/*
 * Callback that receives an access token, which is an empty string when none could be obtained.
 */
package com.evlalor.framework.devicefactory.devicecontext;

public interface AccessTokenListener {

	void onAccessTokenGot(String accessToken);

}
