package com.evlalor.rpo.http;

import com.cyvarex.kernet.http.KCHttpRequest;

/**
 * response is the network package's Response, not com.evlalor.rpo.http.Response.
 */
public class ConnTrace {
    public KCHttpRequest<String> request;
    public com.evlalor.rpo.http.network.Response response;
}
