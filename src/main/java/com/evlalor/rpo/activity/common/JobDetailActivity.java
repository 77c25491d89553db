/*
 * Shows a job's detail page in an H5 web view and drives applying for that job from a native
 * bottom bar. When the page finishes loading, the hook added in setListener calls the page's
 * jobInfo JS function. mJobInfoCallback then copies the returned JSON into fields (addresses,
 * city, requirements, resume state, apply code) and updates the apply button. A tap on the button
 * either starts mApplyJobTask, which posts the request through JobService, or dispatches a
 * FastApply URI for users who are not logged in or whose resume is not complete. Results go out as
 * ApplySuccess URIs, and mShouldRefresh makes onResume reload the page through window.loadData().
 */
package com.evlalor.rpo.activity.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.framework.base.OtherPosition;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.rpo.R;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.service.JobService;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.evlalor.rpo.utils.ToastUtil;
import com.evlalor.rpo.utils.event.EventManager;
import com.evlalor.rpo.widget.ApplyConfirmDialog;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;
import com.cyvarex.kerkee.bridge.KCJSError;
import com.cyvarex.kerkee.bridge.type.KCReturnCallback;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;
import com.task.kertask.KCTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the H5BaseActivity hooks initData, onOtherChanged, setListener and loadData, and each
 * override calls super first.
 */
public class JobDetailActivity extends H5BaseActivity {
    private static final String TAG = "JobDetailActivity";

    /**
     * Extra key under which onNewIntent copies an incoming invite value into this activity's own
     * intent.
     */
    public static final String URD_KEY_INVITE_CODE = "register";

    /**
     * Read from the job_id extra in initData and used as the job and post identifier in every
     * request, log event and dispatched URI.
     */
    private String mJobId;

    private View mApplyButtonDivider;
    private Button mApplyButton;

    private View mBottomBar;

