/*
 * Runs a quick job-application screen whose form lives in an H5 page: readParameters loads the job
 * id, address, invite code and any extra requirements from the launching Intent, and
 * getH5LayoutParam hands those flags back to the page. submitForm stores the submitted resume and
 * mobile JSON and starts mApplyTask, which depends on SubmitTask (sends the resume through
 * fastApply) and ApplyTask (calls applyJob) succeeding before its own closing step finishes the
 * screen and dispatches the ApplySuccess URI. A second chain, started from the title-bar button,
 * runs LoginTask and then checkResumeTask, which re-fetches the job's requirements and may
 * pre-check the application before the page is reloaded. Both chains are built in initData and are
 * suspended, resumed and stopped with the Activity lifecycle, while mLoginStateHasChanged decides
 * what result a back press returns.
 */
package com.evlalor.rpo.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.rpo.R;
import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.domain.ucenter.LogInData;
import com.evlalor.rpo.kerkeeapi.KCApiUC;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.service.JobService;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.task.LoginTask;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.evlalor.rpo.utils.ToastUtil;
import com.evlalor.rpo.utils.event.EventManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeader;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.cookie.KCCookie;
import com.cyvarex.kernet.http.cookie.KCCookieManager;
import com.cyvarex.kernet.http.cookie.KCCookieOrigin;
import com.cyvarex.kernet.http.cookie.KCCookieSpec;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.error.KCNoConnectionError;
import com.cyvarex.kernet.http.listener.KCHttpListener;
import com.cyvarex.kernet.uri.KCURI;
import com.task.kertask.KCTask;
import com.task.kertask.KCTaskResult;
import com.task.kertask.KCTaskStatus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getTitleBar, getLoadHandler, getTaskContainerProxy and loadData are not defined in this class
 * and come from the H5BaseActivity hierarchy.
 */
public class FastApplyActivity extends H5BaseActivity
{
    public static final String URD_KEY_INVITE_CODE = "register";
    private static final String TAG = FastApplyActivity.class.getSimpleName();

    /**
     * Head task of the apply chain; built once in initApplyTaskDependency, and the lifecycle
     * methods dereference it without a null check, so initData must run before them.
     */
    private KCTask mApplyTask;
    /**
     * Head task of the login chain; built once in initLoginTaskDependency and reset before every
     * start.
     */
    private KCTask mLoginTask;

    /**
     * 职位报名历时唯一标识报名用户
     */
    private String mJobId;

    /**
     * 选中面试地址标识
     */
    private String mAddressId;

    /**
     * 邀请码
     */
    private String mInviteCode;

    /**
     * 职位报名
     */
    private String mJobTitle;
    private JobService.JobType mJobType;

    // job type
    private String job_type;

    /**
     * 报名用户对象
     */
    private JSONObject mUserInput;
    /**
     * The "mobile" object from the last submitForm call, or null when that key was missing.
     */
    private JSONObject mMobile;

    /**
     * 额外信息
     * 由于性别等字段为必须字段,因此,必须使用JobService.getJobExtraRequirement接口
     * 来获得.
     * 如果返回json为空,则表示没有限制, 可以直接提交.
     * 如果返回性别等限制则需要在FastApply页面显示, 直到满足条件才能提交.
     */
    private JSONObject mExtraRequirement;

    /**
     * 用户是否做过完整的简历?
     */
    private boolean mIsResumeComplete;

    /**
     * 登录状态是否发生过变化?
     */
    private boolean mLoginStateHasChanged;

    /**
     * Both services are looked up while the Activity object is constructed, so they are available
     * from the first lifecycle callback.
     */
    private JobService mJobService = (JobService) ServiceFactory.getService(ServiceFactory.JOB_SERVICE);
    private UCenterService mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
    /**
     * Source tag copied from the Intent and passed through as the first argument of every
     * DMLogBuilder.event call.
     */
    private String from;


    /**
     * Splits the page's input into the resume and mobile parts and then starts the apply chain.
     * Each key is read on its own, so a missing "mobile" does not discard a valid "resume"; for
     * example {"resume":{...}} leaves mUserInput set and mMobile null.
     */
    public void submitForm(JSONObject userInput)
    {
        try
        {
            // A missing or non-object "resume" lands in the catch and sets mUserInput to null, and
            // SubmitTask then passes that null to fastApply.
            mUserInput = userInput.getJSONObject("resume");
        }
        catch (JSONException e)
        {
            DLog.e(TAG, e);
            mUserInput = null;
        }

        try
        {
            mMobile = userInput.getJSONObject("mobile");
        }
        catch (JSONException e)
        {
            DLog.e(TAG, e);
            mMobile = null;
        }

        // 开始报名流程
        startApplyTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitleText(getResources().getString(R.string.fast_apply_title));
    }

