/*
 * Looks up universities matching a text fragment by sending a GET request to a configured endpoint
 * and handing the parsed JSON result to the caller's listener. One lazily created instance is
 * shared through getInstance. The request goes through requestByGet, inherited from
 * BaseServiceImpl. Its network callbacks are adapted here to the app's Response listener types,
 * and network errors are converted by transformError before they reach the caller.
 */
package com.evlalor.rpo.service.impl;

import android.net.Uri;

import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.service.UniversityService;
import com.evlalor.rpo.utils.DLog;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import org.json.JSONObject;

/**
 * <p/>
 * 类描述：服务接口实现
 */
public class UniversityServiceImpl extends BaseServiceImpl implements UniversityService {

    private static final String TAG = UniversityServiceImpl.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static UniversityService instance;

    private UniversityServiceImpl() {

    }

    /**
     * The null check and the creation both run under the class lock, so two threads making the
     * first call at once still share one instance.
     */
    public static UniversityService getInstance() {
        synchronized (UniversityServiceImpl.class) {
            if (null == instance) {
                instance = new UniversityServiceImpl();
            }
        }
        return instance;
    }

    @Override
    public void getUniversityByWords(String words,final Response.Listener<JSONObject> aResultListener,
                                     final Response.ErrorListener aListener) {

        // Uri.Builder percent-encodes the words when it appends them, so "a b" is sent as
        // text=a%20b.
        Uri.Builder uriBuilder = Uri.parse(JZUrlConfig.getUniversityName()).buildUpon();

        uriBuilder.appendQueryParameter("text", words);

        // A successful result goes straight to aResultListener, while an error is logged and then
        // converted before it reaches aListener, which may be null.
        requestByGet(uriBuilder.toString(), (JSONObject) null, new KCHttpResult.KCHttpResultListener<JSONObject>() {
                    @Override
                    public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {

                        aResultListener.onResponse(aResult);
                    }
                }, new KCHttpListener() {
                    @Override
                    public void onHttpError(KCNetError error) {
                        DLog.e(TAG, "[getUniversityByWords] onErrorResponse" + error.toString());
                        if (aListener != null) {
                            aListener.onErrorResponse(transformError(error));
                        }
                    }

                    // The completion and header callbacks do nothing, so only the result and error
                    // paths reach the caller.
                    @Override
                    public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                    }

                    @Override
                    public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {


                    }
                }
        );


    }



}
