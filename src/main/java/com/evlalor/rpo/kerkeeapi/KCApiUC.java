/*
 * Static handlers that H5 pages call through the kerkee JS bridge for user-account work:
 * verification codes, login, registration, password reset, logout, login-status and user-info
 * queries, and a few list and navigation actions. Each handler reads its parameters from a
 * KCArgList and forwards them to the shared UCenterService or to a task owned by the hosting
 * activity. It answers through one of three paths: KCJSBridge.callbackJS with the "callbackId"
 * argument, a toast, or the activity's load handler. errorCallback, getDefaultListener,
 * getDefaultErrorListener and getErrorMessage are the common reply paths that the other handlers
 * reuse. The static isLogIning flag links logIn and logOut. Several handlers cast the web view's
 * context to one specific activity, so they must be called from a page hosted by that activity.
 */
package com.evlalor.rpo.kerkeeapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.activity.tab.Tab4Fragment;
import com.evlalor.rpo.activity.ucenter.LogInActivity;
import com.evlalor.rpo.activity.ucenter.UserListActivity;
import com.evlalor.rpo.activity.ucenter.UserListFragment;
import com.evlalor.rpo.activity.ucenter.UserRegisterActivity;
import com.evlalor.rpo.activity.ucenter.UserResetActivity;
import com.evlalor.rpo.config.H5Config;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.domain.ucenter.LogInData;
import com.evlalor.rpo.event.UserCenterDataEvent;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.http.error.ServerError;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.push.MiPushCollectController;
import com.evlalor.rpo.push.XiaoMiPushReceiver;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.task.LoginTask;
import com.evlalor.rpo.task.UserRegisterTask;
import com.evlalor.rpo.task.UserResetTask;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.DeviceUtil;
import com.evlalor.rpo.utils.NetworkUtil;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kerkee.bridge.KCArg;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户模块 对H5提供的API调用
 */
