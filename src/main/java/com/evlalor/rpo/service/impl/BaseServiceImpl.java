/*
 * Builds HTTP requests for service classes and sends them through one shared queue, in two
 * families: JSON-body requests answered with a JSONObject, and form-parameter requests answered
 * with a String. Each builder appends platform and token query parameters to the given URL, wraps
 * the two caller listeners in one ListenerProxy that serves as both response and error listener,
 * sets retry, tag and priority, and then attaches headers from getHeadersForRequest. When those
 * headers lack an AccessToken, the request is queued only inside the AccessTokenUtil callback,
 * after the token has been added. The "Encode" variants differ only in sending an encrypted,
 * Base64 platform value. getErrorMessage and transformError turn kernet errors into display text
 * or the app's own NetError types.
 */
package com.evlalor.rpo.service.impl;

import android.text.TextUtils;
import android.util.Base64;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.R;
import com.evlalor.rpo.http.MyJsonRequest;
import com.evlalor.rpo.http.SimpleStringRequest;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.http.error.NetworkError;
import com.evlalor.rpo.http.error.NoConnectionError;
import com.evlalor.rpo.http.error.ServerError;
import com.evlalor.rpo.http.error.TimeOutError;
import com.evlalor.rpo.service.BaseService;
import com.evlalor.rpo.utils.AccessTokenUtil;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.MyVolley;
import com.evlalor.rpo.utils.NetworkUtil;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.KCRequestQueue;
import com.cyvarex.kernet.http.KCRetryPolicyDefault;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.error.KCNetworkError;
import com.cyvarex.kernet.http.error.KCNoConnectionError;
import com.cyvarex.kernet.http.error.KCServerError;
import com.cyvarex.kernet.http.error.KCTimeoutError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see BaseService
 */
public class BaseServiceImpl implements BaseService
{

	private static final String TAG = "BaseServiceImpl";
	/**
	 * Queue obtained once per instance from MyVolley; every builder below ends by adding its
	 * request here, so nothing is sent until that add runs.
	 */
	protected KCRequestQueue mVolleyQueue = MyVolley.getRequestQueue();
    
    /**
     * <pre>
     * 以get方式发起一个基于json请求
     * </pre>
     * 
     * @param url
     * @param jsonRequest
     * @param aResultListener
     * @param aListener
     */
    protected void requestByGet(String url, JSONObject jsonRequest, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener)
    {
        // Method code 0 is the one every GET helper in this class passes; the POST helpers pass 1,
        // the PUT helpers 2 and requestByDeletet 3.
        request(0, url, jsonRequest, aResultListener, aListener);
    }
    
    protected void requestByDeletet(String url, JSONObject jsonRequest, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener)
    {
        request(3, url, jsonRequest, aResultListener, aListener);
    }
    
    /**
     * <pre>
     * 以post方式发起一个基于json请求
     * </pre>
     * 
     * @param url
     * @param jsonRequest
     * @param aResultListener
     * @param aListener
     */
    protected void requestByPost(String url, JSONObject jsonRequest, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener)
    {
        request(1, url, jsonRequest, aResultListener, aListener);
    }
    
    /**
     * Same as requestByPost with a JSON body, except the platform query value is encrypted by
     * going through requestByEncode.
     */
    protected void requestByEncodePost(String url, JSONObject jsonRequest, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener)
    {
        requestByEncode(1, url, jsonRequest, aResultListener, aListener);
    }
    
    protected void requestByPut(String url, JSONObject jsonRequest, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener, KCHttpListener aListener)
    {
        request(2, url, jsonRequest, aResultListener, aListener);
    }
    
