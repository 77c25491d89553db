/*
 * Hosts the login web page in an H5BaseFragment and passes native actions into its JavaScript.
 * When the activity is created, it reads a register code from the parent intent. It then wires the
 * title bar's back button to notify the page before going back, and shows a "＋" button that opens
 * QR scanning. A scan that returns a register code triggers an invite-code lookup through
 * UCenterService; the JSON reply is passed into the page, and failures appear as a toast.
 * setMobile pushes a phone number into the page after a delay.
 */
package com.evlalor.rpo.activity.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evlalor.framework.base.H5BaseFragment;
import com.evlalor.framework.base.QRCodeActivity;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.http.error.ServerError;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;

import org.json.JSONObject;

public class LoginFragment extends H5BaseFragment {
    /**
     * Extra name under which the scan screen returns the code. The parent intent uses a different
     * key, "register".
     */
    public static String registerCodeKey = "registerCode";

    private String registerCode;
    private UCenterService mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The back handling and the QR button both depend on the parent activity and the title
        // bar. Without them, neither is installed.
        if (getParentActivity() != null) {
            Intent intent = getParentActivity().getIntent();
            if (intent != null)
                registerCode = intent.getStringExtra("register");
            if (getTitleBar() != null) {
                getTitleBar().setBackImageButtonClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The page's pageExit hook is called and the "back" event is logged before
                        // the parent activity handles back.
                        KCJSCompileExecutor.compileJS(getWebView(), null, "window.pageExit()");
                        LogHelper.addEV(DMLogBuilder.event("back"));
                        getParentActivity().onBackPressed();
                    }
                });
                setShowQr(true);
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public void setMobile(final String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            // Runs on the UI thread after 1000 ms. A null or empty number schedules nothing.
            KCTaskExecutor.scheduleTaskOnUiThread(1000, new Runnable() {

                @Override
                public void run() {
                    // The value goes in as a quoted string, so "12345" becomes
                    // window.setPhoneNumber("12345").
                    KCJSCompileExecutor.compileJS(getWebView(), null, String.format("window.setPhoneNumber(%s)", JSONObject.quote(mobile)));
                }
            });
        }
    }

    private void updateRightTextButton() {
        if (getTitleBar() != null) {
            getTitleBar().setRightTextButtonText("＋");
            getTitleBar().getRightTextButton().getPaint().setFakeBoldText(true);
            // The size 24 uses TextView's default unit, scaled pixels.
            getTitleBar().getRightTextButton().setTextSize(24);
        }
    }

    public void setShowQr(boolean isShow) {
        if (getTitleBar() != null) {
            getTitleBar().setRightTextButtonVisible(isShow);
            if (isShow) {

                getTitleBar().setRightTextButtonOnClickListener(qrViewClickListener);
                updateRightTextButton();
            }
        }
    }

    private View.OnClickListener qrViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getParentActivity() != null) {
                // Started from the parent activity with request code 1000, the same code handled
                // in onActivityResult below.
                getParentActivity().startActivityForResult(new Intent(getActivity(),
                        QRCodeActivity.class), 1000);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // A cancelled scan or missing data leaves registerCode unchanged, and no lookup is
                // made.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    registerCode = data.getStringExtra(registerCodeKey);
                    DLog.i(LoginFragment.class.getSimpleName(), String.format("registerCode : %s", registerCode));
                    showInviteUser(registerCode);
                }
                break;
        }
    }

    private void showInviteUser(String registerCode) {
        if (!TextUtils.isEmpty(registerCode)) {
            mUCenterService.getUserInfoWithInviteCode(registerCode, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject aResult) {
                    // The reply object is written straight into the call. For example, a reply
                    // {"name":"x"} becomes showInviteUser({"name":"x"}).
                    KCJSCompileExecutor.compileJS(getWebView(), String.format("showInviteUser(%s)", aResult.toString()), null);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(NetError error) {
                    // A null error shows nothing. Otherwise the service maps the error to a
                    // ServerError, and its message is shown as a toast using the application
                    // context.
                    if (error != null) {
                        ServerError serverError = mUCenterService.getNetErrorMessage(error);
                        Toast.makeText(JZApplication.getInstance(), serverError.message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
