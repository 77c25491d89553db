/*
 * String request built on KCStringRequest. Both constructors add a User-Agent header. getParams
 * supplies form parameters, and a settable priority starts at NORMAL. The four-argument
 * constructor takes a method and a parameter map, while the URL-only one keeps the initial empty
 * map.
 */
package com.evlalor.rpo.http;

import com.evlalor.rpo.JZAppConfig;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeader;
import com.cyvarex.kernet.http.error.KCAuthFailureError;
import com.cyvarex.kernet.http.listener.KCHttpListener;
import com.cyvarex.kernet.http.request.KCStringRequest;

import java.util.HashMap;
import java.util.Map;

public class SimpleStringRequest extends KCStringRequest {

    private KCHttpRequest.Priority priority = KCHttpRequest.Priority.NORMAL;
    /**
     * Starts as an empty map, so the URL-only constructor yields empty params rather than null;
     * the other constructor replaces it with the caller's map.
     */
    private Map<String, String> mParams = new HashMap<String, String>();

    public SimpleStringRequest(int method, String url, Map<String, String> params,
                               KCHttpResult.KCHttpResultListener<String> aResultListener,
                               KCHttpListener aListener) {
        super(method, url, aResultListener, aListener);
        // Stores the caller's map itself rather than a copy, so later changes to it show up in
        // getParams, and passing null makes getParams return null.
        this.mParams = params;
        addHeader(KCHeader.header("User-Agent", JZAppConfig.getUserAgent()));
    }

    public SimpleStringRequest(String url, KCHttpResult.KCHttpResultListener<String> aResultListener, KCHttpListener aListener) {
        super(url, aResultListener, aListener);
        addHeader(KCHeader.header("User-Agent", JZAppConfig.getUserAgent()));
    }

    @Override
    protected Map<String, String> getParams() throws KCAuthFailureError {
        // Returns the stored map directly, with no copy or null check.
        return mParams;
    }

    public void addHeaders(Map<String, String> header) {
        // A null map is skipped; each entry becomes one header, in the map's iteration order.
        if (header == null) return;
        for (Map.Entry<String, String> entry : header.entrySet()) {
            addHeader(KCHeader.header(entry.getKey(), entry.getValue()));
        }
    }
    @Override
    public KCHttpRequest.Priority getPriority() {
        return priority;
    }

    public void setPriority(KCHttpRequest.Priority priority) {
        this.priority = priority;
    }

}
