/*
 * Connects the app to DeviceHelper's device-token machinery. It installs a DeviceTokenFlow that
 * shapes the token request and pulls the token out of the JSON reply, then decides whether to send
 * an activation report through ApplicationActivateService. The getAccessToken overloads pass
 * through to DeviceHelper with the application context, one returning a value directly and one
 * reporting through a listener.
 */
package com.evlalor.rpo.utils;

import android.text.TextUtils;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.framework.devicefactory.devicecontext.DeviceTokenFlow;
import com.evlalor.framework.devicefactory.devicecontext.DeviceTokenResponse;
import com.evlalor.framework.devicefactory.devicecontext.RequestBuilder;
import com.evlalor.framework.devicefactory.devicecontext.TokenRequestMethod;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.cyvarex.kernet.http.error.KCNetError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenUtil {
	
	public static final String TAG = AccessTokenUtil.class.getSimpleName();
	
	public static void checkDeviceToken() {
        // The flow is installed before the check so that any token request started below uses
        // DeviceToken's request setup and response parsing.
        DeviceHelper.setDeviceTokenFlow(new DeviceToken());
        // When the check fails, a token is requested and activation is always posted. When it
        // passes, activation is re-sent only while UCenterDataManger's activate flag is true;
        // ApplicationActivateService sets that flag to true on a network error and to false on a
        // "200" reply.
        if (!DeviceHelper.checkDeviceToken(JZApplication.getInstance())) {
            DeviceHelper.obtainDeviceToken(JZApplication.getInstance());
            ApplicationActivateService.getInstance().applyActivate();
        }else{
            //是否需要激活
            if(UCenterDataManger.getInstance().getAppActivate()){
                ApplicationActivateService.getInstance().applyActivate();
            }
        }
	}
	
	public static String getAccessToken() {
		return DeviceHelper.getAccessToken(JZApplication.getInstance());
	}
	
	public static void getAccessToken(AccessTokenListener listener) {
		DeviceHelper.getAccessToken(JZApplication.getInstance(), listener);
	}

    /**
     * Callbacks DeviceHelper invokes around a token request; the install and error callbacks do
     * nothing here.
     */
    private static class DeviceToken implements DeviceTokenFlow {

        public DeviceToken() {
        }

        @Override
        public void onBeforeObtainDeviceToken(RequestBuilder requestBuilder) {
            String deviceId = requestBuilder.getDeviceId();

            requestBuilder.setRequestMethod(TokenRequestMethod.POST);
            requestBuilder.setRequestUA(JZAppConfig.getUserAgent());
            requestBuilder.setRequestUrl(JZUrlConfig.deviceToken());

            Map<String, String> postMap = new HashMap<>();
            // The device id from the builder is posted as form field "key" in a POST to the
            // device-token URL.
            postMap.put("key", deviceId);

            requestBuilder.setRequestData(postMap);
        }

        @Override
        public void shouldFilterToken(DeviceTokenResponse tokenResponse, String response) {
            // For an empty response nothing is set. A response without a "token" field makes
            // getString throw JSONException, which is logged, so tokenResponse keeps whatever it
            // held before. A token that is present but empty is also ignored.
            String deviceToken = "";
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    deviceToken = jsonObject.getString("token");
                    if (!TextUtils.isEmpty(deviceToken)) {
                        if (tokenResponse != null) {
                            tokenResponse.setToken(deviceToken);
                        }
                    }
                } catch (JSONException e) {
                    DLog.e(TAG, e);
                }
            }
        }

        @Override
        public void onFinishInstallToken() {

        }

        @Override
        public void onError(KCNetError error) {

        }
    }
}
