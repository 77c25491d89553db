/*
 * A task step that makes sure the user is logged in. If the service already reports a session, run
 * finishes the task at once with a success result. Otherwise it opens the login page with the task
 * id in the query. That page then calls logIn, and LoginResponseListener shows a toast, forwards
 * the reply to the caller's listeners and sets the task's result. handleLoginError handles a
 * failed login: it resets the page's load state, then offers a dialog or shows a toast depending
 * on the server error code, and records an analytics event.
 */
package com.evlalor.rpo.task;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.ucenter.LogInActivity;
import com.evlalor.rpo.domain.ucenter.LogInData;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.kerkeeapi.KCApiUC;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.evlalor.rpo.utils.ToastUtil;
import com.evlalor.rpo.utils.event.EventManager;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.task.kertask.KCTask;
import com.task.kertask.KCTaskStatus;

import org.json.JSONObject;

public class LoginTask extends KCTask {

    /**
     * Set to true in the result intent when run finds the user already logged in, marking a result
     * reached without the login page.
     */
    public static final String KEY_FAST_RETURN = "fast_return";

    /**
     * Shared by all instances and reassigned by each constructor. logIn and handleLoginError use
     * it, while run looks up its own local copy.
     */
    private static UCenterService service;

    public static final String TAG = LoginTask.class.getSimpleName();

    /**
     * Empty by default, which leaves the register parameter out of the login URI. Set it with
     * setInviteCode before run.
     */
    String mInviteCode = "";

    public LoginTask() {
        super("登录任务");
        service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
    }