    /**
     * Static and fetched once when the class loads, so every instance shares it; its isLogin()
     * decides between a direct apply and the FastApply flow.
     */
    private static UCenterService mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);

    // 工作地址信息
    private ArrayList<String> mPostAddressList;
    /**
     * Holds address IDs that line up by index with mPostAddressList. Only setAddressList adds to
     * it, and when it is empty both apply paths send addressId as an empty string.
     */
    private ArrayList<String> mPostAddressIdList;

    // 工作类型
    private JobService.JobType mJobType = JobService.JobType.UNDEFINED;
    /**
     * Set from the page's user_id, or to the empty string when that key is missing, and sent as
     * company_id in FastApply URIs.
     */
    private String mCompanyId;
    /**
     * Cleared and refilled on each page callback, skipping entries whose text is "null", then
     * handed to the confirm dialog.
     */
    private List<String> mJobRequirements = new ArrayList<String>();
    private String mJobTitle;
    /**
     * Keeps its previous value when the page omits extra_requirement. When non-null it is sent
     * URL-encoded as extraReq.
     */
    private JSONObject mExtraRequirement;
    /**
     * Stays None until the page reports is_resume_complete. Only Complete, together with a login,
     * lets a tap apply directly instead of dispatching FastApply.
     */
    private ResumeState mIsResumeComplete = ResumeState.None;

    /**
     * A new dialog is created on each showConfirmApplyDialog call. onKeyDown, onResume and onStop
     * hide it when it is showing.
     */
    private ApplyConfirmDialog mConfirmApplyDialog;
    private JobService mJobService;

    /**
     * Source tag from the launching intent. It appears in log events and FastApply URIs, and the
     * value push (any case) adds the extras post_id, messageType and business_date.
     */
    private String from;

    /**
     * May be null. showConfirmApplyDialog checks for null before comparing its id with postCityId.
     */
    private City locationCity;

    // 职位所在城市
    private int postCityId;
    private String postCityName;

    // 当前的报名状态，是否能够修改，取决于服务器返回
    private ApplyStatus mApplyStatus;
    // 初始的报名状态，判断是否需要刷新列表
    private ApplyStatus mFirstApplyStatus;

    // Activity是否处于运行状态
    private boolean isActivityRunning = false;

    /**
     * Static, so one value is shared by all instances. Any code can set it through setApplyStep,
     * and eventApplyJob reads it to label the event, then resets it to None.
     */
    private static ApplyJobStep applyStep = ApplyJobStep.None;

    /**
     * Created by initData. suspendTasks, resumeTasks and startApplyJobTask dereference it, so
     * initData must run before onResume or onStop.
     */
    private KCTask mApplyJobTask;

    // URD调用参数
    private String urdData;

    /**
     * Steps that can come before the apply confirmation, used only to choose the label in
     * eventApplyJob.
     */
    public enum ApplyJobStep {
        None, Login, LoginAndResume, Resume,
    }

    public static ApplyJobStep getApplyStep() {
        return applyStep;
    }

    public static void setApplyStep(ApplyJobStep step) {
        applyStep = step;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the native layout that fills the bottom container outside the web view, which
        // onOtherChanged later searches for the apply bar.
        setOtherLayoutId(R.layout.activity_job_detail);
        setOtherContainerPosition(OtherPosition.BOTTOM);
        setTitleText(getResources().getString(R.string.job_detail_title));
        // Marks the activity as live so later dialog shows are allowed.
        isActivityRunning = true;
    }

    @Override
    public void initData() {
        super.initData();
        // Reads the job, the source tag and the URD payload once. onNewIntent writes into the
        // intent but does not reassign these fields.
        mJobId = getIntent().getStringExtra("job_id");
        from = getIntent().getStringExtra("from");
        urdData = getIntent().getStringExtra("urdData");

        CityService cityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
        // The located city can be null; the confirm dialog only warns about another city when it
        // is non-null.
        locationCity = cityService.getLocationCity();
        // 工作地址信息
        mPostAddressList = new ArrayList<String>();
        mPostAddressIdList = new ArrayList<String>();

        mJobService = (JobService) ServiceFactory.getService(ServiceFactory.JOB_SERVICE);
        // Must run here so the task exists before onResume calls resumeTasks.
        initTaskDependency();
    }

    @Override
    public void onOtherChanged(ViewGroup viewGroup) {
        super.onOtherChanged(viewGroup);

        // The views are looked up only when the container exists. Otherwise they stay null, and
        // showBottomBar does nothing until they are found.
        if (viewGroup != null) {
            mApplyButtonDivider = viewGroup.findViewById(R.id.button_divider2);
            mApplyButton = (Button) viewGroup.findViewById(R.id.button_apply_job);
            mBottomBar = viewGroup.findViewById(R.id.job_detail_bottom_bar);
            if (mApplyButton != null) {
                mApplyButton.setOnClickListener(mApplyButtonListener);
            }
            // Keeps the bar hidden until mJobInfoCallback has parsed the job info and shows it.
            showBottomBar(false);
        }

        getTitleBar().setBackImageButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the back tap with the source and job id before going through the same back
                // handling as the hardware key.
                LogHelper.addEV(DMLogBuilder.event(from, "back", mJobId));
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops later showConfirmApplyDialog calls from showing the dialog on a torn-down window.
        isActivityRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideConfirmDialogIfShowing();
        // Resumes result checking that onStop suspended, but only while the task chain is running.
        resumeTasks();

        getWindow().getDecorView().requestFocus();
        // 当进入报名限制界面再返回时, 需要通过JS接口去刷新页面
        if (mShouldRefresh) {
            // Waits 100 ms before calling window.loadData() in the page, then clears the flag so
            // the reload happens once per return to this screen.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    KCJSCompileExecutor.compileFunction(getWebView(), null, "window.loadData()");
                }
            }, 100);
            mShouldRefresh = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Suspends result checking of a running apply chain while the screen is not visible;
        // onResume resumes it.
        suspendTasks();
        hideConfirmDialogIfShowing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void suspendTasks() {
        // Both helpers do nothing unless the chain is running, so an idle task is never suspended
        // or resumed.
        if (mApplyJobTask.getTaskController().isTaskChainRunning()) {
            mApplyJobTask.getTaskController().suspendCheckResult();
        }
    }

    private void resumeTasks() {
        if (mApplyJobTask.getTaskController().isTaskChainRunning()) {
            mApplyJobTask.getTaskController().resumeCheckResult();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Broadcasts the refresh-apply-list action only when the status has moved away from the
        // first one the page reported. Example: first ACCEPT_APPLY, then ALREADY_APPLIED after a
        // success, sends the broadcast. A null status sends nothing.
        if (mApplyStatus != null && !mApplyStatus.equals(mFirstApplyStatus)) {
            Intent intent = new Intent();
            intent.setAction("com.evlalor.action.EVLALOR_REFRESH_APPLY_LIST_ACTION");
            sendBroadcast(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        // Below ECLAIR, a first Back press is consumed and nothing else happens, because handled
        // stays true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            ;

        } else if (keyCode == KeyEvent.KEYCODE_BACK && mConfirmApplyDialog != null && mConfirmApplyDialog.isShowing()) {
            // Back while the confirm dialog is showing only hides the dialog and consumes the key,
            // so the page stays open.
            mConfirmApplyDialog.hide();

        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Hides the bar for each load until the new job info has been parsed.
        showBottomBar(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intent originIntent = getIntent();

        String job_id = intent.getStringExtra("job_id");
        // Copies job_id and the invite value into the original intent only when they are
        // non-empty, so a bare new intent keeps the previous values.
        if (!TextUtils.isEmpty(job_id)) {
            originIntent.putExtra("job_id", job_id);
        }

        String invite = intent.getStringExtra(URD_KEY_INVITE_CODE);
        if (!TextUtils.isEmpty(invite)) {
            originIntent.putExtra(URD_KEY_INVITE_CODE, invite);
        }
    }

    private void initTaskDependency() {
        initApplyTaskDependency();
    }

    private void initApplyTaskDependency() {
        // The task body runs once its dependency tasks succeed and moves the work onto the UI
        // thread, because applyJob and its callbacks update views and show toasts.
        mApplyJobTask = new KCTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DLog.d(TAG, "mApplyJobTask run(), dependency tasks are SUCCESS.");
                        String addressId = "";

                        // Records the confirm event, resetting applyStep, before the request is
                        // sent. The direct path has no chosen address, invite code or group, so it
                        // passes an empty addressId and two nulls.
                        eventApplyJob(true);
                        applyJob(mJobId, addressId, null, null);
                    }
                });
            }
        };
    }

    private void startApplyJobTask() {
        // Stops a chain that is already running before starting again, so repeated taps restart
        // the apply rather than run two chains.
        if (mApplyJobTask.getTaskController().isTaskChainRunning()) {
            mApplyJobTask.stop();
        }
        mApplyJobTask.start();
    }

    private static final String JS_FUNCTION_GET_JOB_INFO = "jobInfo";

    @Override
    public void setListener() {
        super.setListener();
        if (getWebView() != null) {
            // The page is queried only after its data download has finished, so jobInfo exists in
            // the page when it is called. Without a web view no hook is added.
            getWebView().setOnDataDownloadFinished(new DefaultWebView.OnDataDownloadFinished() {
                @Override
                public void onDataDownloadFinished(WebView aWebView, String aUrl) {
                    getJobInfo();
                }
            });
        }
    }

    /**
     * 调用JS方法获取职位信息
     */
    private void getJobInfo() {
        // Runs the page's jobInfo function; the returned value is delivered to mJobInfoCallback.
        KCJSCompileExecutor.compileFunction(getWebView(), mJobInfoCallback, JS_FUNCTION_GET_JOB_INFO);
    }

    // 获取到H5界面的职位信息
    KCReturnCallback mJobInfoCallback = new KCReturnCallback() {
        // Any result that is not a JSONObject, including null, takes the error branch. Each key is
        // parsed in its own try, so a missing key resets or keeps only that field and the rest
        // still load.
        public void returnCallback(Object res, KCJSError err) {

            if (res != null && res instanceof JSONObject) {
                JSONObject jobInfo = (JSONObject) res;
                DLog.i(TAG, "info from H5: \n" + jobInfo.toString());

                try {
                    // On failure ad_types keeps its previous value, which is null the first time,
                    // so the button listener's "1" check then fails.
                    ad_types = jobInfo.getString("ad_types");
                } catch (JSONException e) {
                    DLog.e(TAG, e);
                }

                try {
                    // Appends each postList entry as a display string for the dialog. Only a
                    // JSONException clears the list.
                    JSONArray postAddress = jobInfo.getJSONArray("postList");
                    for (int i = 0; i < postAddress.length(); i++) {
                        mPostAddressList.add(postAddress.getString(i));
                    }

                } catch (JSONException e) {
                    DLog.e(TAG, "\u89e3\u6790\u5de5\u4f5c\u5730\u5740\u4fe1\u606f\u5931\u8d25");
                    mPostAddressList.clear();
                    DLog.e(TAG, e);

                } catch (IllegalArgumentException e) {
                    DLog.e(TAG, "\u89e3\u6790\u5de5\u4f5c\u5730\u5740\u4fe1\u606f\u5931\u8d25");
                }

                try {
                    mCompanyId = jobInfo.getString("user_id");
                } catch (JSONException e) {
                    DLog.e(TAG, "error getting company user_id");
                    mCompanyId = "";
                }

                try {
                    mJobRequirements.clear();
                    JSONArray requirements = jobInfo.getJSONArray("tab_demand_tags");
                    for (int i = 0, length = requirements.length(); i < length; i++) {
                        String requ = requirements.getString(i);
                        // 过滤掉值为"null"的脏数据
                        if (!"null".equals(requ)) {
                            mJobRequirements.add(requ);
                        }
                    }
                } catch (JSONException e) {
                    DLog.e(TAG, "error parsing 'tab_demand_tags'");
                    mJobRequirements.clear();
                }

                try {
                    mJobTitle = jobInfo.getString("title");
                } catch (JSONException e) {
                    DLog.e(TAG, "error parsing 'title'");
                    mJobTitle = "";
                }

                try {// 职位所在城市ID
                    // Falls back to 0 when city_id is missing, so the dialog shows the other-city
                    // warning whenever a located city exists.
                    postCityId = jobInfo.getInt("city_id");
                } catch (JSONException e) {
                    DLog.e(TAG, "error parsing 'city_id'");
                    postCityId = 0;
                }

                try {// 职位所在城市名称
                    postCityName = jobInfo.getString("city_name");
                } catch (JSONException e) {
                    DLog.e(TAG, "error parsing 'city_id'");
                    postCityName = "";
                }

                try {
                    mExtraRequirement = jobInfo.getJSONObject("extra_requirement");
                } catch (JSONException e) {
                    DLog.e(TAG, "error parsing extraReq, " + "无职位限制信息" + ": " + e);
                }

                // A missing key gives -1, which ResumeState.valueOf turns into None.
                int resumeState = jobInfo.optInt("is_resume_complete", -1);
                mIsResumeComplete = ResumeState.valueOf(resumeState);

                try {
                    // The first reported apply_code becomes the baseline for onBackPressed and
                    // also sets the button. A non-numeric code makes parseInt throw
                    // NumberFormatException, which this catch does not handle.
                    String applyCode = jobInfo.getString("apply_code");
                    ApplyStatus status = ApplyStatus.stringToApplyStatus(applyCode);
                    mFirstApplyStatus = status;
                    updateApplyButton(status);
                } catch (JSONException e) {
                    DLog.e(TAG, "error parsing 'can_apply'");
                    mApplyStatus = ApplyStatus.UNDEFINED;
                    DLog.e(TAG, e);
                }

                // job_type由h5界面返回
                try {
                    job_type = jobInfo.getString("job_type");
                } catch (JSONException e) {
                    DLog.e(TAG, "error parsing 'job_type'");
                    DLog.e(TAG, e);
                }

                // The bar is shown only after a JSONObject result has been parsed, whatever the
                // parsed fields contain.
                showBottomBar(true);

            } else {
                DLog.e(TAG, "ERROR get job detail info from H5");
                // The status is reset to UNDEFINED only when one was already set, and the job type
                // always goes back to UNDEFINED.
                if (mApplyStatus != null) {
                    mApplyStatus = ApplyStatus.UNDEFINED;
                }
                mJobType = JobService.JobType.UNDEFINED;
                ToastUtil.showToast(JobDetailActivity.this, "\u65e0\u6cd5\u83b7\u5f97\u804c\u4f4d\u8be6\u7ec6\u4fe1\u606f. " + "\u8bf7\u9000\u51fa\u91cd\u8bd5.");
            }
        }

    };

    /**
     * 手机报名的方法
     *
     * @param invitationCode
     *            一日工的邀请码, 如果为null则忽略
     */
    private void applyJob(String jobId, String addressId, String invitationCode, String imGroupId) {
        // Requests an apply through JobService. The result listener handles 2xx bodies and the
        // second listener handles network errors.
        mJobService.applyJob(jobId, addressId, invitationCode, imGroupId, new KCHttpResult.KCHttpResultListener<JSONObject>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                DLog.i(TAG, "applyJob Ok: " + aResult.toString());

                try {
                    // A status of "2005" is the only one treated as success. Any other status
                    // dispatches result=0, and a missing status key ends in the JSONException log.
                    if (aResult.getString("status").equals("2005")) {
                        String jsUrl;

                        LogHelper.addEV(DMLogBuilder.event(from, "apply_success", mJobId));

                        ToastUtil.showToast(JobDetailActivity.this, getString(R.string.apply_success));
                        // Disables the button with the cancel style, so a second tap will not
                        // apply again.
                        updateApplyButton(ApplyStatus.ALREADY_APPLIED);

                        // The server id is stored as a string so the error path can use it later.
                        // Example: id 57 gives "57", and a body without id gives "".
                        apply_id = aResult.has("id") ? "" + aResult.getInt("id") : "";
                        // Passes job_id, job_type, apply_id and urdData to the ApplySuccess
                        // handler with result=1. The values are concatenated without encoding.
                        jsUrl = "doumirpo://ApplySuccess?job_id=" + mJobId + "&job_type=" + job_type
                                + "&apply_id=" + apply_id + "&urdData=" + urdData + "&result=1";
                        KCUriDispatcher.dispatcher(jsUrl);
                        uploadApplySuccessEV();
                        // 报名成功后刷新数据
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // Reloads the page 400 ms after the success handling so its data
                                // shows the new apply state.
                                KCJSCompileExecutor.compileFunction(getWebView(), null, "window.loadData()");
                            }
                        }, 400);

                    } else {
                        String jsUrl;
                        jsUrl = "doumirpo://ApplySuccess?job_id=" + mJobId + "&result=0";
                        KCUriDispatcher.dispatcher(jsUrl);
                        // On a non-success status, onResume will ask the page to reload once the
                        // user returns from the ApplySuccess screen.
                        mShouldRefresh = true;
                    }

                } catch (JSONException e) {
                    DLog.e(TAG, e);
                }
            }
        }, new KCHttpListener() {

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {
            }

            @Override
            public void onHttpError(KCNetError aError) {
                // The result=0 dispatch and the later refresh happen only when a network response
                // body exists. The failure toast is shown for any non-null error, with the
                // message of the error body when it has one.
                if (aError != null) {
                    DLog.e(TAG, "applyJob failure: " + aError.toString());

                    String errorMessage = "";
                    if (aError.networkResponse != null) {
                        try {
                            String jsUrl;
                            // The dispatch and the refresh flag come before the body is parsed, so
                            // they still happen when the body is not valid JSON.
                            jsUrl = "doumirpo://ApplySuccess?job_id=" + mJobId + "&job_type=" +job_type+ "&apply_id=" + apply_id + "&urdData=" +urdData+ "&result=0";
                            KCUriDispatcher.dispatcher(jsUrl);
                            mShouldRefresh = true;
                            // Decodes the error body as UTF-8 JSON and takes its message field;
                            // any failure falls back to an empty message.
                            errorMessage = new JSONObject(new String(aError.networkResponse.getContent(), "utf-8")).optString("message");
                        } catch (Exception e) {
                            errorMessage = "";
                            DLog.e(TAG, e);
                        }
                    }

                    Toast.makeText(JobDetailActivity.this, "报名失败 " + errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse) {
            }
        });
    }

    private void showConfirmApplyDialog() {
        // Anchors a new dialog to the bottom bar, replacing any earlier instance held in the
        // field.
        mConfirmApplyDialog = new ApplyConfirmDialog(this, mBottomBar);
        // Warns only when the located city is known and its id differs from the job's. Example:
        // location id 1 and postCityId 2 give a warning naming postCityName; equal ids clear the
        // text.
        if (locationCity != null && postCityId != locationCity.id) {
            mConfirmApplyDialog.setWarning1Text("本职位只在" + postCityName + "招聘,请确认后再报名");
        } else {
            mConfirmApplyDialog.setWarning1Text("");
        }

        String warning2Text = getString(R.string.remaining_applies_of_the_day);
        // The dialog lists mPostAddressList, and its selected index is later used to read
        // mPostAddressIdList, so both lists must stay in the same order.
        mConfirmApplyDialog.setParam(mPostAddressList, warning2Text, mJobRequirements);

        mConfirmApplyDialog.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.addEV(DMLogBuilder.event(from, "jsbm_cancel", mJobId));
                EventManager.event("职位详情页_报名弹层取消点击", "登录状态", "登录状态", mUCenterService.isLogin()?"登录":"未登录");
            }
        });

        mConfirmApplyDialog.setOkButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConfirmApplyDialog != null) {
                    LogHelper.addEV(DMLogBuilder.event(from, "jsbm_apply", mJobId));

                    final String addressId;
                    // With no address IDs the index is not used and an empty addressId is sent.
                    if (mPostAddressIdList == null || mPostAddressIdList.size() <= 0) {
                        addressId = "";
                    } else {
                        addressId = mPostAddressIdList.get(mConfirmApplyDialog.getSelectedItem());
                    }

                    // 已经登陆,且简历完善了,才去进行报名
                    if (mUCenterService.isLogin() && mIsResumeComplete == ResumeState.Complete) {
                        // A logged-in user with a complete resume applies directly through the
                        // task chain. Unlike the bar-button path, this path does not set
                        // mShouldRefresh.
                        startApplyJobTask();
                        EventManager.event("职位详情页_报名弹层确认点击", "报名状态", "报名成功", "展现量");
                    } else {
                        // 未登陆用户/未完善简历用户进入任务步骤
                        try {
                            // The title and the extra-requirement JSON are URL-encoded as UTF-8
                            // because they go into query values. The invite and imGroupId slots
                            // are always empty here.
                            String title = URLEncoder.encode(mJobTitle, "UTF-8");
                            String requItemEncode = "";
                            if (mExtraRequirement != null) {
                                requItemEncode = URLEncoder.encode(mExtraRequirement.toString(), "UTF-8");
                            }

                            // Example: resume state None or Incomplete gives is_resume_complete=0,
                            // and only Complete gives 1.
                            int resumeComplete = (mIsResumeComplete == ResumeState.Complete) ? 1 : 0;
                            String jsUrl;
                            // For the push source the same URI gets post_id (the job id again),
                            // messageType and business_date, with missing extras sent as "".
                            if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("push")) {
                                String business_date = getIntent().getStringExtra("business_date");
                                String messageType = getIntent().getStringExtra("messageType");
                                jsUrl = String.format(Locale.ENGLISH, "%s?job_id=%s&invite=%s&job_title=%s&job_type=%s&mJobType=%s" + "&extraReq=%s&imGroupId=%s&company_id=%s&is_resume_complete=%d&addressId=%s&from=%s&post_id=%s&messageType=%s&business_date=%s", "doumirpo://FastApply", mJobId, "", title, job_type, mJobType.toString(), requItemEncode, "", mCompanyId, resumeComplete, addressId, from, mJobId, TextUtils.isEmpty(messageType) ? "" : messageType, TextUtils.isEmpty(business_date) ? "" : business_date);
                            } else {
                                jsUrl = String.format(Locale.ENGLISH, "%s?job_id=%s&invite=%s&job_title=%s&job_type=%s&mJobType=%s" + "&extraReq=%s&imGroupId=%s&company_id=%s&is_resume_complete=%d&addressId=%s&from=%s", "doumirpo://FastApply", mJobId, "", title, job_type, mJobType.toString(), requItemEncode, "", mCompanyId, resumeComplete, addressId, from);
                            }
                            // Dispatches with this activity as context so the FastApply screen
                            // opens from it.
                            KCUriDispatcher.dispatcher(jsUrl, JobDetailActivity.this);

                            EventManager.event("职位详情页_报名弹层确认点击", "报名状态", "进入报名限制界面", "展现量");

                        } catch (UnsupportedEncodingException e) {
                            DLog.e(TAG, e);
                            ToastUtil.showToast(JobDetailActivity.this, "出现未知错误");
                            return;
                        }
                    }
                }
            }
        });

    // 如果Activity已经被销毁了，就不再去显示dialog，这样就能避免dialog前后焦点不一致的问题了
    if (isActivityRunning && !isFinishing()) {
        mConfirmApplyDialog.show();
    }
    }

    private void hideConfirmDialogIfShowing() {
        // Hides rather than dismisses, so the instance stays in mConfirmApplyDialog until the next
        // show replaces it.
        if (mConfirmApplyDialog != null && mConfirmApplyDialog.isShowing()) {
            mConfirmApplyDialog.hide();
        }
    }

    // 报名确认状态的事件统计
    private void eventApplyJob(boolean isLoginConfirmed) {
        // The flag picks the button label. The only caller passes true, from the task just before
        // applyJob.
        String eventNameButton = isLoginConfirmed ? "确认" : "取消";
        switch (getApplyStep()) {
        case None:
            EventManager.event("职位详情页_确认报名", "点击报名按钮", "报名状态", eventNameButton);
            break;
        case Login:
            EventManager.event("职位详情页_确认报名", "登录界面", "报名状态", eventNameButton);
            break;
        case Resume:
            EventManager.event("职位详情页_确认报名", "简历界面", "报名状态", eventNameButton);
            break;
        // Resume and LoginAndResume record the same resume-screen label.
        case LoginAndResume:
            EventManager.event("职位详情页_确认报名", "简历界面", "报名状态", eventNameButton);
            break;
        }
        // Resets the shared step so a later event is not labeled with an earlier flow.
        setApplyStep(ApplyJobStep.None);
    }

    /**
     * 根据报名状态，更新底部的报名按钮
     * 
     * @param status
     */
    private void updateApplyButton(ApplyStatus status) {
        // Stores the status first so onBackPressed and the button listener see it. The method
        // expects onOtherChanged to have found mApplyButton and mApplyButtonDivider.
        mApplyStatus = status;
        switch (status) {
        case ALREADY_APPLIED:
            mApplyButton.setText(getString(R.string.cancel_apply_job));
            mApplyButton.setEnabled(false);
            break;
        case TOO_MANY_APPLY:
            mApplyButton.setText(getString(R.string.apply_job_too_many));
            mApplyButton.setEnabled(false);
            break;
        case APPLY_FULL:
            mApplyButton.setText(getString(R.string.apply_job_full));
            mApplyButton.setEnabled(false);
            break;
        case JOB_OUTDATED:
            mApplyButton.setText(getString(R.string.apply_job_136));
            mApplyButton.setEnabled(false);
            break;
        case ACCEPT_APPLY:
            mApplyButton.setText(getString(R.string.apply_job));
            mApplyButton.setEnabled(true);
            break;
        case BOY_ONLY:
            mApplyButton.setText(getString(R.string.apply_job_boy_only));
            mApplyButton.setEnabled(false);
            break;
        case GIRL_ONLY:
            mApplyButton.setText(getString(R.string.apply_job_girl_only));
            mApplyButton.setEnabled(false);
            break;
        case STUDENT_ONLY:
            mApplyButton.setText(getString(R.string.apply_job_student_only));
            mApplyButton.setEnabled(false);
            break;
        case NON_STUDENT:
            mApplyButton.setText(getString(R.string.apply_job_non_student));
            mApplyButton.setEnabled(false);
            break;
        // INCOMPLETE_RESUME keeps the button enabled, the same as ACCEPT_APPLY.
        case INCOMPLETE_RESUME:
            // 简历未完善也可以报名
            mApplyButton.setText(getString(R.string.apply_job));
            mApplyButton.setEnabled(true);
            break;
        case REJECTED:
            mApplyButton.setText(getString(R.string.apply_job_rejected));
            mApplyButton.setEnabled(false);
            break;
        case HAS_WORKING:
            mApplyButton.setText(getString(R.string.apply_job_120));
            mApplyButton.setEnabled(false);
            break;
        case HAS_DONE_WORK:
            mApplyButton.setText(getString(R.string.apply_job_121));
            mApplyButton.setEnabled(false);
            break;
        case HAS_ACCEPT:
            mApplyButton.setText(getString(R.string.apply_job_110));
            mApplyButton.setEnabled(false);
            break;
        case HAS_FULL:
            mApplyButton.setText(getString(R.string.apply_job_129));
            mApplyButton.setEnabled(false);
            break;
        case HAS_FIRE:
            mApplyButton.setText(getString(R.string.apply_job_137));
            mApplyButton.setEnabled(false);
            break;
        case HAS_FINISH:
            mApplyButton.setText(getString(R.string.apply_job_136));
            mApplyButton.setEnabled(false);
            break;
        // Statuses without a case, such as UNDEFINED, JOB_NOT_FOUND or WRONG_INVITATION_CODE,
        // leave the button enabled with the normal apply text.
        default:
            mApplyButton.setText(getString(R.string.apply_job));
            mApplyButton.setEnabled(true);
            break;
        }

        // Only ALREADY_APPLIED uses the cancel-style background and shows the divider; every other
        // status hides the divider.
        if (status == ApplyStatus.ALREADY_APPLIED) {
            mApplyButton.setBackgroundResource(R.drawable.cancel_button_background_selector_no_radius);
            mApplyButtonDivider.setVisibility(View.VISIBLE);
        } else {
            mApplyButton.setBackgroundResource(R.drawable.apply_job_button_selector);
            mApplyButtonDivider.setVisibility(View.GONE);
        }
    }

    // 获取报名状态字符串对应的枚举，并更新报名按钮
    private void updateApplyButton(String codeString) {
        // Converts the code text through ApplyStatus.stringToApplyStatus. For example "-106" gives
        // TOO_MANY_APPLY and disables the button.
        ApplyStatus status = ApplyStatus.stringToApplyStatus(codeString);
        updateApplyButton(status);
    }

    /**
     * 确定岗位的类型
     * 
     * @param source
     *            岗位来源
     * @param cooperationType
     *            合作类型
     * @param zhuaQuActivated
     *            抓取岗位的激活状态 0 表示未激活 1 表示激活
     * @return 岗位的类型
     */
    private JobService.JobType getJobType(int source, int cooperationType, int zhuaQuActivated) {
        JobService.JobType jobType = JobService.JobType.UNDEFINED;

        // Any non-zero source with cooperation type 1 counts as a crawled job, and the activation
        // flag picks between the two crawled types. Example: source 3, type 1, activated 0 gives
        // ZHUA_QU_UNACTIVATED; source 0, type 2 gives DAI_ZHAO; type 4 gives UNDEFINED.
        if (source != 0 && cooperationType == 1) {
            if (zhuaQuActivated == 1) {
                jobType = JobService.JobType.ZHUA_QU_ACTIVATED;
            } else {
                jobType = JobService.JobType.ZHUA_QU_UNACTIVATED;
            }

        } else {
            switch (cooperationType) {
            case 1:
                // 普招
                jobType = JobService.JobType.PU_ZHAO;
                break;

            case 2:
                // 代招
                jobType = JobService.JobType.DAI_ZHAO;
                break;

            case 3:
                // 包招
                jobType = JobService.JobType.BAO_ZHAO;
                break;
            }
        }

        return jobType;
    }

    private View.OnClickListener mApplyButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records the tap split by login state before any status check, so taps on an applied
            // job are counted too.
            boolean isLogin = mUCenterService.isLogin();
            if (isLogin) {
                EventManager.event("职位详情页_报名", "报名按钮点击量", "点击报名", "已登录");
            } else {
                EventManager.event("职位详情页_报名", "报名按钮点击量", "点击报名", "未登录");
            }

            // An already-applied job does nothing more after the click event.
            if (mApplyStatus != ApplyStatus.ALREADY_APPLIED) {
                LogHelper.addEV(DMLogBuilder.event("apply", mJobId));
                // When the page reported ad_types "1", the tap shows load state 1000 over a
                // transparent loading container instead of applying.
                if ("1".equals(ad_types)) {
                    LoadState mLoadType = new LoadState(1000);
                    findViewById(R.id.mLoadingContainer).setBackgroundResource(R.color.transparent);
                    getLoadHandler().updateLoadState(mLoadType);
                } else {
                    final String addressId;
                    if (mPostAddressIdList == null || mPostAddressIdList.size() <= 0) {
                        addressId = "";
                    } else {
                        // Without the dialog there is no selection, so the first address ID is
                        // used, or "" when there is none.
                        addressId = mPostAddressIdList.get(0);
                    }

                    // 已经登陆,且简历完善了,直接报名
                    if (mUCenterService.isLogin() && mIsResumeComplete == ResumeState.Complete) {
                        startApplyJobTask();
                        EventManager.event("职位详情页_报名弹层确认点击", "报名状态", "报名成功", "展现量");
                    } else {
                        // 未登陆用户/未完善简历用户进入任务步骤
                        try {
                            String title = URLEncoder.encode(mJobTitle, "UTF-8");
                            String requItemEncode = "";
                            if (mExtraRequirement != null) {
                                requItemEncode = URLEncoder.encode(mExtraRequirement.toString(), "UTF-8");
                            }
                            int resumeComplete = (mIsResumeComplete == ResumeState.Complete) ? 1 : 0;
                            String jsUrl;
                            if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("push")) {
                                String business_date = getIntent().getStringExtra("business_date");
                                String messageType = getIntent().getStringExtra("messageType");
                                jsUrl = String.format(Locale.ENGLISH, "%s?job_id=%s&invite=%s&job_title=%s&job_type=%s&mJobType=%s" +
                                        "&extraReq=%s&imGroupId=%s&company_id=%s&is_resume_complete=%d&addressId=%s&from=%s&post_id=%s&messageType=%s&business_date=%s",
                                        "doumirpo://FastApply", mJobId, "", title, job_type, mJobType.toString(), requItemEncode,
                                        "", mCompanyId, resumeComplete, addressId, from,mJobId,TextUtils.isEmpty(messageType)?"":messageType,TextUtils.isEmpty(business_date) ?"" :business_date);
                            } else {
                                jsUrl = String.format(Locale.ENGLISH, "%s?job_id=%s&invite=%s&job_title=%s&job_type=%s&mJobType=%s" +
                                        "&extraReq=%s&imGroupId=%s&company_id=%s&is_resume_complete=%d&addressId=%s&from=%s",
                                        "doumirpo://FastApply", mJobId, "", title, job_type, mJobType.toString(), requItemEncode,
                                        "", mCompanyId, resumeComplete, addressId, from);
                            }
                            KCUriDispatcher.dispatcher(jsUrl, JobDetailActivity.this);
                            // Unlike the dialog path, this marks the page for a reload when the
                            // user comes back from FastApply.
                            mShouldRefresh = true;

                            EventManager.event("职位详情页_报名弹层确认点击", "报名状态", "进入报名限制界面", "展现量");
                        } catch (UnsupportedEncodingException e) {
                            DLog.e(TAG, e);
                            ToastUtil.showToast(JobDetailActivity.this, "出现未知错误");
                            return;
                        }
                    }
                }
            }
        }
    };

    /**
     * 解析工作地址信息
     * 
     * @throws IllegalArgumentException
     */
    private void setAddressList(JSONArray addresses) throws IllegalArgumentException {
        // Null input is rejected before either list is touched.
        if (addresses == null) {
            throw new IllegalArgumentException("获取工作地址信息失败！");
        }

        // Both lists are cleared together so index i in each refers to the same address.
        mPostAddressIdList.clear();
        mPostAddressList.clear();

        try {
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject address = addresses.getJSONObject(i);

                String addressId = address.getString("postId");
                String postAddressLevelTwo = address.getString("name");

                mPostAddressIdList.add(addressId);
                mPostAddressList.add(postAddressLevelTwo);
            }

        } catch (JSONException e) {
            DLog.e(TAG, "解析工作地址信息失败");
            DLog.e(TAG, e);
            throw new IllegalArgumentException("解析工作地址信息失败！");
        }
    }

    /**
     * 控制报名按钮的显示和隐藏
     * 
     * @param show
     */
    private void showBottomBar(boolean show) {
        // Does nothing before onOtherChanged has found the bar.
        if (mBottomBar != null) {
            int visibility = (show) ? View.VISIBLE : View.GONE;
            mBottomBar.setVisibility(visibility);
        }
    }

    /**
     * Set after a FastApply dispatch from the bar button and after a non-success apply result;
     * onResume reads it once and clears it.
     */
    private boolean mShouldRefresh = false;

    public boolean hasExtraRequirement() {
        // True only for a non-null object with at least one key; an empty {} gives false.
        return (mExtraRequirement != null && mExtraRequirement.length() > 0);
    }

    private void uploadApplySuccessEV() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the source tag as the only event parameter; a null from is put into the map as is.
        params.put("from", from);
        EventManager.event("职位详情页_报名量", "来源", params);
    }

    /**
     * Raw page values: ad_types selects the load-state path, job_type goes into URIs, and apply_id
     * is kept from the last success for the error URI.
     */
    private String ad_types;
    private String job_type;
    private String apply_id;

    /**
     * mCode records each status's own number, but stringToApplyStatus maps codes through its own
     * switch, so some server codes map to a different constant.
     */
    private enum ApplyStatus {
        NOT_LOGIN(-100),
        INCOMPLETE_RESUME(-101),
        JOB_NOT_FOUND(-102),
        DB_FAILURE(-103),
        ALREADY_APPLIED(-104),
        APPLY_CANCELLED(-105),
        TOO_MANY_APPLY(-106),
        APPLY_FULL(-107),
        REJECTED(-108),
        HAS_ACCEPT(-110),

        HAS_WORKING(-120),
        HAS_DONE_WORK(-121),
        // 工作过期了
        JOB_OUTDATED(-122),
        // 邀请码错误
        WRONG_INVITATION_CODE(-123),

        // 性别/学生要求
        BOY_ONLY(-124),
        GIRL_ONLY(-125),
        STUDENT_ONLY(-126),
        NON_STUDENT(-127),

        HAS_FULL(-129),
        HAS_FIRE(-137),
        HAS_FINISH(-136),

        // 可以被报名
        ACCEPT_APPLY(1),

        UNDEFINED(-999);

        private int mCode;

        ApplyStatus(int code) {
            mCode = code;
        }

        /**
         * 获取状态码
         * 
         * @return status code
         */
        public int code() {
            return mCode;
        }

        /**
         * 报名码转报名状态
         * 
         * @param codeString
         *            state code string
         * @return state according to code
         */
        public static ApplyStatus stringToApplyStatus(String codeString) {
            ApplyStatus status;
            if (TextUtils.isEmpty(codeString)) {
                status = UNDEFINED;
            } else {
                // Non-numeric text makes parseInt throw NumberFormatException; empty or null text
                // gives UNDEFINED without parsing.
                int code = Integer.parseInt(codeString);
                switch (code) {
                // Example: "-100" and "2001" give ACCEPT_APPLY rather than NOT_LOGIN, so the
                // button stays enabled.
                case -100:
                case 2001:
                    status = ACCEPT_APPLY;
                    break;
                case 1:
                    status = ACCEPT_APPLY;
                    break;
                case -101:
                    status = INCOMPLETE_RESUME;
                    break;
                case -102:
                    status = JOB_NOT_FOUND;
                    break;
                case -103:
                    status = DB_FAILURE;
                    break;
                case -104:
                // -200 and -2000 are also treated as already applied, the same as -104.
                case -200:
                case -2000:
                    status = ALREADY_APPLIED;
                    break;
                case -105:
                    status = APPLY_CANCELLED;
                    break;
                case -106:
                    status = TOO_MANY_APPLY;
                    break;
                case -107:
                    status = APPLY_FULL;
                    break;
                case -108:
                    status = REJECTED;
                    break;
                case -110:
                    status = HAS_ACCEPT;
                    break;
                case -120:
                    status = HAS_WORKING;
                    break;
                case -121:
                    status = HAS_DONE_WORK;
                    break;
                case -122:
                    status = JOB_OUTDATED;
                    break;
                case -123:
                    status = WRONG_INVITATION_CODE;
                    break;
                case -124:
                    status = BOY_ONLY;
                    break;
                case -125:
                    status = GIRL_ONLY;
                    break;
                case -126:
                    status = STUDENT_ONLY;
                    break;
                case -127:
                    status = NON_STUDENT;
                    break;
                case -129:
                    status = HAS_FULL;
                    break;
                case -137:
                    status = HAS_FIRE;
                    break;
                case -136:
                    status = HAS_FINISH;
                    break;
                // Unknown codes, such as "-128", give UNDEFINED, which updateApplyButton shows as
                // an enabled apply button.
                default:
                    status = UNDEFINED;
                    break;
                }
            }

            return status;
        }
    }

    /**
     * The constructor codes are stored in mCode, but valueOf(int) maps the page value with its own
     * switch.
     */
    enum ResumeState {
        Complete(0),
        Incomplete(1),
        None(-1),
        ;

        int mCode;

        ResumeState(int code) {
            mCode = code;
        }

        /**
         * 1：简历完善，0：简历不完善, 默认None
         */
        public static ResumeState valueOf(int code) {
            ResumeState result;
            switch (code) {
            case 0:
                result = Incomplete;
                break;
            case 1:
                result = Complete;
                break;
            default:
                result = None;
                break;
            }
            return result;
        }
    }
}