    /**
     * <pre>
     * 发起一个基于json请求
     * </pre>
     * 
     * @param method
     * @param apiVersion
     * @param jsonRequest
     * @param aResultListener
     * @param aListener
     */
    protected void request(int method, String apiVersion, final JSONObject jsonRequest, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
            KCHttpListener aListener)
    {
        // Picks the separator from the URL itself: "api/user" becomes
        // "api/user?platform=android&token=", while "api/user?id=5" becomes
        // "api/user?id=5&platform=android&token=".
        StringBuilder urlSb = new StringBuilder(apiVersion);
        if(!apiVersion.contains("?")){
        	urlSb.append("?");
        }else{
        	urlSb.append("&");
        }
        urlSb.append("platform=android&");
        // The token parameter is left with an empty value here; the token obtained below is sent
        // in the AccessToken header instead.
        urlSb.append("token=");
        // One proxy object receives both the success and the error callbacks from the request, and
        // it is given the URL as passed in, without the appended platform and token parameters.
        ListenerProxy<JSONObject> listenerProxy = new ListenerProxy<JSONObject>(aResultListener, aListener);
        listenerProxy.setRequestUrl(apiVersion);
        final MyJsonRequest jsonObjectRequest = new MyJsonRequest(method, urlSb.toString(), jsonRequest, listenerProxy, listenerProxy);
        // These same retry arguments and NORMAL priority appear in all four builders, so JSON,
        // String and encrypted requests behave alike on timeouts.
        jsonObjectRequest.setRetryPolicy(new KCRetryPolicyDefault(5000, 1, 1f));
        // The tag is the runtime subclass's simple name, not "BaseServiceImpl", so requests from
        // different services carry different tags.
        jsonObjectRequest.setTag(getClass().getSimpleName());
        jsonObjectRequest.setPriority(KCHttpRequest.Priority.NORMAL);

        // A fresh map on each call unless a subclass override returns otherwise; it is final
        // because the anonymous callback below writes the token into it.
        final Map<String, String> headers = getHeadersForRequest();
        // Without a stored token the request is queued only once AccessTokenUtil reports one, so
        // if that callback never arrives the request is never sent; with a stored token it is
        // queued at once.
        if(!headers.containsKey("AccessToken")){
            AccessTokenUtil.getAccessToken(new AccessTokenListener() {
                @Override
                public void onAccessTokenGot(String accessToken) {
                    DLog.e("", "AccessToken received");
                    headers.put("AccessToken", accessToken);
                    jsonObjectRequest.addHeaders(headers);
                    mVolleyQueue.add(jsonObjectRequest);
                }
            });
        }else{
            jsonObjectRequest.addHeaders(headers);
            mVolleyQueue.add(jsonObjectRequest);
        }
    }
    
    /**
     * Mirrors the JSON request builder step for step; only the platform parameter differs.
     */
    protected void requestByEncode(int method, String apiVersion, final JSONObject jsonRequest, KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
            KCHttpListener aListener)
    {
        StringBuilder urlSb = new StringBuilder(apiVersion);
        if(!apiVersion.contains("?")){
        	urlSb.append("?");
        }else{
        	urlSb.append("&");
        }
        // Encrypts the bytes of "android" with a key taken from
        // NativeUtil.getRemoteString("evlalor"); both byte arrays come from getBytes() and so use
        // the platform default charset.
        byte[] encodeVal = KCDek.encrypt("android".getBytes(), NativeUtil.getRemoteString("evlalor").getBytes());
        // NO_WRAP keeps the Base64 text on one line, since a line break inside a query value would
        // split the URL.
        String encodePlatformStr = "platform=" + Base64.encodeToString(encodeVal, Base64.NO_WRAP);
        urlSb.append(encodePlatformStr + "&");
        urlSb.append("token=");
        ListenerProxy<JSONObject> listenerProxy = new ListenerProxy<JSONObject>(aResultListener, aListener);
        listenerProxy.setRequestUrl(apiVersion);
        final MyJsonRequest jsonObjectRequest = new MyJsonRequest(method, urlSb.toString(), jsonRequest, listenerProxy, listenerProxy);
        jsonObjectRequest.setRetryPolicy(new KCRetryPolicyDefault(5000, 1, 1f));
        jsonObjectRequest.setTag(getClass().getSimpleName());
        jsonObjectRequest.setPriority(KCHttpRequest.Priority.NORMAL);

        final Map<String, String> headers = getHeadersForRequest();
        if(!headers.containsKey("AccessToken")){
            AccessTokenUtil.getAccessToken(new AccessTokenListener() {
                @Override
                public void onAccessTokenGot(String accessToken) {
                    DLog.e("", "AccessToken received");
                    headers.put("AccessToken", accessToken);
                    jsonObjectRequest.addHeaders(headers);
                    mVolleyQueue.add(jsonObjectRequest);
                }
            });
        }else{
            jsonObjectRequest.addHeaders(headers);
            mVolleyQueue.add(jsonObjectRequest);
        }
    }
    
