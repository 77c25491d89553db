/*
 * Reports this device's push registration id to a backend and ties it to a user id, or to "-1" for
 * no user. It also sends a separate launch statistic for a push message id.
 * requestCollectPushRegId does the main work: it stores the token, device id and version in static
 * fields, then builds the parameters and signs them with SignHelper into a "sign" query parameter.
 * It then waits for an access token before it adds the device token and posts through the app
 * service. bindUser, unBindUser and unBindXiaoMiPush send the stored values again, so they do
 * nothing until a call with a non-empty token has stored them.
 */
package com.evlalor.rpo.push;

import android.text.TextUtils;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.service.AppService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.DeviceUtil;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.util.HashMap;
import java.util.Map;

public class MiPushCollectController {

    public static final String TAG = MiPushCollectController.class.getSimpleName();
    public enum AppId{
        clientB ,//兼职端
        clientC //app端
    };
    public enum EEnvironment {
		TEST , //测试环境
        WEB6,
		RELEASE // 线上正式环境
	}

    /**
     * Sent as "platform" in registration requests and as "Platform" in launch reports, and signed
     * in both.
     */
    private static final String PLATFORM = "2";   // 兼职平台，android手机
    /**
     * The only appId value that registration requests send.
     */
    private static final String APP_ID_B = "10";  // 兼职端

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static MiPushCollectController instance;



    private AppService mAppManagerService;
    private AppId appId;
    /**
     * These three statics hold the last token, device id and version given to
     * requestCollectPushRegId with a non-empty token, and the bind and unbind methods send them
     * again.
     */
    private static  String sToken;
    private static String sDeviceId;
    private static String sVersion;
    /**
     * Set true only after a successful registration response and never reset here, so
     * bindXiaoMiPush sends at most one successful registration per process.
     */
    private static boolean isbinded = false;

    private MiPushCollectController(){

        // One service instance carries both the registration request and the launch report.
        mAppManagerService = (AppService) ServiceFactory.getService(ServiceFactory.APP_MANAGER_SERVICE);
    }

    public static MiPushCollectController getInstance(){
        if (null == instance) {
            instance = new MiPushCollectController();
        }
        return instance;
    }


    private String getRegUrl(){
        return JZUrlConfig.getBindDeviceTokenUrl();
    }
    /**
     * Returns the same URL as getRegUrl, so launch reports are signed against and posted to the
     * bind-device-token URL.
     */
    private String getLaunchUrl(){
        return JZUrlConfig.getBindDeviceTokenUrl();
    }

    /**
     * Sends the stored token, device id and version again with a new user id; if no token has been
     * stored, the empty-token check stops the call.
     */
    public void bindUser(String userId){
        requestCollectPushRegId(getToken(), getDeviceId(), userId, getVersion());
    }

    /**
     * "-1" is the same value that requestCollectPushRegId uses for a null or empty user id.
     */
    public void unBindUser(){
        requestCollectPushRegId(getToken(), getDeviceId(), "-1", getVersion());
    }

