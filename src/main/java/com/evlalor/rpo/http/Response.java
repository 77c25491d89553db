package com.evlalor.rpo.http;

import com.evlalor.rpo.http.error.NetError;

/**
 * Holds only callback types. The name clashes with the network package's Response, so check
 * imports.
 */
public class Response {
	/**
	 * Callback interface for delivering parsed responses.
	 */
	public interface Listener<T> {
		/** Called when a response is received. */
		void onResponse(T response);
	}

	/**
	 * Callback interface for delivering error responses.
	 */
	public interface ErrorListener {
		/**
		 * Called when an error has occurred.
		 */
		void onErrorResponse(NetError error);
	}
}