    @Override
    public void run() {

        UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        boolean isLogin = service.isLogin();

        if (isLogin) {

            Intent intent = new Intent();
            intent.putExtra(KEY_FAST_RETURN, true);
            // Setting the result here ends the task without opening any page.
            getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, intent);

            DLog.d(TAG, "LoginTask is SUCCESS");
        } else {

            String params;
            // For task id 7 and invite code "ABC" this builds "?taskid=7&register=ABC". Without a
            // code it builds only "?taskid=7".
            StringBuilder builder = new StringBuilder();
            //如果未登录 就打开登录页面
            builder.append("?")
                    .append("taskid")
                    .append("=").append(this.getTaskController().getTcb().getId());

            // TextUtils.isEmpty treats null and "" alike, so setInviteCode(null) also leaves out
            // the parameter.
            if (!TextUtils.isEmpty(mInviteCode)) {
                builder.append(String.format("&%s=%s", "register", mInviteCode));
            }

            params = builder.toString();

            // No task result is set on this path. It is set later by LoginResponseListener after
            // the page calls logIn.
            KCUriDispatcher.dispatcher("doumirpo://Login" + params);

        }


    }

    public void setInviteCode(String aCode) {
        mInviteCode = aCode;
    }

    /**
     * One LoginResponseListener is passed as both the success and the error callback, so the task
     * result is set whichever way the request ends. Empty strings fill the code and the extra
     * service argument.
     */
    public void logIn(String verifyCode, String phoneNumber, String password, JSONObject json, Response.Listener<LogInData> listener,
                      Response.ErrorListener aListener) {

        LoginResponseListener loginListener = new LoginResponseListener(this,"", listener, aListener);
        service.logIn(verifyCode, phoneNumber, password, json, "", loginListener, loginListener);
    }


    public void handleLoginError(final LogInActivity activity, NetError error, final String phoneNumber) {

        LoadState mLoadState = new LoadState(1001);
        // The activity's load state is updated first, before any dialog or toast appears.
        activity.getLoadHandler().updateLoadState(mLoadState);

        // getNetErrorMessage is called again for each check and for each message. Code -312 opens
        // the dialog only when the activity has a current web view; otherwise that code falls
        // through to the toast branch.
        if(service.getNetErrorMessage(error).code == -312 && activity.getCurrentWebView() != null) {
            SimpleDialog.Builder dialog = new SimpleDialog.Builder(activity);
           Dialog loginDialog = dialog.setType(SimpleDialog.CONFIRM)
                    .setCancelable(false)
                    .setMessage(service.getNetErrorMessage(error).message)
                    .setPositiveButtonListener("短信登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The positive button runs the script on the UI thread.
                            // JSONObject.quote wraps the number in escaped double quotes, so "123"
                            // becomes window.phoneLoginTab("123").
                            KCTaskExecutor.runTaskOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    KCJSCompileExecutor.compileJS(activity.getCurrentWebView(), null, String.format("window.phoneLoginTab(%s)", JSONObject.quote(phoneNumber)));
                                }
                            });
                        }
                    })
                    .setNegativeButtonListener("取消", null)
                    .create();

            // Dialog.show can throw, for example when the activity's window is gone. The exception
            // is only logged.
            try {
                loginDialog.show();
            } catch (Exception e) {
                DLog.e(TAG, e);
            }
        }
        else if(service.getNetErrorMessage(error).code == -313) {
            SimpleDialog.Builder dialog = new SimpleDialog.Builder(activity);
           Dialog loginDialog = dialog.setType(SimpleDialog.CONFIRM)
                    .setCancelable(false)
                    .setMessage(service.getNetErrorMessage(error).message)
                    .setPositiveButtonListener("去注册", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The mobile number is appended to the register URI as given, with no
                            // encoding.
                            KCUriDispatcher.dispatcher("doumirpo://Register?mobile="+phoneNumber);
                        }
                    })
                    .setNegativeButtonListener("取消", null)
                    .create();

            try {
                loginDialog.show();
            } catch (Exception e) {
                DLog.e(TAG, e);
            }
        }
        else {
            // Every other code, including -312 without a web view, gets only a short toast with
            // the server message.
            Toast.makeText(JZApplication.getInstance(), service.getNetErrorMessage(error).message, Toast.LENGTH_SHORT).show();

        }
        // Recorded on every branch, with the mapped server message as the last value.
        EventManager.event("登录_点击登录按钮", "登录失败", "校验失败", service.getNetErrorMessage(error).message);
    }




    /**
     * Bridges the service's asynchronous reply to the task controller. It keeps a reference to the
     * task so that either callback can set the task's result.
     */
    private static class LoginResponseListener implements Response.Listener<LogInData>,Response.ErrorListener {

        private String registerCode;
        private LoginTask iTask;
        private Response.Listener<LogInData> loginResponseListener;
        private Response.ErrorListener loginErrorListener;

        public LoginResponseListener(LoginTask iTask, String aCode, Response.Listener<LogInData> aResultListener, Response.ErrorListener aListener) {
            registerCode = aCode;
            loginResponseListener = aResultListener;
            loginErrorListener = aListener;
            this.iTask = iTask;
        }

        @Override
        public void onResponse(LogInData aResult) {

            if(null != aResult) {
                // Runs first, before the toast, the caller's listener and the task result.
                KCApiUC.actionAfterLogin(aResult);
                //如果登录成功后，服务返回邀请状态提示，则提示给用户
                if (!TextUtils.isEmpty(aResult.getInviteStateMessage())) {
                    Toast.makeText(JZApplication.getInstance(), aResult.getInviteStateMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(JZApplication.getInstance(), JZAppConfig.getAppContext().getString(R.string.sign_in_success), Toast.LENGTH_SHORT).show();
                }

                if(loginResponseListener != null) {
                    loginResponseListener.onResponse(aResult);
                }

                // Set only after the caller's listener has returned. A null result instead shows a
                // failure toast and sets FAILED.
                iTask.getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);

            }
            else {
                ToastUtil.showToast(JZApplication.getInstance(), "登录失败");
                iTask.getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
            }
            EventManager.event("登录_点击登录按钮", "登录成功");
        }

        @Override
        public void onErrorResponse(NetError aError) {
            // The caller is notified before the task is marked as failed.
            if(loginErrorListener != null) {
                loginErrorListener.onErrorResponse(aError);
            }
            iTask.getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);

        }
    }
}
