/*
 * Hooks that let the caller shape the device token request, parse its reply into a token, and hear
 * about a successful install or a network error.
 */
package com.evlalor.framework.devicefactory.devicecontext;

import com.cyvarex.kernet.http.error.KCNetError;

public interface DeviceTokenFlow
{
    /**
     * 在取设备token之前调用
     */
    void onBeforeObtainDeviceToken(RequestBuilder requestBuilder);

    /**
     * 根据实际情况过滤token
     */
    void shouldFilterToken(DeviceTokenResponse deviceTokenResponse, String result);

    /**
     * 在安装token成功后
     */
    void onFinishInstallToken();

    void onError(KCNetError error);

}
