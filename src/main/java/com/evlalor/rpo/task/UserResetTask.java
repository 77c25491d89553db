/*
 * A task step for resetting a password. run opens the reset page with the task id. That page then
 * calls userReset, and ResetListener forwards the service's reply to the caller's listeners and
 * sets the task's result. handleResetError hides the page's loading state and marks the task as
 * failed. It then offers a login dialog for one server error code or shows a toast for any other.
 */
package com.evlalor.rpo.task;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.ucenter.UserResetActivity;
import com.evlalor.rpo.domain.ucenter.LogInData;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.http.error.ServerError;
import com.evlalor.rpo.kerkeeapi.KCApiUC;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.task.kertask.ITask;
import com.task.kertask.KCTask;
import com.task.kertask.KCTaskStatus;

public class UserResetTask extends KCTask {

    /**
     * Shared by all instances and reassigned by each constructor from ServiceFactory.
     */
    private static UCenterService service;
    public UserResetTask() {

        super("重置密码");
        service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
    }

    @Override
    public void run() {

        String params = String.format("/?taskid=%d", this.getTaskController().getTcb().getId());
        KCUriDispatcher.dispatcher("doumirpo://Reset" + params);
    }

    public void userReset(String mobile, String code, String password,Response.Listener<LogInData> listener,
                          Response.ErrorListener aListener) {

        // One ResetListener is passed as both the success and the error callback, so the task
        // result is set on either outcome. Empty strings fill the code and the extra service
        // argument.
        ResetListener resetListener = new ResetListener(this, "",listener, aListener);
        service.reset(mobile, code, password,  "",resetListener, resetListener);
    }

    public void handleResetError(final UserResetActivity activity, NetError error, final String mobile) {
        KCApiUC.hideLoadingState(activity);

        // The task is marked as failed before the dialog or toast, so the dialog's buttons act
        // after the task has already ended.
        getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);


        ServerError serverError = service.getNetErrorMessage(error);
        // Reacts to the same code, -310, that registration handles. The toast branch maps the
        // error a second time.
        if(serverError.code == -310) {

            SimpleDialog.Builder dialog = new SimpleDialog.Builder(activity);
           Dialog registerDialog = dialog.setType(SimpleDialog.CONFIRM)
                    .setCancelable(false)
                    .setMessage(serverError.message)
                    .setPositiveButtonListener("去登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens the login page with the mobile number appended as given, then
                            // closes the reset activity.
                            KCUriDispatcher.dispatcher("doumirpo://Login?mobile="+mobile);
                            activity.finish();

                        }
                    })
                    .setNegativeButtonListener("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling keeps the user on the reset page and runs
                            // window.inputFocus() in its web view.
                            KCJSCompileExecutor.compileJS(activity.getWebView(),
                                    null,
                                    "window.inputFocus()");
                        }
                    })
                    .create();

            // A failure to show the dialog is only logged, under the tag "KCTask".
            try {
                registerDialog.show();
            } catch (Exception e) {
                DLog.e("KCTask", e);
            }

        }
        else {
            Toast.makeText(JZApplication.getInstance(), service.getNetErrorMessage(error).message, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Adapts the reset reply for the task. It holds the task as an ITask so that either callback
     * can set its result.
     */
    private static class ResetListener implements Response.Listener<LogInData>,Response.ErrorListener {

        private String registerCode;
        private ITask iTask;
        private Response.Listener<LogInData> responseListener;
        private Response.ErrorListener errorListener;
        public ResetListener(ITask iTask,String aCode, Response.Listener<LogInData> aResultListener, Response.ErrorListener aListener) {
            this.iTask = iTask;
            registerCode = aCode;
            responseListener = aResultListener;
            errorListener = aListener;

        }

        @Override
        public void onResponse(LogInData aResult) {
            // Runs first, then the toast, then the caller's listener, and finally SUCCESS is set.
            KCApiUC.actionAfterLogin(aResult);

            //如果服务返回邀请状态提示，则提示给用户
            if(!TextUtils.isEmpty(aResult.getInviteStateMessage())) {
                Toast.makeText(JZApplication.getInstance(), aResult.getInviteStateMessage(), Toast.LENGTH_SHORT).show();
            }
            else {
                // Without an invite-state message, the toast uses the reset_sucess string resource
                // instead of a sign-in message.
                Toast.makeText(JZApplication.getInstance(), JZAppConfig.getAppContext().getString(R.string.reset_sucess), Toast.LENGTH_SHORT).show();

            }

            if(responseListener != null) {
                responseListener.onResponse(aResult);
            }

            iTask.getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
        }

        @Override
        public void onErrorResponse(NetError aError) {
            // The caller is notified before the task is marked as failed.
            if(errorListener != null) {
                errorListener.onErrorResponse(aError);
            }
            iTask.getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
        }
    }

}
