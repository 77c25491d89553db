/*
 * Sends GET and form POST string requests through one queue, adds the shared headers to each, and
 * passes the response body to the caller's listener. The manager is a lazily created singleton.
 * mRequestMap keeps the latest request per url so cancelRequest can find it, and each request
 * clears its own entry when its reply arrives. Headers live in a static map that setHeader
 * replaces as a whole.
 */
package com.evlalor.framework.net;

import android.content.Context;
import android.text.TextUtils;

import com.cyvarex.kernet.KerNet;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.KCRequestQueue;
import com.cyvarex.kernet.http.base.KCHeader;
import com.cyvarex.kernet.http.error.KCAuthFailureError;
import com.cyvarex.kernet.http.request.KCStringRequest;

import java.util.HashMap;
import java.util.Map;

public class KCRequestMgr {


    private KCRequestQueue mQueue;

    /**
     * Static, so it can be set before the manager exists; headers are copied into each request as
     * it is built, so a later setHeader affects only requests made afterwards.
     */
    private static Map<String, String> headMap = new HashMap<>();
    private Map<String, KCStringRequest> mRequestMap;

    private static KCRequestMgr mRequest;

    private KCRequestMgr(Context mContext) {

        mQueue = KerNet.newRequestQueue(mContext);

        // Unlike KCImageMgr, this is a plain HashMap with no synchronization.
        mRequestMap = new HashMap<String, KCStringRequest>();

    }

    /**
     * Only the first call's context is used; later calls return the existing manager.
     */
    public static KCRequestMgr getKCRequestMgr(Context mContext) {

        if(mRequest == null) {

            mRequest = new KCRequestMgr(mContext);
        }

        return mRequest;
    }

    /**
     * Replaces the whole map rather than merging into it.
     */
    public static void setHeader(Map head) {

        headMap = head;
    }

    public void getRequest(final String url, final KCListener.Listener<String> listener) {

        // An empty or null url is reported through onRequestError with a null error, and nothing
        // is queued.
        if (TextUtils.isEmpty(url)) {

            listener.onRequestError(url, null);

        } else {

            // Each reply goes to the listener passed with its own request.
            final KCStringRequest mRequest = new KCStringRequest(url);

            mRequest.setHttpResultListener(new KCHttpResult.KCHttpResultListener<String>() {
                    @Override
                    public void onHttpResult(KCHttpResponse response, String content) {
                        listener.onDataReturned(url, content);

                        // The entry is removed here, only if still ours, and by cancelRequest.
                        if (mRequestMap.get(url) == mRequest) {
                            // Example: requests A then B to the same url leave B in the map; when
                            // A's reply arrives the map returns B, so B's entry stays until B's
                            // own reply removes it.
                            mRequestMap.remove(url);
                        }
                    }
            });

            for (Map.Entry<String, String> entry: headMap.entrySet()) {

                String strkey = entry.getKey();

                String strval = entry.getValue();

                mRequest.addHeader(KCHeader.header(strkey, strval));
            }

            mQueue.add(mRequest);

            // Put after queuing, so this request becomes the one recorded for the url and replaces
            // any earlier one.
            mRequestMap.put(url, mRequest);
        }
    }

    /**
     * Reply handling and map cleanup follow the same rules as getRequest; the form fields come
     * from map whenever the request asks for its params.
     */
    public void postKCString(final String url, final Map map, final KCListener.Listener<String> listener) {

        // getParams returns the map passed here, so another post to the same url cannot replace it.
        // method 1 is POST
        final KCStringRequest mPostRequest = new KCStringRequest(1, url) {
            @Override
            protected Map<String, String> getParams() throws KCAuthFailureError {

                return map;
            }
        };

        mPostRequest.setHttpResultListener(new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse response, String content) {

                listener.onDataReturned(url, content);

                if (mRequestMap.get(url) == mPostRequest) {
                    mRequestMap.remove(url);
                }
            }
        });

        for (Map.Entry<String, String> entry: headMap.entrySet()) {

            String strkey = entry.getKey();

            String strval = entry.getValue();

            mPostRequest.addHeader(KCHeader.header(strkey, strval));
        }

        mQueue.add(mPostRequest);

        mRequestMap.put(url, mPostRequest);
    }

    /**
     * Cancels only the latest request stored for url. Its entry is removed from the map.
     */
    public void cancelRequest(String url) {

        // For a url with no recorded request, this step finds nothing and only the remove below
        // runs.
        KCStringRequest mRequest = mRequestMap.get(url);

        if (mRequest != null) {

            mRequest.cancel();
        }

        mRequestMap.remove(url);
    }
}