	protected void requestByEncodeGet(String url, Map<String, String> parameters, KCHttpResult.KCHttpResultListener<String> aResultListener,
            KCHttpListener aListener)
    {
        // Passes null request headers, so only the defaults from getHeadersForRequest are
        // attached.
        requestByEncode(0, url, parameters, null, aResultListener, aListener);
    }
    
    protected void requestByGet(String url, Map<String, String> parameters, KCHttpResult.KCHttpResultListener<String> aResultListener, KCHttpListener aListener)
    {
        request(0, url, parameters, null, aResultListener, aListener);
    }
    
    protected void requestByGet(String url, Map<String, String> parameters, Map<String, String> headers, KCHttpResult.KCHttpResultListener<String> aResultListener,
            KCHttpListener aListener)
    {
        request(0, url, parameters, headers, aResultListener, aListener);
    }
    
    protected void requestByGet(String url, Map<String, String> parameters, boolean shouldCache, KCHttpResult.KCHttpResultListener<String> aResultListener,
            KCHttpListener aListener)
    {
        request(0, url, parameters, null, shouldCache, aResultListener, aListener);
    }
    
    protected void requestByGet(String url, Map<String, String> parameters, Map<String, String> headers, boolean shouldCache,
            KCHttpResult.KCHttpResultListener<String> aResultListener,
            KCHttpListener aListener)
    {
        request(0, url, parameters, headers, shouldCache, aResultListener, aListener);
    }
    
    protected void requestByPost(String url, Map<String, String> parameters, KCHttpResult.KCHttpResultListener<String> aResultListener, KCHttpListener aListener)
    {
        request(1, url, parameters, null, aResultListener, aListener);
    }

    /**
     * Unlike the other builders this one is public and overrides BaseService; it forwards method
     * code 1 together with the caller's headers.
     */
    @Override
    public void requestByPost(String url, Map<String, String> parameters, Map<String, String> headers, KCHttpResult.KCHttpResultListener<String> aResultListener, KCHttpListener aListener) {
        request(1, url, parameters, headers, aResultListener, aListener);
    }

    protected void requestByPut(String url, Map<String, String> parameters, KCHttpResult.KCHttpResultListener<String> aResultListener, KCHttpListener aListener)
    {
        request(2, url, parameters, null, aResultListener, aListener);
    }
    
    protected void requestByPut(String url, Map<String, String> parameters, Map<String, String> headers, KCHttpResult.KCHttpResultListener<String> aResultListener,
            KCHttpListener aListener)
    {
        request(2, url, parameters, headers, aResultListener, aListener);
    }
    
    protected void request(int method, String apiVersion, Map<String, String> parameters, Map<String, String> requestHeaders,
            KCHttpResult.KCHttpResultListener<String> aResultListener, KCHttpListener aListener)
    {
        request(method, apiVersion, parameters, requestHeaders, false, aResultListener, aListener);
    }
    
