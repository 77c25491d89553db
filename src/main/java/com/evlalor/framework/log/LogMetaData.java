/*
 * Supplies the upload URL and extra headers that Log reads on every request.
 */
package com.evlalor.framework.log;

import java.util.HashMap;

public interface LogMetaData {
	String getRequestUrl();
	HashMap<String,String> getHeaders();
}
