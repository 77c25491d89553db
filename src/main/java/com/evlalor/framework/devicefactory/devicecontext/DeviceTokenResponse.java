/*
 * Holds the token string parsed from the device token response.
 */
package com.evlalor.framework.devicefactory.devicecontext;

/**
 * 设备token接口的解析结果
 */
public class DeviceTokenResponse
{
    private String token;

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }
}