    /**
     * 请求统计推送regid
     * @param token regId
     * @param deviceId 设备号
     * @param userId 用户ID
     * @param version 版本号
     */
    public void requestCollectPushRegId(final String token,final String deviceId,final String userId, final String version){


        // A null or empty token returns before the stored fields change, so later bind or unbind
        // calls keep the previous token.
        if(TextUtils.isEmpty(token)){
            return;
        }

        // For example, a userId of null or "" is sent as "-1", and "123" is sent unchanged.
        final String userId_ = (userId == null || userId.equals("")) ? "-1" : userId;

        // The values are stored before the asynchronous steps, so they stay available for later
        // bind or unbind calls even when this request fails.
        setToken(token);
        setDeviceId(deviceId);
        setVersion(version);

        final boolean isNoticeStatusOpen = DeviceUtil.isOpenNotification();

        final Map<String, String> params = new HashMap<>();
        params.put("appId", APP_ID_B);
        params.put("userId", userId_);
        params.put("pushToken",token);
        params.put("platform", PLATFORM);
        params.put("buildCode", JZAppConfig.getVersionCode());
        params.put("versionName", JZAppConfig.getVersionName());
        // noticeStatus is "2" when notifications are enabled for the app and "1" otherwise.
        params.put("noticeStatus", String.valueOf(isNoticeStatusOpen ? 2 : 1));

        // The signature covers the params as they are here; deviceToken is added to the same map
        // later in the callback and is not part of the signed set.
        String tokenParam = SignHelper.getTokens(getRegUrl(), new HashMap<String, String>(), params,true);
        // A URL without a query gets "?sign=...", and a URL that already has one, such as
        // ".../bind?a=1", gets "&sign=...".
        String splitter = getRegUrl().contains("?") ? "&" : "?";
        final String signUrl = getRegUrl() + splitter + "sign=" + tokenParam;

        // The request is sent only from this callback, once an access token is available.
        DeviceHelper.getAccessToken(JZApplication.getInstance(), new AccessTokenListener() {
            @Override
            public void onAccessTokenGot(final String accessToken) {

                final Map<String, String> headers = new HashMap<String, String>();
                headers.put("AccessToken", accessToken);
                headers.put("Info", JZAppConfig.getClientInfo());
                String tokenDev = DeviceHelper.getDeviceToken(JZApplication.getInstance());
                // Without a device token nothing is posted and isbinded stays false, so a later
                // bindXiaoMiPush call tries again.
                if (TextUtils.isEmpty(tokenDev)) {
                    DLog.e("bindDevToken", "bindDevToken 失败,token为空");
                    return;
                } else {
                    params.put("deviceToken",tokenDev);

                    mAppManagerService.requestCollectPushRegId(signUrl, params, headers, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            DLog.d(TAG, "reg request success, result: " + response);
                            // This is the only place that sets isbinded.
                            isbinded = true;
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(NetError error) {
                            // A failure is only logged, and isbinded stays false, which leaves
                            // bindXiaoMiPush free to retry.
                            DLog.d(TAG, "reg request fail, result: " + error.getMessage());
                        }
                    });
                }
            }
        });

    }

    public void unBindXiaoMiPush() {
        requestCollectPushRegId(getToken(), getDeviceId(), "-1", getVersion());
    }

    /**
     * Builds a registration from the saved push registration id, the device id, the current user
     * id and the version code. It is skipped once a registration has succeeded. With no saved id
     * the empty-token check stops it.
     */
    public static void bindXiaoMiPush() {
        if ( !isbinded) {
            //小米推送
            String rId=XiaoMiPushReceiver.getRegId();
            String dId=DeviceUtil.getDeviceId(JZAppConfig.getAppContext());
            String uId= UCenterDataManger.getInstance().getUserId();
            getInstance().requestCollectPushRegId(rId,dId,uId, JZAppConfig.getVersionCode());
        }
    }


    /**
     * 推送统计接口
     * @param ID 推送消息ID
     */
    public void requestCollectPushLaunch(final String ID) {
        // The message ID and platform are the only signed and posted fields; unlike registration,
        // there is no Info header and no device token.
        final Map<String,String> postParams = new HashMap<>();
        postParams.put("ID",ID);
        postParams.put("Platform",PLATFORM);
        String tokenParam = SignHelper.getTokens(getLaunchUrl(), new HashMap<String, String>(), postParams,true);
        String splitter = getLaunchUrl().contains("?") ? "&" : "?";
        final String signUrl = getLaunchUrl() + splitter + "sign=" + tokenParam;
        DeviceHelper.getAccessToken(JZApplication.getInstance(), new AccessTokenListener() {
            @Override
            public void onAccessTokenGot(String accessToken) {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("AccessToken", accessToken);
                mAppManagerService.requestByPost(signUrl, postParams, headers, new KCHttpResult.KCHttpResultListener<String>() {

                    @Override
                    public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                        DLog.d(MiPushCollectController.class.getSimpleName() , "launch success");
                    }
                }, new KCHttpListener() {

                    @Override
                    public void onHttpError(KCNetError error) {
                        // The transport error is converted through the service to get a readable
                        // message, which is only logged.
                        DLog.d(MiPushCollectController.class.getSimpleName(), mAppManagerService.transformError(error).getMessage());
                    }

                    @Override
                    public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

                    }

                    @Override
                    public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse) {

                    }
                });
            }
        });
    }

    /**
     * These static accessors back the sToken, sDeviceId and sVersion fields that
     * requestCollectPushRegId shares with the bind and unbind methods.
     */
    private static void setToken(String token){
        sToken = token;
    }
    private static String getToken(){
        return sToken;
    }
    private static void setDeviceId(String id){
        sDeviceId = id;
    }
    private static String getDeviceId(){
        return sDeviceId;
    }
    private static void setVersion(String version){
        sVersion = version;
    }
    private static String getVersion(){
        return sVersion;
    }

}