    @Override
    public void initData()
    {
        super.initData();
        // Parameters are read first so mJobId, mExtraRequirement and the resume flag are set
        // before any task or H5 layout request can use them.
        readParameters();

        initTaskDependency();
        // The title-bar login button is offered only while the user is logged out; checkResumeTask
        // hides it again after a login.
        showRightTextButton(!mUCenterService.isLogin());

        // 初始化为false, 只有登录操作会设置为true
        mLoginStateHasChanged = false;
    }

    /**
     * 根据报名模式读取参数
     */
    private void readParameters()
    {
        // All values come from Intent extras, and any missing extra simply leaves its field null.
        Intent intent = getIntent();
        mJobId = intent.getStringExtra("job_id");
        from = intent.getStringExtra("from");
        mInviteCode = intent.getStringExtra("invite");

        String jobExtraRequirement = intent.getStringExtra("extraReq");

        mJobTitle = intent.getStringExtra("job_title");
        String mJobTypeStr = intent.getStringExtra("mJobType");
        if (!TextUtils.isEmpty(mJobTypeStr))
        {
            // Enum valueOf throws IllegalArgumentException for a name that is not a JobType
            // constant; the empty check only guards against null or "".
            mJobType = JobService.JobType.valueOf(mJobTypeStr);
        }

        job_type = intent.getStringExtra("job_type");

        // Only the exact text "1" counts as a complete resume; null, "0" or "true" all give false.
        mIsResumeComplete = "1".equals(intent.getStringExtra("is_resume_complete"));
        mAddressId = intent.getStringExtra("addressId");

        try
        {
            if (!TextUtils.isEmpty(mJobTitle))
            {
                // The title and the requirement JSON arrive URL-encoded, so they are decoded as
                // UTF-8 before use; for example "a%20b" becomes "a b".
                mJobTitle = URLDecoder.decode(mJobTitle, "UTF-8");
            }

            if (!TextUtils.isEmpty(jobExtraRequirement))
            {
                jobExtraRequirement = URLDecoder.decode(jobExtraRequirement, "UTF-8");
                // A decoded value that is not a JSON object throws JSONException, handled below by
                // clearing mExtraRequirement.
                mExtraRequirement = new JSONObject(jobExtraRequirement);
            }
            else
            {
                mExtraRequirement = null;
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // On this path mExtraRequirement keeps whatever value it had before, because the
            // assignments after the failing decode are skipped.
            DLog.e(TAG, "解析进入页面参数失败" + e);
        }
        catch (JSONException je)
        {
            mExtraRequirement = null;
            DLog.e(TAG, "职位限制信息解析失败! 未知错误 " + je);
        }
    }

    /**
     * Click handler for the title-bar login button: it restarts the login chain and records the
     * click in both event loggers.
     */
    private View.OnClickListener mRightTitleClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            startLoginTask();

            LogHelper.addEV(DMLogBuilder.buildLogInClick());// 去登录
            LogHelper.addEV(DMLogBuilder.event(from, "goto_login", mJobId));

            EventManager.event("报名限制页_去登录点击", "来源", "限制报名界面点击登录", "点击量");
        }
    };

    private void startLoginTask()
    {
        // reset() precedes start() so the chain can be launched again after an earlier run ended,
        // which a repeated tap on the button needs.
        mLoginTask.reset();
        mLoginTask.start();
    }

    /**
     * Attaches the listener only while the button is visible and clears it when hiding, so a
     * hidden button holds no click handler.
     */
    private void showRightTextButton(boolean show)
    {
        if (show)
        {
            getTitleBar().setRightTextButtonOnClickListener(mRightTitleClickListener);
            getTitleBar().setRightTextButtonText(getResources().getString(R.string.go_to_login));
            getTitleBar().setRightTextButtonVisible(true);
        }
        else
        {
            getTitleBar().setRightTextButtonVisible(false);
            getTitleBar().setRightTextButtonOnClickListener(null);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Running chains are stopped when the screen is destroyed so their HTTP callbacks no
        // longer drive a finished Activity.
        stopAllTasks();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumeTasks();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        suspendTasks();
    }

    /**
     * At most one chain is suspended: the apply chain is checked first, and the login chain is
     * suspended only when the apply chain is idle.
     */
    private void suspendTasks()
    {
        if (mApplyTask.getTaskController().isTaskChainRunning())
        {
            mApplyTask.getTaskController().suspendCheckResult();
        }
        else if (mLoginTask.getTaskController().isTaskChainRunning())
        {
            mLoginTask.getTaskController().suspendCheckResult();
        }
    }

    /**
     * Mirrors suspendTasks with the same priority, so the chain that was suspended is the one
     * resumed.
     */
    private void resumeTasks()
    {
        if (mApplyTask.getTaskController().isTaskChainRunning())
        {
            mApplyTask.getTaskController().resumeCheckResult();
        }
        else if (mLoginTask.getTaskController().isTaskChainRunning())
        {
            mLoginTask.getTaskController().resumeCheckResult();
        }
    }

    /**
     * A back press is ignored while either chain runs, so the user cannot leave in the middle of a
     * login or an application.
     */
    @Override
    public void onBackPressed()
    {
        // 如果有任务正在执行, 抛弃返回按键
        if (!hasRunningTask())
        {
            if (!mLoginStateHasChanged)
            {
                // 告诉FastPage不需要刷新
                Intent intent = new Intent();
                intent.putExtra("IGNORE_REFRESH", "IGNORE_REFRESH");
                // Result code 10000 with the IGNORE_REFRESH extra is returned only when no login
                // happened here; after a login no result is set, which lets the caller refresh.
                setResult(10000, intent);
            }
            EventManager.event("报名限制页_退出点击", "登录状态", "登录状态", mUCenterService.isLogin()?"登录":"未登录");
            super.onBackPressed();
        }
    }

    /**
     * True when either chain is in progress; onBackPressed relies on it to ignore a back press
     * during that time.
     */
    private boolean hasRunningTask()
    {
        return (mApplyTask.getTaskController().isTaskChainRunning() ||
                mLoginTask.getTaskController().isTaskChainRunning());
    }

    private void handleInviteCode()
    {
        mInviteCode = getIntent().getStringExtra(URD_KEY_INVITE_CODE);
    }

    /**
     * Builds both chains; it must run before onResume, onStop and onBackPressed, which all
     * dereference mApplyTask and mLoginTask.
     */
    private void initTaskDependency()
    {
        initApplyTaskDependency();
        initLoginTaskDependency();
    }

    /**
     * Unlike suspendTasks, each chain is checked independently, so both are stopped if both are
     * running.
     */
    private void stopAllTasks()
    {
        if (mApplyTask.getTaskController().isTaskChainRunning())
        {
            mApplyTask.stop();
        }
        if (mLoginTask.getTaskController().isTaskChainRunning())
        {
            mLoginTask.stop();
        }
    }

    /**
     * SubmitTask and ApplyTask are created once here and reused every time the apply chain is
     * started.
     */
    private void initApplyTaskDependency()
    {
        SubmitTask submitTask = new SubmitTask();
        ApplyTask applyTask = new ApplyTask();

        // Closing step of the apply chain, reached after its dependencies succeed: it closes the
        // screen and reports success through the URI dispatcher.
        mApplyTask = new KCTask()
        {
            @Override
            public void run()
            {
                // 完成报名动作
                FastApplyActivity.this.finish();
                // finish() only schedules the Activity's destruction, so the dispatch and the task
                // result below still run.
                String restoreApplySuccessURD = "doumirpo://ApplySuccess?job_id=" + mJobId + "&result=1";
                KCUriDispatcher.dispatcher(restoreApplySuccessURD);

                // Marks the head task itself as successful so the task controller can complete the
                // chain.
                getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
            }

            @Override
            public boolean onDependencyTaskResult(KCTaskStatus status, KCTaskResult result)
            {
                // A failed SubmitTask or ApplyTask reaches here as FAILED; load state 1001 is set
                // for that case.
                if (status == KCTaskStatus.FAILED)
                {
                    setLoadState(1001);
                }
                else
                {
                    // A successful result whose task id equals this head task's own id signals
                    // that the whole chain finished rather than a single dependency.
                    if (mApplyTask.getTaskController().getTcb().getId() == result.getTaskId())
                    {
                        DLog.d(TAG, "ApplyTask chain finished totally!");
                    }
                }
                return super.onDependencyTaskResult(status, result);
            }
        };

        // The apply chain requires SubmitTask and then ApplyTask, each ending in SUCCESS, before
        // mApplyTask.run is reached.
        mApplyTask.dependsOnForResult(
                KCTask.obtainTaskShip(submitTask, KCTaskStatus.SUCCESS).and(applyTask, KCTaskStatus.SUCCESS));
    }

    /**
     * 初始化依赖
     * <p>
     * 需要检查用户是否完成过信息完成,如果没有重要信息,则跳过,进行报名.
     */
    private void initLoginTaskDependency()
    {
        // The actual login step comes from the task container, which creates a LoginTask when it
        // has none for this key.
        LoginTask realLoginTask = getTaskContainerProxy().getTaskAndAutoCreate(LoginTask.class, -1);
        // Closing step of the login chain: it sets load state 1001 and reloads the H5 page on the
        // UI thread, so the page asks again through getH5LayoutParam.
        mLoginTask = new KCTask()
        {
            @Override
            public void run()
            {
                DLog.d(TAG, "login task finishes successfully!");
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setLoadState(1001);
                        loadData();
                    }
                });
                // The result is set right after posting the Runnable, so the chain may complete
                // before the page reload actually runs.
                getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
            }

            @Override
            public boolean onDependencyTaskResult(KCTaskStatus status, KCTaskResult result)
            {
                if (status == KCTaskStatus.FAILED)
                {
                    // Both a failed LoginTask and a failed checkResumeTask (for example a
                    // non-critical pre-check code) set load state 1001 here.
                    setLoadState(1001);
                }
                return super.onDependencyTaskResult(status, result);
            }
        };

        // Runs after a successful login and refreshes the job's requirements for the now logged-in
        // user. Every branch except a rejected pre-check or a network error during the pre-check
        // sets SUCCESS, so a missing or unreadable answer still lets the chain go on to reload the
        // page.
        KCTask checkResumeTask = new KCTask()
        {
            @Override
            public void run()
            {
                // Recording the login here makes onBackPressed skip the IGNORE_REFRESH result, so
                // the previous screen refreshes.
                mLoginStateHasChanged = true;

                // 隐藏去登录按钮
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showRightTextButton(false);
                    }
                });
                // Load state 1000 is set before the request starts.
                setLoadState(1000);
                // The reply is expected to hold is_resume_complete and extra_requirement; each is
                // parsed on its own so one bad field does not discard the other.
                mJobService.getJobExtraRequirement(mJobId, new KCHttpResult.KCHttpResultListener<JSONObject>()
                {
                    @Override
                    public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
                    {
                        // A null body is reported with a toast but still counts as SUCCESS, so the
                        // page reloads with the values read from the Intent.
                        if (aResult == null)
                        {
                            DLog.e(TAG, "getJobExtraRequirement->onHttpResult result is null");
                            ToastUtil.showToast(FastApplyActivity.this, "出现未知错误! 请重试.");

                            getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                            return;
                        }

                        try
                        {
                            // Only the integer 1 marks the resume complete; if the field is
                            // missing, the value taken from the Intent is kept.
                            mIsResumeComplete = (1 == aResult.getInt("is_resume_complete"));
                        }
                        catch (JSONException je)
                        {
                            DLog.e(TAG, "error parsing is_resume_complete error = " + je);
                        }

                        try
                        {
                            // A missing extra_requirement clears the field, which
                            // hasExtraRequirement treats the same as an empty object.
                            mExtraRequirement = aResult.getJSONObject("extra_requirement");
                        }
                        catch (JSONException je)
                        {
                            mExtraRequirement = null;
                            DLog.e(TAG, "error parsing extra_requirement error = " + je);
                        }

                        // A pre-check is only worth trying when the resume is complete and nothing
                        // extra must be filled in; otherwise the user stays here and the page is
                        // reloaded to ask for the missing data.
                        if (mIsResumeComplete)
                        {
                            if (!hasExtraRequirement())
                            {
                                // With a complete resume and no extra requirements, this sends a
                                // pre-check apply carrying only job_id. Its reply decides whether
                                // the login chain goes on to reload the page or stops and closes
                                // it.
                                mJobService.fastApply(mJobId, getEmptyUserInput(), new KCHttpResult.KCHttpResultListener<JSONObject>()
                                {
                                    @Override
                                    public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
                                    {
                                        DLog.d(TAG, "快速报名: 预审核通过!!");
                                        try
                                        {
                                            // The pre-check reply carries "code" and "mes"; a
                                            // missing key throws JSONException and is handled
                                            // below.
                                            String applyStatus = aResult.getString("code");
                                            String message = aResult.getString("mes");
                                            // Code "0" passes the pre-check and the chain goes on
                                            // to reload the page.
                                            if ("0".equals(applyStatus))
                                            {
                                                DLog.d(TAG, "fastApply() 快速登录返回成功. 继续完成报名");
                                                getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                                            }
                                            else if (isCriticalError(applyStatus))
                                            {
                                                // Codes that isCriticalError reports as critical,
                                                // including any text that is not a number, still
                                                // return SUCCESS, so the page reloads and the user
                                                // can go on.
                                                DLog.e(TAG, "快速登录验证失败.. Reason = " + message);
                                                getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                                            }
                                            else
                                            {
                                                // Codes -107 and -130 to -135 end the flow: the
                                                // server's message is shown, the chain fails and the
                                                // screen closes. For example code "-131" with its
                                                // message gives a toast and a FAILED result.
                                                DLog.e(TAG, "快速登录. isCriticalError = false, Reason = " + message);
                                                ToastUtil.showToast(FastApplyActivity.this, message);
                                                getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
                                                //并且回去立刻关闭这个页面
                                                FastApplyActivity.this.finish();
                                            }
                                        }
                                        catch (JSONException je)
                                        {
                                            // An unreadable reply counts as SUCCESS for the chain,
                                            // but the screen is closed anyway.
                                            DLog.e(TAG, "fastApply() 解析code,mes失败");
                                            DLog.e(TAG, je);
                                            getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                                            FastApplyActivity.this.finish();
                                        }
                                    }
                                }, new KCHttpListener()
                                {
                                    @Override
                                    public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
                                    {

                                    }

                                    /**
                                     * 记得失败要停止
                                     * @param aError
                                     */
                                    @Override
                                    public void onHttpError(KCNetError aError)
                                    {
                                        // Only a missing connection is shown to the user; other
                                        // errors are just logged.
                                        if(aError instanceof KCNoConnectionError){
                                            ToastUtil.showToast(FastApplyActivity.this,"网络错误");
                                            DLog.e(TAG, "网络错误");
                                        }
                                        else {
                                            DLog.e(TAG, "fastApply()->onHttpError error = " + aError);
                                        }
                                        // A network failure in the pre-check fails the login
                                        // chain, so the page is not reloaded.
                                        getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
                                    }

                                    @Override
                                    public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
                                    {

                                    }
                                });
                            }
                            else
                            {
                                // With extra requirements present, no pre-check is sent and the
                                // page is reloaded so it can show those fields.
                                getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                            }
                        }
                        else
                        {
                            // 停在FastApply页面继续填写资料!!
                            DLog.d(TAG, "getJobExtraRequirement->onHttpResult 用户没有简历,留在报名页填写");
                            getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                        }
                    }
                }, new KCHttpListener()
                {
                    @Override
                    public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
                    {

                    }

                    @Override
                    public void onHttpError(KCNetError aError)
                    {
                        DLog.e(TAG, "error getting extra_requirement info. error = " + aError);
                        // Failing to fetch requirements is treated as SUCCESS so the login still
                        // ends in a page reload.
                        getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                    }

                    @Override
                    public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
                    {

                    }
                });
            }
        };

        // The login chain requires the real login and then checkResumeTask, each ending in
        // SUCCESS, before mLoginTask.run is reached.
        mLoginTask.dependsOnForResult(
                KCTask.obtainTaskShip(realLoginTask, KCTaskStatus.SUCCESS).and(checkResumeTask, KCTaskStatus.SUCCESS));
    }


    /**
     * Posts the update to the UI thread, so it can be called from HTTP callbacks and task threads.
     * The loading container's background is cleared to transparent each time, so the page
     * underneath stays visible behind the load view.
     */
    private void setLoadState(final int loadState)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                LoadState mLoadState = new LoadState(loadState);
                findViewById(R.id.mLoadingContainer).setBackgroundResource(R.color.transparent);
                getLoadHandler().updateLoadState(mLoadState);
            }
        });
    }

    private boolean needLogin()
    {
        return mMobile != null && mMobile.length() > 0;
    }

    /**
     * 开始报名流程
     */
    private void startApplyTask()
    {
        // Starting again while the chain runs is ignored, so repeated form submits do not send a
        // second application.
        if (!mApplyTask.getTaskController().isTaskChainRunning())
        {
            setLoadState(1000);
            mApplyTask.start();
        }
    }

    /**
     * 获取H5布局信息
     */
    public JSONObject getH5LayoutParam()
    {
        // html 需要以下几个参数
        JSONObject data = new JSONObject();

        try
        {
            // The H5 page always receives an object for extra_requirement: the stored requirements
            // when non-empty, otherwise {}. The two flags are sent as 1 or 0, and is_login is read
            // from the user-center service at call time.
            data.put("extra_requirement", hasExtraRequirement() ? mExtraRequirement : new JSONObject());
            data.put("is_resume_complete", mIsResumeComplete ? 1 : 0);
            data.put("is_login", mUCenterService.isLogin() ? 1 : 0);
            data.put("job_id", mJobId);
            data.put("job_type", job_type);
            DLog.e(TAG, "update H5 layout, data = " + data.toString());
            return data;
        }
        catch (JSONException je)
        {
            // On a JSON error null is returned, so a caller must handle a missing layout.
            DLog.e(TAG, "无法向H5发送初始化数据 error = " + je);
        }
        return null;
    }

    /**
     * Null and {} both mean there is nothing extra to fill in; for example {"sex":1} has length 1
     * and returns true.
     */
    private boolean hasExtraRequirement()
    {
        return mExtraRequirement != null && mExtraRequirement.length() > 0;
    }

    private void handleLogin(String loginData)
    {
        if (!TextUtils.isEmpty(loginData))
        {
            Gson gson = new Gson();
            Type type = new TypeToken<LogInData>()
            {
            }.getType();

            try
            {
                LogInData logInData = gson.fromJson(loginData, type);
                mLoginStateHasChanged = true;
                UCenterDataManger.getInstance().setUserLoginData(logInData);
                KCApiUC.actionAfterLogin(logInData);
            }
            catch (JsonSyntaxException e)
            {
                DLog.e(TAG, "login data parse failed! " + e);
            }
        }
    }

    /**
     * First step of the apply chain: it sends mUserInput to fastApply and lets the chain continue
     * only on the expected status.
     */
    private class SubmitTask extends KCTask
    {
        private boolean isLoginSuccess(String loginInfo)
        {
            boolean result = true;

            try
            {
                JSONObject object = new JSONObject(loginInfo);

                if (object.length() > 0)
                {
                    try
                    {
                        int code = object.getInt("code");

                        if (code < 0)
                        {
                            String message = object.getString("message");
                            ToastUtil.showToast(FastApplyActivity.this, "报名失败:" + message);

                            DLog.d(TAG, "");
                            result = false;
                        }
                    }
                    catch (JSONException je)
                    {
                        DLog.e(TAG, je);
                    }
                }
            }
            catch (JSONException e)
            {
                DLog.e(TAG, "SubmitTask:isLoginSuccess() loginInfo parse failed. error = " + e);
            }

            return result;
        }

        @Override
        public void run()
        {
            // mUserInput is whatever submitForm stored last, or the {job_id} object left by an
            // earlier pre-check if submitForm has not replaced it.
            mJobService.fastApply(mJobId, mUserInput, new KCHttpResult.KCHttpResultListener<JSONObject>()
            {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
                {
                    DLog.d(TAG, "快速报名: 简历更新成功!!");

                    try
                    {
                        // Only status "4000" lets the chain go on to ApplyTask. A reply with any
                        // other status shows its message and fails this step.
                        if(aResult.getString("status").equals("4000")){
                            getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                        }else{
                            ToastUtil.showToast(FastApplyActivity.this, aResult.getString("message"));
                            getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
                        }
                    }
                    catch (JSONException je)
                    {
                        DLog.e(TAG, je);
                        DLog.e(TAG, "解析登录数据失败,无法更新继续报名");
                        // An unreadable reply fails the chain and tells the H5 side the outcome
                        // was 0 through the ApplySuccess URI, but leaves the screen open.
                        getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);

                        String restoreApplySuccessURD = "doumirpo://ApplySuccess?job_id=" + mJobId+"&result=0";
                        KCUriDispatcher.dispatcher(restoreApplySuccessURD);

                    }
                }
            }, new KCHttpListener()
            {
                @Override
                public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
                {

                }

                @Override
                public void onHttpError(KCNetError aError)
                {

                    // The raw body of the failed reply, when there is one, is logged for diagnosis
                    // only and does not change the outcome.
                    DLog.e(TAG, "SubmitTask error: " + aError);
                    if (aError != null && aError.networkResponse != null)
                    {
                        String error = new String(aError.networkResponse.getContent());
                        DLog.e(TAG, "fastApply() error = " + error);
                    }
                    // The chain fails in both cases; a missing connection keeps the screen open so
                    // the user can retry, while any other error closes it.
                    getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);

                    //如果是服务端报错，就显示用户信息审核未通过
                    if (aError instanceof KCNoConnectionError)
                    {
                        ToastUtil.showToast(FastApplyActivity.this, "网络错误");
                    }
                    else
                    {
                        ToastUtil.showToast(FastApplyActivity.this, "信息审核未通过");
                        // 返回之前的页面
                        FastApplyActivity.this.finish();
                    }
                }

                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
                {

                }

                private void saveCookie(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
                {
                    boolean mIsCookieValid = false;
                    if((aStatusLine != null) && (aStatusLine.getStatusCode() == 200)
                            && (aHeaderGroup != null))
                    {
                        KCCookieManager cookieManager = new KCCookieManager();
                        KCCookieSpec cookieMatcher = cookieManager.getCookieSpec();

                        KCHeader[] cookies = aHeaderGroup.getHeaders("Set-Cookie");

                        if(cookies != null && cookies.length > 0)
                        {
                            // 只有有Cookie的时候才解析
                            try
                            {
                                KCURI uri = KCURI.parse(JZUrlConfig.getHttpUrl());

                                KCCookieOrigin origin = new KCCookieOrigin(uri);

                                // 解析Set-Cookie中的值
                                for(KCHeader header : cookies)
                                {
                                    List<KCCookie> cookieList = cookieMatcher.parse(header, origin);

                                    for(KCCookie cookie : cookieList)
                                    {
                                        if(cookie.getName().equals("evlalor_melon"))
                                        {
                                            mIsCookieValid = true;
                                            String logInCookie = header.getValue();
                                            DLog.d(TAG, "saving cookie");
                                            UCenterDataManger.getInstance().setCookie(logInCookie);
                                            return;
                                        }
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                DLog.e(TAG, e);
                            }
                        }
                    }
                    if(!mIsCookieValid)
                    {
                        DLog.e(TAG, "no cookie found in login response.");
                    }
                }
            });
        }
    }

    /**
     * Builds {"job_id": mJobId} for the pre-check and stores it in mUserInput as well, replacing
     * any resume kept from an earlier submitForm.
     */
    private JSONObject getEmptyUserInput()
    {
        mUserInput = new JSONObject();
        try
        {
            mUserInput.put("job_id", mJobId);
        }
        catch (JSONException e)
        {
            DLog.e(TAG, e);
        }
        return mUserInput;
    }

    /**
     * 检查登录中遇到的错误代码是否是错误
     *
     * @param codeText 报名返回的状态码
     */
    private boolean isCriticalError(String codeText)
    {
        // 无法解析的状态码按严重错误处理
        int code = 999;
        // Any text that does not parse, including null, leaves the default 999 and so counts as
        // critical.
        try
        {
            code = Integer.parseInt(codeText);
        }
        catch (NumberFormatException e)
        {
        }

        // Only these seven codes are non-critical; -107 is also the code ApplyStatus maps to
        // APPLY_FULL. For example "-133" returns false, while "-100" or "abc" return true.
        switch (code)
        {
            case -135:
            case -134:
            case -133:
            case -132:
            case -131:
            case -130:
            case -107:
                return false;
        }
        return true;
    }


    /**
     * 报名功能
     */
    private class ApplyTask extends KCTask
    {
        /**
         * Second step of the apply chain: it sends the application with the job, the chosen
         * address and the invite code.
         */
        @Override
        public void run()
        {
            DLog.d(TAG, "enter ApplyTask");
            mJobService.applyJob(mJobId, mAddressId, mInviteCode, null, new KCHttpResult.KCHttpResultListener<JSONObject>()
            {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
                {
                    try
                    {
                        // Only status "2005" counts as a successful application; any other status
                        // fails the chain.
                        boolean canApply = aResult.getString("status").equals("2005");

                        if (canApply)
                        {
                            EventManager.event("报名限制页_完成并报名点击","报名状态", "状态", "报名成功");

                            // The success event carrying the source tag is logged only for a
                            // logged-in user.
                            if(mUCenterService.isLogin()){
                                LogHelper.addEV(DMLogBuilder.event(from,"apply_success",mJobId));
                            }

                            ToastUtil.showToast(FastApplyActivity.this, getString(R.string.apply_success));

                            // 报名成功!!
                            getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                        }
                        else
                        {
                            DLog.e(TAG, "ApplyTask apply failed! canApply = " + aResult.getString("message"));
                            EventManager.event("报名限制页_完成并报名点击", "报名状态", "状态", "报名失败");
                            // 报名失败，但是要告诉h5去干什么
                            String restoreApplySuccessURD = "doumirpo://ApplySuccess?job_id=" + mJobId+"&result=0";
                            // On refusal the H5 side is told result=0 before the chain fails and
                            // the screen closes.
                            KCUriDispatcher.dispatcher(restoreApplySuccessURD);
                            getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
                            FastApplyActivity.this.finish();
                        }
                    }
                    catch (JSONException je)
                    {
                        DLog.e(TAG, "ApplyTask failed error = " + je);
                        getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
                        // An unreadable reply fails the chain and closes the screen without the
                        // result=0 dispatch.
                        FastApplyActivity.this.finish();
                    }
                }
            }, new KCHttpListener()
            {
                @Override
                public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
                {

                }

                @Override
                public void onHttpError(KCNetError aError)
                {
                    // The toast starts with the generic failure text; a missing connection
                    // replaces it, and a JSON error body appends ":" plus its "message".
                    String errorToast = new String("报名失败");
                    if (aError instanceof KCNoConnectionError)
                    {
                        errorToast = "网络错误";
                    }
                    else if (aError != null)
                    {
                        if (aError.networkResponse != null)
                        {
                            // 1. 解析Ntework 返回错误中的json
                            try
                            {
                                // The error body is decoded as UTF-8 and must be a JSON object
                                // with "message"; otherwise the exception is logged and the
                                // generic text is kept.
                                String error = new String(aError.networkResponse.getContent(), "utf-8");
                                JSONObject object = new JSONObject(error);
                                errorToast += ":" + object.getString("message");
                                DLog.e(TAG, "ApplyTask onHttpError() -  error = " + error);

                            }
                            catch (JSONException | UnsupportedEncodingException je)
                            {
                                DLog.e(TAG, je);
                            }
                        }
                    }
                    ToastUtil.showToast(FastApplyActivity.this, errorToast);

                    // Every error path fails the chain and closes the screen, including a missing
                    // connection.
                    getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);

                    FastApplyActivity.this.finish();
                }

                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
                {

                }
            });
        }
    }

    /**
     * Pairs each numeric apply code with a constant; code() returns the number and getMessage() a
     * matching text.
     */
    private enum ApplyStatus
    {
        /**
         * 用户没有登录
         */
        NOT_LOGIN(-100),

        /**
         * 用户简历信息不完整
         */
        INCOMPLETE_RESUME(-101),

        /**
         * 没有找到相关职位
         */
        JOB_NOT_FOUND(-102),

        /**
         * 数据库存取失败
         */
        DB_FAILURE(-103),

        /**
         * 该用户已经进行过该贴的相关申请
         */
        ALREADY_APPLIED(-104),

        /**
         * 用户已经取消申请
         */
        APPLY_CANCELLED(-105),

        /**
         * 超过申请3次
         */
        TOO_MANY_APPLY(-106),

        /**
         * 用户已经报满
         */
        APPLY_FULL(-107),

        /**
         * 未被录用，不能再申请
         */
        REJECTED(-108),

        /**
         * 报空 该职位已经过期,无法再报名
         */
        JOB_OUTDATED(-122),

        /**
         * 错误的邀请码
         */
        WRONG_INVITATION_CODE(-123),

        /**
         * 只招男生
         */
        BOY_ONLY(-124),

        /**
         * 只招女生
         */
        GIRL_ONLY(-125),

        /**
         * 只招学生
         */
        STUDENT_ONLY(-126),

        /**
         * 只招社会人员
         */
        NON_STUDENT(-127),

        /**
         * 接受该申请
         */
        ACCEPT_APPLY(1),

        /**
         * 未定义带申请状态
         */
        UNDEFINED(-999);

        private int mCode;

        ApplyStatus(int code)
        {
            mCode = code;
        }

        public int code()
        {
            return mCode;
        }


        /**
         * 相应文案
         */
        public String getMessage()
        {
            // UNDEFINED (-999) has no case of its own, so it gets this default text.
            String result = "未知错误";
            switch (mCode)
            {
                case -100:
                    result = "未登录";
                    break;
                case -101:
                    result = "该用户简历信息不全";
                    break;
                case -102:
                    result = "找不到对应帖子信息";
                    break;
                case -103:
                    result = "数据库操作失败";
                    break;

                case -104:
                    result = "用户已经申请";
                    break;
                case -105:
                    result = "用户已经取消申请";
                    break;
                case -106:
                    result = "超过申请次数 总共3次";
                    break;
                case -107:
                    result = "已经报满";
                    break;
                case -108:
                    result = "未被录用，不能再申请";
                    break;
                case -122:
                    result = "职位已过期";
                    break;
                case -123:
                    result = "错误的邀请码";
                    break;

                case -124:
                    result = "只招男生";
                    break;

                case -125:
                    result = "只招女生";
                    break;
                case -126:
                    result = "只招学生";
                    break;
                case -127:
                    result = "只招社会人员";
                    break;

                case 1:
                    result = "允许报名";
                    break;
            }
            return result;
        }

        public static ApplyStatus stringToApplyStatus(String code)
        {
            // Null or empty text maps to UNDEFINED without parsing.
            if (TextUtils.isEmpty(code))
            {
                return UNDEFINED;
            }
            // Text that is not an integer makes Integer.parseInt throw NumberFormatException; a
            // number that is parsed but not listed below maps to UNDEFINED.
            int err = Integer.parseInt(code);
            switch (err)
            {
                case -100:
                    return NOT_LOGIN;
                case -101:
                    return INCOMPLETE_RESUME;
                case -102:
                    return JOB_NOT_FOUND;
                case -103:
                    return DB_FAILURE;
                case -104:
                    return ALREADY_APPLIED;

                case -105:
                    return APPLY_CANCELLED;
                case -106:
                    return TOO_MANY_APPLY;
                case -107:
                    return APPLY_FULL;
                case -108:
                    return REJECTED;

                case -122:
                    return JOB_OUTDATED;
                case -123:
                    return WRONG_INVITATION_CODE;

                case -124:
                    return BOY_ONLY;
                case -125:
                    return GIRL_ONLY;
                case -126:
                    return STUDENT_ONLY;
                case -127:
                    return NON_STUDENT;

                case 1:
                    return ACCEPT_APPLY;

                default:
                    return UNDEFINED;
            }
        }
    }

}
