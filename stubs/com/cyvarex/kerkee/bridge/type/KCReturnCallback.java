// Stand-in for the kerkee library's callback that receives the value of evaluated JS.
package com.cyvarex.kerkee.bridge.type;

import com.cyvarex.kerkee.bridge.KCJSError;

public interface KCReturnCallback
{
	/** aResult: JSONObject, JSONArray, String, Number, Boolean, or null for JS null/undefined. */
	void returnCallback( Object aResult, KCJSError aError );
}
