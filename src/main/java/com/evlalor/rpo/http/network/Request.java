/*
 * Mutable description of one HTTP call that callers fill through setters and add methods, and that
 * package code reads back through the getters and the package-private isDoOutput, getParamString
 * and getPostBody. The method defaults to GET and the priority to FOREGROUND. Headers, params and
 * upload files are appended to lists that keep duplicates, and the getters hand these lists out
 * live. Params become a JSON object only for POST or PUT with a Content-Type of exactly
 * application/json, and a name=value&... string otherwise. A non-empty raw post body replaces the
 * params as the body.
 */
package com.evlalor.rpo.http.network;

import android.text.TextUtils;

import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 网络请求
 *
 */
public class Request {

    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";


    private String mUrl;
    private String mMethod = GET;

    private ArrayList<NameValuePair> mHeaders = new ArrayList<NameValuePair>();
    private ArrayList<NameValuePair> mParams = new ArrayList<NameValuePair>();
    private ArrayList<UploadFile> mUploadFiles = new ArrayList<UploadFile>();

    private String mPostBody;
    private String mResponseSavePath;

    private ResponseListener mResponseListener;
    private Priority mPriority = Priority.FOREGROUND;

    private Object mTag; /** 自定义标记 */
    /**
     * Volatile so that a cancel() on one thread is seen by a thread polling isCanceled().
     */
    private volatile boolean mCanceled; /** 是否取消 */

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Compared by exact, case-sensitive equals against the constants, so "post" is not treated as
     * POST; URL-encoding also calls mMethod.equals, so the method must be non-null whenever params
     * exist.
     */
    public void setMethod(String method) {
        mMethod = method;
    }

    public void addHeader(String key,  String value) {
        mHeaders.add(new NameValuePair(key, value));
    }

    public void addParam(String key, String value) {
        mParams.add(new NameValuePair(key, value));
    }

    public void addUploadFile(UploadFile uploadFile) {
        mUploadFiles.add(uploadFile);
    }

    public void setPostBody(String postBody) {
        mPostBody = postBody;
    }

    public void setResponseSavePath(String savePath) {
        mResponseSavePath = savePath;
    }

    public void setResponseListener(ResponseListener responseListener) {
        mResponseListener = responseListener;
    }

    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        mCanceled = true;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public ArrayList<NameValuePair> getHeaders() {
        return mHeaders;
    }

    public ArrayList<NameValuePair> getParams() {
        return mParams;
    }

    public ArrayList<UploadFile> getUploadFiles() {
        return mUploadFiles;
    }

    public String getResponseSavePath() {
        return mResponseSavePath;
    }

    public ResponseListener getResponseListener() {
        return mResponseListener;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * True only for POST and PUT; GET, DELETE and any other string give false, so their params
     * never go through the JSON branch.
     */
    boolean isDoOutput() {
        return POST.equals(mMethod) || PUT.equals(mMethod);
    }

    String getParamString() throws UnsupportedEncodingException {
        String paramString = "";

        if (mParams.size() > 0) {
            boolean isJsonEncode = false;
            if (isDoOutput()) {
                for (NameValuePair h : mHeaders) {
                    // Header name and value match case-sensitively, and the first Content-Type
                    // with a non-empty value decides; "application/json; charset=utf-8" therefore
                    // falls back to URL-encoding.
                    if (h.name.equals("Content-Type") && !TextUtils.isEmpty(h.value)) {
                        if (h.value.equals("application/json")) {
                            isJsonEncode = true;
                        }
                        break;
                    }
                }
            }

            paramString = isJsonEncode ? getJsonEncodedParams() : getUrlEncodedParams();
        }

        return paramString;
    }


    String getPostBody() throws UnsupportedEncodingException {
        // A non-empty raw body wins and the params are ignored; a null or "" body falls back to
        // the param string.
        return !TextUtils.isEmpty(mPostBody) ? mPostBody : getParamString();
    }

    /**
     * Names are never encoded, and values are encoded only for GET; a null value yields "name=".
     * Example: GET params (q,"a b") and (x,null) give "q=a+b&x=", while POST sends "a b"
     * unencoded.
     */
    private String getUrlEncodedParams() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair nv : mParams) {
            String p = "";
            if (nv.value == null) {
                p = "";
            } else if (mMethod.equals(GET)) {
                p = URLEncoder.encode(nv.value, "utf-8");
            } else {
                p = nv.value;
            }
            sb.append(nv.name).append("=").append(p).append("&");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * A later duplicate name overwrites an earlier one; any exception is logged and "" is
     * returned.
     */
    private String getJsonEncodedParams() {
        String params = "";
        try {
            JSONObject json = new JSONObject();
            for (NameValuePair nv : mParams) {
                json.put(nv.name, nv.value);
            }
            params = json.toString();
        } catch (Exception e) {
            DLog.e("network", e);
        }
        return params;
    }

    public enum Priority {
        /** 后台任务 */
        BACKGROUND,

        /** 静态资源 */
        RESOURCE,

        /** 前台任务 */
        FOREGROUND
    }

}