    protected void request(int method, String apiVersion, final Map<String, String> parameters, final Map<String, String> requestHeaders, boolean shouldCache,
            KCHttpResult.KCHttpResultListener<String> aResultListener,
            KCHttpListener aListener)
    {
        // Same URL suffix logic as the JSON builder; the form parameters are handed to
        // SimpleStringRequest separately rather than joined into the URL here.
        StringBuilder urlSb = new StringBuilder(apiVersion);
        if(!apiVersion.contains("?")){
        	urlSb.append("?");
        }else{
        	urlSb.append("&");
        }
        urlSb.append("platform=android&");
        urlSb.append("token=");
        //字符串返回类型
        ListenerProxy<String> listenerProxy = new ListenerProxy<String>(aResultListener, aListener);
        listenerProxy.setRequestUrl(apiVersion);

        final SimpleStringRequest simpleStringRequest = new SimpleStringRequest(method, urlSb.toString(), parameters, listenerProxy, listenerProxy);
        // The flag is false when called through the six-argument overload; only the shouldCache
        // GET overloads let a caller pass true.
        simpleStringRequest.setShouldCache(shouldCache);
        simpleStringRequest.setRetryPolicy(new KCRetryPolicyDefault(5000, 1, 1f));
        simpleStringRequest.setTag(getClass().getSimpleName());
        simpleStringRequest.setPriority(KCHttpRequest.Priority.NORMAL);

        final Map<String, String> headers = getHeadersForRequest();
        if(!headers.containsKey("AccessToken")){
            AccessTokenUtil.getAccessToken(new AccessTokenListener() {
                @Override
                public void onAccessTokenGot(String accessToken) {
                    DLog.e("", "AccessToken received");
                    headers.put("AccessToken", accessToken);
                    simpleStringRequest.addHeaders(headers);
                    // Caller headers are added after the defaults on both paths and skipped when
                    // null; which value wins on a duplicate key depends on addHeaders.
                    if (null != requestHeaders) {
                        simpleStringRequest.addHeaders(requestHeaders);
                    }
                    mVolleyQueue.add(simpleStringRequest);
                }
            });
        }else{
            simpleStringRequest.addHeaders(headers);
            if (null != requestHeaders) {
                simpleStringRequest.addHeaders(requestHeaders);
            }
            mVolleyQueue.add(simpleStringRequest);
        }
    }
    
    /**
     * String-returning counterpart of the encrypted builder; it always disables caching, as it has
     * no shouldCache parameter.
     */
    protected void requestByEncode(int method, String apiVersion, final Map<String, String> parameters, final Map<String, String> requestHeaders,
            KCHttpResult.KCHttpResultListener<String> aResultListener,
            KCHttpListener aListener)
    {
        StringBuilder urlSb = new StringBuilder(apiVersion);
        if(!apiVersion.contains("?")){
        	urlSb.append("?");
        }else{
        	urlSb.append("&");
        }
        byte[] encodeVal = KCDek.encrypt("android".getBytes(), NativeUtil.getRemoteString("evlalor").getBytes());
        String encodePlatformStr = "platform=" + Base64.encodeToString(encodeVal, Base64.NO_WRAP);
        urlSb.append(encodePlatformStr + "&");
        urlSb.append("token=");
        //字符串返回类型
        ListenerProxy<String> listenerProxy = new ListenerProxy<String>(aResultListener, aListener);
        listenerProxy.setRequestUrl(apiVersion);

        final SimpleStringRequest simpleStringRequest = new SimpleStringRequest(method, urlSb.toString(), parameters, listenerProxy, listenerProxy);
        simpleStringRequest.setShouldCache(false);
        simpleStringRequest.setRetryPolicy(new KCRetryPolicyDefault(5000, 1, 1f));
        simpleStringRequest.setTag(getClass().getSimpleName());
        simpleStringRequest.setPriority(KCHttpRequest.Priority.NORMAL);

        final Map<String, String> headers = getHeadersForRequest();
        if(!headers.containsKey("AccessToken")){
            AccessTokenUtil.getAccessToken(new AccessTokenListener() {
                @Override
                public void onAccessTokenGot(String accessToken) {
                    DLog.e("", "AccessToken received");
                    headers.put("AccessToken", accessToken);
                    simpleStringRequest.addHeaders(headers);
                    if (null != requestHeaders) {
                        simpleStringRequest.addHeaders(requestHeaders);
                    }
                    mVolleyQueue.add(simpleStringRequest);
                }
            });
        }else{
            simpleStringRequest.addHeaders(headers);
            if (null != requestHeaders) {
                simpleStringRequest.addHeaders(requestHeaders);
            }
            mVolleyQueue.add(simpleStringRequest);
        }
    }
    
