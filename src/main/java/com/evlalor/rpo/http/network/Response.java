/*
 * Result holder whose package-private status, headers and body stream are filled by code in the
 * same package and read through getters. The negative STATUS_ constants lie outside the HTTP code
 * range and get their own messages. isSuccessful accepts only 200, 201, 204 and 206.
 * getFriendlyErrMsg maps those local failures and the 4xx and 5xx ranges to user-facing Chinese
 * text.
 */
package com.evlalor.rpo.http.network;

import com.evlalor.rpo.utils.NameValuePair;

import java.io.InputStream;
import java.util.ArrayList;

public class Response {

    public static final int STATUS_CONNECTION_UNAVAILABLE = -1;
    public static final int STATUS_CONNECTION_TIMEOUT = -2;
    public static final int STATUS_UNKNOWN_ERROR = -3;


    int mStatusCode;
    ArrayList<NameValuePair> mHeaders;
    InputStream mInputStream;

    public int getStatusCode() {
        return mStatusCode;
    }

    public ArrayList<NameValuePair> getHeaders() {
        return mHeaders;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public boolean isSuccessful() {
        return mStatusCode == 200 || mStatusCode == 201 || mStatusCode == 204 || mStatusCode == 206;
    }

    public String getFriendlyErrMsg() {
        // Any other status, such as 200 or 302, yields an empty string.
        String friendlyMsg = "";
        if (mStatusCode == STATUS_CONNECTION_UNAVAILABLE) {
            friendlyMsg = "请求失败，当前网络不可用";
        } else if (mStatusCode == STATUS_CONNECTION_TIMEOUT) {
            friendlyMsg = "请求超时，请稍后再试";
        } else if (mStatusCode == STATUS_UNKNOWN_ERROR) {
            friendlyMsg = "请求发生异常，请稍后再试";
        } else if (mStatusCode >= 400 && mStatusCode < 500) {
            friendlyMsg = "无效的请求，请稍后再试";
        } else if (mStatusCode >= 500 && mStatusCode < 600) {
            friendlyMsg = "服务器暂时不可用，请稍后再试";
        }
        return friendlyMsg;
    }

}