public class KCApiUC {
    private static final String TAG = "KCAPIUC";
    /**
     * Looked up once when the class loads and shared by every handler; errorCallback also uses it
     * to turn a NetError into a ServerError with a message and code.
     */
    public static final UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);

    /**
     * Static, so it is shared by all web views. It is set to true just before LoginTask.logIn is
     * issued, and cleared on success, on error and by logOut. While it is true, further logIn
     * calls return without a request or a JS callback.
     */
    private static boolean isLogIning = false;

    /**
     * 获取验证码
     */
    public static void mobileCode(final KCWebView aWebView, KCArgList aArgList) {
        // A missing "phoneNumber" makes this call do nothing. The success listener is null, so JS
        // hears nothing back; only a failure shows up, as a toast of the service's mapped error
        // message.
        final String phoneNumber = aArgList.getString("phoneNumber");
        if (phoneNumber != null) {
            service.getMobileCode(phoneNumber, null, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(NetError error) {
                    Toast.makeText(aWebView.getContext(),
                            service.getNetErrorMessage(error).message, Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    /**
     * JS 调用设置用户信息
     */
    public static void setUserInfo(KCWebView aWebView, KCArgList aArgList) {
        String userId = aArgList.getString("userId");
        boolean preferenceSetting = aArgList.getBoolean("job_prefer_audit");
        // The key is the user id with "job_prefer_audit" appended, so each user keeps a separate
        // flag; for example, user "42" is stored under "42job_prefer_audit". The broadcast
        // afterwards lets registered receivers refresh their user data.
        UCenterDataManger.getInstance().setPreferenceSet(userId + "job_prefer_audit", preferenceSetting);
        Intent intent = new Intent("action_user_info_change");
        aWebView.getContext().sendBroadcast(intent);
    }

    /**
     * 用户登录
     */
    public static void logIn(final KCWebView aWebView, final KCArgList aArgList) {
        // The request runs only when no login is pending and the context is a LogInActivity;
        // otherwise the call is dropped silently.
        final String callbackId = aArgList.getString("callbackId");
        if (!isLogIning) {

            Activity activity = (Activity) aWebView.getContext();
            final String phoneNumber = aArgList.getString("mobile");
            final String verifyCode = aArgList.getString("code");
            final String password = aArgList.getString("psw");
            // The "json" argument is handed to LoginTask unchanged, so it must be a JSONObject or
            // absent.
            JSONObject object = (JSONObject) aArgList.getObject("json");

            if (activity instanceof LogInActivity) {
                final LogInActivity loginActivity = (LogInActivity) aWebView.getContext();
                // The LOADING status is set before the task lookup below.
                loginActivity.loginStatusChanged(LogInActivity.LoginStatus.LOADING);
                if (loginActivity != null && loginActivity.getLoginTask() != null) {
                    final LoginTask loginTask = loginActivity.getLoginTask();
                    // The flag is raised only once a task exists, so a context without a task
                    // never blocks later attempts.
                    isLogIning = true;
                    loginTask.logIn(verifyCode, phoneNumber, password, object, new Response.Listener<LogInData>() {
                        @Override
                        public void onResponse(LogInData response) {
                            /* 信息埋点 */
                            if (!TextUtils.isEmpty(verifyCode)) {
                                LogHelper.addEV(DMLogBuilder.event("phone_num_success"));
                            } else if (!TextUtils.isEmpty(password)) {
                                LogHelper.addEV(DMLogBuilder.event("code_success"));
                            }
                            isLogIning = false;
                            // On success the handler only clears the flag, sets load state 1001
                            // and flushes logs; no callbackJS is sent to the page.
                            loginActivity.getLoadHandler().updateLoadState(new LoadState(1001));
                            LogHelper.flushLog();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(NetError error) {
                            // The flag is cleared before anything else so the user can retry. The
                            // task then updates the activity, and errorCallback replies to JS with
                            // status "0".
                            isLogIning = false;
                            loginTask.handleLoginError(loginActivity, error, phoneNumber);
                            errorCallback(aWebView, aArgList, error, "0");
                        }
                    });
                }
            }
        }

    }

    /**
     * 用户注册
     */
    public static void register(final KCWebView aWebView, final KCArgList aArgList) {
        // The loading overlay is shown before the cast, and the context must be a
        // UserRegisterActivity. Success is delegated to the activity's handleSucessAction. Failure
        // goes both to the task's handleRegisterError and to JS through errorCallback with status
        // "0".
        showLoadingState(aWebView);
        final String mobile = aArgList.getString("mobile");
        final String code = aArgList.getString("code");
        final String password = aArgList.getString("password");

        final UserRegisterActivity activity = (UserRegisterActivity) aWebView.getContext();
        if (activity != null && activity.getUserRegisterTask() != null) {
            final UserRegisterTask registerTask = activity.getUserRegisterTask();

            registerTask.register(mobile, code, password, new Response.Listener<LogInData>() {
                @Override
                public void onResponse(LogInData response) {
                    activity.handleSucessAction();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(NetError error) {
                    registerTask.handleRegisterError(activity, error, mobile);
                    errorCallback(aWebView, aArgList, error, "0");
                }
            });
        }

    }

    /**
     * JS 调用重置密码
     */
    public static void reset(final KCWebView aWebView, final KCArgList aArgList) {
        // Mirrors register, but requires a UserResetActivity context and calls
        // UserResetTask.userReset with the same mobile, code and password arguments.
        showLoadingState(aWebView);
        final String mobile = aArgList.getString("mobile");
        final String code = aArgList.getString("code");
        final String password = aArgList.getString("password");

        final UserResetActivity activity = (UserResetActivity) aWebView.getContext();
        if (activity != null && activity.getUserResetTask() != null) {
            final UserResetTask resetTask = activity.getUserResetTask();

            resetTask.userReset(mobile, code, password, new Response.Listener<LogInData>() {
                @Override
                public void onResponse(LogInData response) {
                    activity.handleSucessAction();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(NetError error) {
                    resetTask.handleResetError(activity, error, mobile);
                    errorCallback(aWebView, aArgList, error, "0");
                }
            });
        }

    }

    /**
     * 登录成功后操作
     */
    public static void actionAfterLogin(LogInData aResult) {
        /* 小米push上报 */
        String token = XiaoMiPushReceiver.getRegId();
        // This is not a bridge handler; aResult is not read. In order, it reports the push
        // registration id with the device id, user id and version code, posts a "login" EventBus
        // event, broadcasts USER_STATUS, flushes logs, and finally queries the IM push status.
        String deviceId = DeviceUtil.getDeviceId(JZApplication.getInstance());
        final String userId = UCenterDataManger.getInstance().getUserId();
        // Stores the user id read one line earlier from the same manager.
        UCenterDataManger.getInstance().saveUserId(userId);
        MiPushCollectController.getInstance().
                requestCollectPushRegId(token, deviceId, userId, JZAppConfig.getVersionCode());

        EventBus.getDefault().post(new UserCenterDataEvent("login"));

        /* 广播用户登录状态 */
        Intent intent = new Intent();
        intent.setAction("com.evlalor.rpo_action.USER_STATUS");
        intent.putExtra("userStatus", 1);// 1 代表登录
        JZApplication.getInstance().sendBroadcast(intent);

        /* 信息埋点，登录成功刷新日志 */
        LogHelper.flushLog();

        /* 查询IM Push status */
        service.getIMPushStatus(userId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                try {
                    // The response must hold a "data" object keyed by the user id. The value "on"
                    // stores 1 and any other value stores 0; for example, {"data":{"42":"off"}}
                    // for user 42 stores 0. A missing key throws JSONException, which leaves the
                    // stored status unchanged. Request failures are ignored.
                    JSONObject data = jo.getJSONObject("data");
                    String imStatus = data.getString(userId);
                    int status;
                    if ("on".equals(imStatus)) {
                        status = 1;
                    } else {
                        status = 0;
                    }
                    UCenterDataManger.getInstance().setIMStatus(status);
                } catch (JSONException e) {
                    DLog.e(TAG, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {

            }
        });
    }

    /**
     * Replies to the argument list's "callbackId" with {"message","code","status"}, all strings.
     * The code passes through String.valueOf, so 401 becomes "401". Every caller in this class
     * passes "0" as status.
     */
    public static void errorCallback(KCWebView aWebView, KCArgList aArgList, NetError error, String status) {
        String callbackId = aArgList.getString("callbackId");

        HashMap<String, String> callMap = new HashMap<String, String>();

        ServerError error1 = service.getNetErrorMessage(error);
        callMap.put("message", error1.message);
        callMap.put("code", String.valueOf(error1.code));
        callMap.put("status", status);
        KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callMap));
    }

    /**
     * Acts only for NormalActivity contexts. It first makes the loading container's background
     * transparent, then applies load state 1000.
     */
    public static void showLoadingState(KCWebView aWebView) {

        if (aWebView.getContext() instanceof NormalActivity) {
            NormalActivity activity = (NormalActivity) aWebView.getContext();
            LoadState mLoadState = new LoadState(1000);
            activity.findViewById(R.id.mLoadingContainer).setBackgroundResource(R.color.transparent);
            activity.getLoadHandler().updateLoadState(mLoadState);
        }
    }

    /**
     * Counterpart of showLoadingState that applies load state 1001. It takes an Activity rather
     * than a web view and ignores activities that are not NormalActivity.
     */
    public static void hideLoadingState(Activity activity) {

        if (activity instanceof NormalActivity) {

            NormalActivity normalActivity = (NormalActivity) activity;
            LoadState mLoadState = new LoadState(1001);
            normalActivity.getLoadHandler().updateLoadState(mLoadState);
        }
    }

    /**
     * JS 调用 用户信息改变，刷新页面。
     */
    public static void refreshPage(final KCWebView aWebView, KCArgList aArgList) {
        // The two checks are independent. In MainTabActivity, the current fragment is cast to
        // Tab4Fragment. In UserListActivity, the fragment is picked by the web view's original
        // URL, and a null result skips the refresh.
        if (aWebView.getContext() instanceof MainTabActivity) {
            MainTabActivity activity = (MainTabActivity) aWebView.getContext();
            Tab4Fragment fragment = (Tab4Fragment) activity.getCurrentFragment();
            fragment.refreshPage();
        }
        if (aWebView.getContext() instanceof UserListActivity) {
            UserListActivity activity = (UserListActivity) aWebView.getContext();
            UserListFragment fragment = activity.getCurrentFragment(aWebView.getOriginalUrl());
            if (fragment != null) {
                fragment.refreshPage();
            }
        }
    }

    /**
     * 调用判断会员状态
     */
    public static void userStatus(KCWebView aWebView, KCArgList aArgList) {
        // Logged in gives {"status":true,"cookie":<stored cookie>}; otherwise it gives
        // {"status":false,"cookie":""}.
        String callbackId = aArgList.getString("callbackId");
        Map<String, Object> json = new HashMap<String, Object>();

        if (service.isLogin()) {
            json.put("status", true);
            json.put("cookie", UCenterDataManger.getInstance().getCookie());
        } else {
            json.put("status", false);
            json.put("cookie", "");
        }
        KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(json));
    }

    /**
     * 用户退出
     */
    public static void logOut(final KCWebView aWebView, KCArgList aArgList) {
        // Clearing the flag lets a new logIn run even if an earlier request has not yet answered.
        isLogIning = false;

        int imStatus = UCenterDataManger.getInstance().getIMStatus();
        switch (imStatus) {
            case 0:
                break;
            default:
                break;
        }
        service.logOut();
    }

    /**
     * 获取个人中心信息，失败时有网络则退出登录并跳转登录页
     */
    public static void userInfo(final KCWebView aWebView, KCArgList aArgList) {
        // Success goes through getDefaultListener. On failure while the network is up, the session
        // is ended: the service logs out, the login page loads, and the mapped error is toasted.
        // With no network, the user stays logged in, load state 1002 is set and a connection-error
        // toast is shown. The cast requires a DefaultWebView.
        final DefaultWebView defaultWebView = (DefaultWebView) aWebView;

        service.getUCenterIndex(getDefaultListener(aWebView, aArgList), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError aError) {
                if (NetworkUtil.isNetworkAvailable(JZApplication.getInstance())) {
                    service.logOut();
                    aWebView.loadUrl(H5Config.isH5NativeTest ? H5Config.APP_H5_TEST
                            + "/login.html" : "file://"
                            + aWebView.getWebPath().getResRootPath() + "/login.html");
                    KCApiWidget.toast(aWebView, getErrorMessage(aError));
                } else {
                    if (defaultWebView != null && defaultWebView.getLoadHandler() != null) {
                        defaultWebView.getLoadHandler().updateLoadState(new LoadState(1002));
                    }
                    Toast.makeText(aWebView.getContext(), aWebView.getResources().getString(
                            R.string.connect_net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /***
     * 提供给H5调用的关于个人信息的接口
     *
     * @param aWebView 容器
     * @param aArgList 参数回调
     */
    public static void getUserInfo(KCWebView aWebView, KCArgList aArgList) {
        String callbackId = aArgList.getString("callbackId");
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put with a null value removes the key, so a missing user id or phone number
        // leaves that field out of the reply instead of sending null.
        String userId = UCenterDataManger.getInstance().getUserId();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("phoneNumber", UCenterDataManger.getInstance().getPhoneNumber());
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }
        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
    }

    /**
     * 我的申请
     */
    public static void applyList(final KCWebView aWebView, KCArgList aArgList) {

        // "page" must be a decimal integer string; a missing or non-numeric value throws
        // NumberFormatException before any request is made. Success replies to JS; failure only
        // toasts.
        int page = Integer.parseInt(aArgList.getString("page"));
        service.getApplyList(page, getDefaultListener(aWebView, aArgList), getDefaultErrorListener(aWebView, aArgList));

    }

    /**
     * 申请提现
     */
    @Deprecated
    public static void applyCash(final KCWebView aWebView, KCArgList aArgList) {

        KCUriDispatcher.dispatcher("doumirpo://ApplyCash", aWebView.getContext());

    }

    /**
     * 绑定银行卡
     */
    public static void bindBankCard(final KCWebView aWebView, KCArgList aArgList) {

        // Uses the dispatcher overload that takes no context.
        KCUriDispatcher.dispatcher("doumirpo://ApplyCash");

    }

    /**
     * 返回请求的listener，只处理字符串结果
     */
    public static Response.Listener<String> getDefaultListener(final KCWebView aWebView, final KCArgList aArgList) {
        // callbackId is read when the listener is created, not when the response arrives. The cast
        // requires aWebView to be a DefaultWebView.
        final DefaultWebView defaultWebView = (DefaultWebView) aWebView;
        final String callbackId = aArgList.getString("callbackId");

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String aResult) {

                // The load state is cleared before parsing, so a response that is not JSON still
                // hides the loader. Such a response is only logged, and the page's callback is
                // never called.
                if (defaultWebView != null && defaultWebView.getLoadHandler() != null) {
                    defaultWebView.getLoadHandler().updateLoadState(new LoadState(1001));
                }

                JSONObject json = null;
                try {
                    json = new JSONObject(aResult);
                    KCJSBridge.callbackJS(aWebView, callbackId, json);
                } catch (JSONException e) {
                    DLog.e(TAG, e);
                }
            }
        };

        return listener;
    }

    /**
     * Failure is reported only as a toast of getErrorMessage's text; the page's callbackId is
     * never called.
     */
    public static Response.ErrorListener getDefaultErrorListener(final KCWebView aWebView, final KCArgList aArgList) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError aError) {
                KCApiWidget.toast(aWebView, getErrorMessage(aError));
            }
        };
    }

    /**
     * 接口的错误信息
     */
    public static KCArgList getErrorMessage(NetError aError) {
        // Returns a list with a single "info" argument. For a ServerError, the body is decoded as
        // UTF-8 JSON and its "message" is used; for example, {"message":"验证码错误"} gives "验证码错误". An
        // empty message, or any exception such as a non-JSON body or a missing key, falls back to
        // "请求失败". Other errors give the connection-error string when offline and "请求失败" otherwise.
        KCArgList list = new KCArgList();
        KCArg arg = null;
        if (aError instanceof ServerError) {
            try {
                String errorInfo = new String(aError.getContent(), "utf-8");
                JSONObject jsonObject = new JSONObject(errorInfo);
                errorInfo = jsonObject.getString("message");
                if (TextUtils.isEmpty(errorInfo)) {
                    errorInfo = "请求失败";
                }
                arg = new KCArg("info", errorInfo);
            } catch (Exception ignored) {
                DLog.e(TAG, ignored);
                arg = new KCArg("info", "请求失败");
            }
        } else {
            boolean netIsAvailable = NetworkUtil.isNetworkAvailable(JZApplication.getInstance());
            if (!netIsAvailable) {
                arg = new KCArg("info", JZApplication.getInstance().getResources().getString(
                        R.string.connect_net_error));
            } else {
                arg = new KCArg("info", "请求失败");
            }
        }
        list.addArg(arg);
        return list;

    }
}