    /**
     * <pre>
     * 获取头部
     * 
     * 如果需要自定义header，子类重载它。
     * </pre>
     * 
     * @return
     */
    protected Map<String, String> getHeadersForRequest()
    {
        // Overridable default header set: AccessToken is present only when a non-empty token is
        // stored, and its absence is what makes the builders wait for AccessTokenUtil's callback;
        // Info is always set.
        Map<String, String> headers = new HashMap<String, String>();
        String accessToken = AccessTokenUtil.getAccessToken();
        if(!TextUtils.isEmpty(accessToken)) {
            headers.put("AccessToken", accessToken);
        }
        headers.put("Info", JZAppConfig.getClientInfo());

        String evlalorProtocol = "https://".replace("://", "");
	    headers.put("evlalor-protocol", evlalorProtocol);
	    return headers;
    }
    
    /**
     * Returns "" for a null error. A response body that is not JSON with both "message" and
     * "code" gives the generic "请求失败".
     */
    public String getErrorMessage(KCNetError aError)
    {
        // Stays "" for a null error and also when the UTF-8 decode throws, since that catch only
        // logs.
        String errorMessage = "";
        if(aError != null) {
            // No response means the failure happened before any reply arrived; the text then
            // depends on whether the device currently has a network.
            if(aError.networkResponse == null) {
                if(!NetworkUtil.isNetworkAvailable(JZApplication.getInstance())) {
                    errorMessage = JZApplication.getInstance().getResources().getString(R.string.connect_net_error);
                }else{
                    errorMessage = "请求失败";
                }
            }else{
                try {
                    // Worked case: the body {"message":" Busy ","code":"7"} yields "Busy" after
                    // trim; the same body with code "-1" yields "请求失败", as does an empty or blank
                    // message.
                    String content = new String(aError.networkResponse.getContent(), "utf-8");
                    JSONObject resp = new JSONObject(content);
                    String message = resp.getString("message").trim();
                    String code = resp.getString("code");
                    //服务器返回code=-1，需要统一修改提示语
                    if("-1".equals(code)){
                        message = "请求失败";
                    }
                    if(TextUtils.isEmpty(message)){
                        message = "请求失败";
                    }
                    errorMessage = message;
                } catch (UnsupportedEncodingException aE) {
					DLog.e(TAG, aE);
                } catch (JSONException aE) {
					DLog.e(TAG, aE);
                    errorMessage = "请求失败";
                }

            }
        }
        return errorMessage;
    }

    @Override
    public NetError transformError(KCNetError aNetError) {
        NetError netError = null;
        // Checks run in order and the first matching type wins; a null argument matches none of
        // them and yields a plain NetError.
        if(aNetError instanceof KCNetworkError){
            netError = new NetworkError();
        }else if(aNetError instanceof KCNoConnectionError){
            netError = new NoConnectionError();
        }else if(aNetError instanceof KCServerError){
            netError = new ServerError();
            // Server errors keep the raw response body; with no response or no body, the bytes of
            // "服务器错误" are stored instead, so a ServerError always has content set.
            if(aNetError.networkResponse != null &&
                    aNetError.networkResponse.getContent() != null) {
                netError.setContent(aNetError.networkResponse.getContent());
            }else{
                netError.setContent("服务器错误".getBytes());
            }
        }else if(aNetError instanceof KCTimeoutError){
            netError = new TimeOutError();
        }else{
            netError = new NetError();
        }
        return netError;
    }
}
