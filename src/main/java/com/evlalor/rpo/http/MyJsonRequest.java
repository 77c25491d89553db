/*
 * JSON-body request built on KCJsonObjectRequest. It adds a User-Agent header at construction and
 * lets callers add more headers one at a time or from a map. The body content type is fixed to
 * UTF-8 JSON. Priority starts at NORMAL, and getPriority returns whatever setPriority last stored.
 */
package com.evlalor.rpo.http;

import com.evlalor.rpo.JZAppConfig;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeader;
import com.cyvarex.kernet.http.listener.KCHttpListener;
import com.cyvarex.kernet.http.request.KCJsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public class MyJsonRequest extends KCJsonObjectRequest {

	private KCHttpRequest.Priority priority = KCHttpRequest.Priority.NORMAL;

	public MyJsonRequest(int method, String url, JSONObject jsonRequest,
            KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
            KCHttpListener aListener) {
		super(method, url, jsonRequest, aResultListener, aListener);
		addHeader(KCHeader.header("User-Agent", JZAppConfig.getUserAgent()));
	}

	public void addHeaders(String key, String value) {
		addHeader(KCHeader.header(key, value));
	}

	public void addHeaders(Map<String, String> header) {
		// A null map is ignored, and an empty map adds nothing; each entry becomes one header.
		if (header == null) return;
		for (Map.Entry<String, String> entry : header.entrySet()) {
			addHeader(KCHeader.header(entry.getKey(), entry.getValue()));
		}
	}

	@Override
	public String getBodyContentType() {
		return "application/json;charset=utf-8";
	}

	@Override
	public KCHttpRequest.Priority getPriority() {
		return priority;
	}

	public void setPriority(KCHttpRequest.Priority priority) {
		this.priority = priority;
	}

}
