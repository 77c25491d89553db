/*
 * Mutable holder of settings for the device token request: device id, HTTP method, URL, form data
 * and user agent. The setters store values as given, with no checks.
 */
package com.evlalor.framework.devicefactory.devicecontext;

import java.util.Map;

/**
 * 设备token请求的参数，由DeviceTokenFlow.onBeforeObtainDeviceToken填写
 */
public class RequestBuilder
{
    private String deviceId;
    /**
     * Defaults to POST unless a caller sets another method.
     */
    private TokenRequestMethod requestMethod = TokenRequestMethod.POST;
    private String requestUrl;
    /**
     * The map is kept by reference, so later changes to it by the caller show up here.
     */
    private Map<String, String> requestData;
    private String requestUA;

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public TokenRequestMethod getRequestMethod()
    {
        return requestMethod;
    }

    public void setRequestMethod(TokenRequestMethod requestMethod)
    {
        this.requestMethod = requestMethod;
    }

    public String getRequestUrl()
    {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl)
    {
        this.requestUrl = requestUrl;
    }

    public Map<String, String> getRequestData()
    {
        return requestData;
    }

    public void setRequestData(Map<String, String> requestData)
    {
        this.requestData = requestData;
    }

    public String getRequestUA()
    {
        return requestUA;
    }

    public void setRequestUA(String requestUA)
    {
        this.requestUA = requestUA;
    }
}
