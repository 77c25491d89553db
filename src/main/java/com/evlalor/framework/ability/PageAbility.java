/*
 * Binds one FragmentActivity to the DefaultWebView that shows its page, and drives that web view
 * from the activity's lifecycle, title bar, load handler and refresh layout. onResume puts the web
 * view back into its parent, injects an image-loaded check script, registers the update receiver
 * and checks the module files 500 ms later. onStop schedules a check 2 s later that takes the web
 * view out of its parent once every page image has loaded. Title bar buttons, retry and
 * pull-to-refresh run JavaScript functions on window. A static navigation target and its load data
 * are shared by all instances and handed to window.loadData by whichever page resumes as that
 * target.
 */
package com.evlalor.framework.ability;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.ability.InstanceHolder.DefaultWebViewHolder;
import com.evlalor.framework.ability.InstanceHolder.LifeCallBack;
import com.evlalor.framework.ability.InstanceHolder.LoadViewHolder;
import com.evlalor.framework.ability.InstanceHolder.RefreshLayoutHolder;
import com.evlalor.framework.ability.InstanceHolder.TitleBarHolder;
import com.evlalor.framework.ability.dgpackage.DebugHandler;
import com.evlalor.framework.base.ActivityStack;
import com.evlalor.framework.base.NormalActivity;
import com.evlalor.framework.base.OnResultCallBack;
import com.evlalor.framework.dekupgrade.IDekUpdate;
import com.evlalor.framework.dekupgrade.dek.DekUpdateReceiver;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.headtitlebar.ITitleHandler;
import com.evlalor.gui.widget.load.ILoadHandler;
import com.evlalor.gui.widget.load.IRetryListener;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.gui.widget.refreshlayout.IRefreshLayout;
import com.evlalor.gui.widget.refreshlayout.RefreshLayout;
import com.cyvarex.kercore.debug.KCLog;
import com.cyvarex.kercore.io.KCUtilFile;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;
import com.cyvarex.kerkee.bridge.KCJSError;
import com.cyvarex.kerkee.bridge.KCJSExecutor;
import com.cyvarex.kerkee.bridge.type.KCReturnCallback;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebPath;
import com.cyvarex.kernet.uri.KCURI;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.net.URISyntaxException;
import java.util.concurrent.atomic.AtomicInteger;

public class PageAbility implements Ability, DefaultWebViewHolder, LoadViewHolder, RefreshLayoutHolder, TitleBarHolder, LifeCallBack, OnResult
{
    /**
     * Defines window.isAllImageLoaded in the page; it returns false at the first image whose
     * complete flag is false, and true when every image is complete or the page has no images.
     * attachImageCheckJs injects it and checkAndRemove calls it through CHECK_IMAGES_FUNC.
     */
    private static final String CHECK_IMAGE_JS  = "window.isAllImageLoaded = function() {" + "    var isLoaded = true;" + "    if (document.images) {"
            + "        var length = document.images.length;" + "        for (var i = 0; i < length; i++) {" + "            if(document.images[i].complete){"
            + "               " + " isLoaded = true;" + "            }else{" + "               " + " isLoaded = false;" + "                break;"
            + "            }" + "        }" + "    }"
            + "    return isLoaded;" + "}";

    private static final String CHECK_IMAGES_FUNC = "window.isAllImageLoaded()";
    /**
     * Run on pull-to-refresh; the refresh spinner is stopped later by the data-download-finished
     * callback set in optionPageWebView.
     */
    public static final String S_LOAD_DATA_JS = "window.loadData(1)";
    /**
     * Intent extra keys read in onResult: DATA_KEY holds data passed to window.loadData, and
     * IS_LOAD set to 1 asks for a plain window.loadData() call when there is no data.
     */
    public static final String DATA_KEY = "data";
    public static final String AFTER_URD = "afterUrd";
    public static final String IS_LOAD = "isLoad";

    /**
     * Shared by every instance: it goes up in each constructor and down in onDestroy, so the
     * logged value is the number of pages built but not yet destroyed.
     */
    private static AtomicInteger count = new AtomicInteger(0);
    private FragmentActivity activity;
    private DefaultWebView defaultWebView;
    private static final String TAG = PageAbility.class.getSimpleName();
    private ITitleHandler iTitleHandler;
    private ILoadHandler iLoadHandler;
    private IRefreshLayout iRefreshLayout;
    private OnResultCallBack onResultCallBack;
    private ViewGroup webViewRoot;
    private Dialog h5Dialog;
    private PopupWindow h5PopWindow;
    private String leftAction,rightAction,backAction;
    /**
     * Set by onStop and cleared by onResume; removal of the web view, receiver-triggered reloads
     * and debug updates all check it before acting.
     */
    private boolean isStoped = false;
    private boolean autoAddRemoveWebView = true;
    /**
     * Makes the image-check script go in once per instance, even across repeated resumes.
     */
    private boolean hasAttach = false;
    /**
     * Static, so one page can set a navigation target that a different page instance consumes when
     * it resumes; resumeTargetPage clears it together with targetNavigateLoadData and isLoad.
     */
    private static String targetNavigateId;
    private DekUpdateReceiver dekUpdateReceiver;
    /**
     * Bound to the looper of the thread that builds this object, so the delayed onStop check runs
     * on that thread.
     */
    private Handler mainHandler = new Handler(Looper.myLooper());
    private static String targetNavigateLoadData;
    private static int isLoad = 0;
    private DebugHandler dgHandler = new DebugHandler();
    /**
     * Records an update that arrived while the page was stopped, so checkRefresh can reload it on
     * the next resume.
     */
    private boolean shouldRefresh;
    /**
     * When true, titles reported by the web view no longer overwrite the title bar.
     */
    private boolean isUserSetTitle;

    public PageAbility(FragmentActivity activity)
    {
        // getAndIncrement returns the old value, so adding 1 logs the count after this instance,
        // for example 3 when two pages already exist.
        String countText = "" + (count.getAndIncrement() + 1);
        this.activity = activity;
        Log.i(TAG, activity.toString() + "\r\nconstruct activity,count=" + countText);
    }

    public PageAbility(FragmentActivity activity, DefaultWebView defaultWebView)
    {
        String countText = "" + (count.getAndIncrement() + 1);
        this.activity = activity;
        this.defaultWebView = defaultWebView;
        Log.i(TAG, activity.toString() + "\r\nconstruct activity and webview,count=" + countText);

    }

    /**
     * Registers at most one receiver per instance, and only once a web view exists.
     * destroyReceiver clears the field so a later call can register again.
     */
    protected void regReceiver()
    {
        if (dekUpdateReceiver == null && defaultWebView != null)
        {
            dekUpdateReceiver = new DekUpdateReceiver(new IDekUpdate()
            {
                @Override
                public void onDekUpdate()
                {

                    if (PageAbility.this.defaultWebView != null)
                    {
                        // A reload while stopped is deferred: checkRefresh in onResume picks up
                        // the flag and loads the original URL then.
                        if (isStoped)
                        {
                            shouldRefresh = true;
                        }
                        else
                        {
                            if (getLoadHandler() != null)
                            {
                                getLoadHandler().updateLoadState(new LoadState(1001));
                            }
                            // Reloads the URL the web view was first given, not any page it has
                            // navigated to since, after the load handler shows state 1001, the
                            // same state that retry sets.
                            PageAbility.this.defaultWebView.loadUrl(PageAbility.this.defaultWebView.getOriginalUrl());
                        }
                    }

                }

                @Override
                public void updateDgInfo(Intent dgInfo)
                {

                    if (PageAbility.this.defaultWebView != null)
                    {
                        NormalActivity normalActivity = (NormalActivity) activity;

                        // Debug info is applied only while the page is visible and only when the
                        // application is debuggable.
                        if (!isStoped && normalActivity != null)
                        {
                            boolean isDebugFile = DebugHandler.isApkDebugable(FrameWorkEnv.getApplication());
                            if (isDebugFile)
                            {
                                Log.e(TAG, "update remote info");
                                dgHandler.onUpdateDgInfo(normalActivity, defaultWebView, dgInfo, getLoadHandler());
                            }

                        }
                    }
                }

            });
            if (activity != null)
                activity.registerReceiver(dekUpdateReceiver, new IntentFilter("com.evlalor.framework.dekupdate"));
            Log.i(TAG, activity.toString() + "\r\nregister dek receiver");
        }
    }

    /**
     * Called from onDestroy; nulling the field lets regReceiver register a fresh receiver if this
     * instance is resumed again.
     */
    public void destroyReceiver()
    {
        if (dekUpdateReceiver != null && activity != null)
        {
            activity.unregisterReceiver(dekUpdateReceiver);
            dekUpdateReceiver = null;
            Log.i(TAG, activity.toString() + "\r\ndestroy dek receiver");
        }
    }

    public Activity getActivity()
    {
        return activity;
    }

    public void attachImageCheckJs()
    {
        // The flag is set before the web view check, so a resume with no web view still uses up
        // the single injection.
        if (!hasAttach)
        {
            hasAttach = true;
            if (defaultWebView != null)
            {
                KCJSExecutor.callJS(defaultWebView, CHECK_IMAGE_JS);
                KCLog.i(TAG, activity.toString() + "\r\n: attachImageCheckJs");
            }

        }

    }

    public void addWebView()
    {
        // webViewRoot is known only after removeWebView or onDestroy has read the web view's
        // parent, so this does nothing until the view has a recorded parent, and skips the add
        // when the view is already a child.
        if (webViewRoot != null && webViewRoot.indexOfChild(defaultWebView) == -1)
        {
            Log.i(TAG, activity.toString() + "\r\n: add webview");
            defaultWebView.setVisibility(View.VISIBLE);
            webViewRoot.addView(defaultWebView);
        }
    }

    /**
     * When the page file is missing and the activity was not opened with the MAIN action, the
     * whole resource root is deleted and the app returns to its launch activity through the
     * activity stack.
     */
    public static void checkModules(KCWebPath kcWebPath, String moduleFile,String mainifestAction)
    {

        boolean isHasFile = hasHtmlModule(FrameWorkEnv.application, moduleFile);

        if (!isHasFile && !Intent.ACTION_MAIN.equalsIgnoreCase(mainifestAction))
        {
            File file = new File(kcWebPath.getResRootPath());
            if (file.exists())
            {
                KCUtilFile.deleteRecyle(file);
            }
            FrameWorkEnv.getActivityStack().toLaunchActivity();
            KCLog.e(moduleFile + "dek html file loss ,retry unzip dek");

        }

    }

    public static boolean hasHtmlModule(Application context, String htmlFilePath)
    {
        boolean exists = true;
        KCWebPath helper = new KCWebPath(context);
        File file = new File(helper.getResRootPath());
        if (file.exists())
        {

            if (!TextUtils.isEmpty(htmlFilePath) && htmlFilePath.toLowerCase().startsWith("file://"))
            {
                try
                {
                    KCURI kcuri = KCURI.parse(htmlFilePath);
                    String fmPath = kcuri.getPath();
                    File htmlFile = new File(fmPath);
                    if (htmlFile.exists())
                    {
                        Log.i(TAG, "html exist");
                    }
                    else
                    {
                        Log.i(TAG, "html not exist");

                        exists = false;
                    }
                }
                catch (URISyntaxException e)
                {
                    // A parse failure is only logged, so exists stays true and checkModules
                    // deletes nothing.
                    KCLog.e(e);
                }
            }

        }
        else
        {
            exists = false;
        }

        return exists;
    }

    /**
     * Removal happens only while the page is stopped and auto add/remove is enabled; the parent is
     * captured first so addWebView can later put the view back in the same place.
     */
    public void removeWebView()
    {
        if (defaultWebView != null)
        {
            if (webViewRoot == null)
            {
                webViewRoot = (ViewGroup) defaultWebView.getParent();
            }

            if (webViewRoot != null && isStoped && isAutoAddRemoveWebView())
            {
                defaultWebView.clearAnimation();
                webViewRoot.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The conditions are checked again when the posted task runs, because
                        // onResume may have run in between and the view must then stay attached.
                        if (isStoped && webViewRoot != null && isAutoAddRemoveWebView())
                        {
                            Log.i(TAG, activity.toString() + "\r\nremoveWebView");
                            defaultWebView.setVisibility(View.GONE);
                            webViewRoot.removeView(defaultWebView);
                        }
                    }
                });

            }
        }
    }

    /**
     * Skipped while the activity is finishing, since onDestroy then clears the parent and destroys
     * the web view itself.
     */
    public void checkAndRemove()
    {
        if (defaultWebView != null && isStoped && !activity.isFinishing())
        {
            KCJSCompileExecutor.compileJS(defaultWebView, new KCReturnCallback()
            {
                @Override
                public void returnCallback(Object aObject, KCJSError aError)
                {
                    if (aObject != null)
                    {

                        try
                        {
                            // The script result is expected to be a Boolean; any other type fails
                            // the cast and is only logged, leaving the view attached.
                            Boolean isLoadResultResult = (Boolean) aObject;
                            Log.i(TAG, activity.toString() + "\r\ncheck image loaded result =" + isLoadResultResult);
                            if (isLoadResultResult)
                            {
                                removeWebView();
                            }
                        }
                        catch (Exception e)
                        {
                            Log.i(TAG, activity.toString() + "\r\ncheck image loaded failed!");

                        }

                    }
                }
            }, CHECK_IMAGES_FUNC);

        }
    }

    public void setOnResultCallBack(OnResultCallBack onResultCallBack)
    {
        this.onResultCallBack = onResultCallBack;
    }

    private void setRightButtonListener()
    {
        if (iTitleHandler != null)
        {
            iTitleHandler.setRightTextButtonOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.i(TAG, activity.toString() + "\r\nright button click js func = window." + PageAbility.this.getRightAction());

                    // The action is read through the getter when the click happens, so a later
                    // setRightAction takes effect even before the listener is set again.
                    KCJSCompileExecutor.compileFunction(defaultWebView, null, "window." + PageAbility.this.getRightAction());

                }
            });
        }

    }

    private void setLeftButtonListener()
    {
        if (iTitleHandler != null)
        {
            iTitleHandler.setLeftTextButtonOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    Log.i(TAG, activity.toString() + "\r\nleft button click js func = window." + PageAbility.this.getLeftAction());
                    KCJSCompileExecutor.compileFunction(defaultWebView, null, "window." + PageAbility.this.getLeftAction());

                }
            });
        }

    }

    private void setBackButtonListener()
    {
        if (iTitleHandler == null)
        {
            return;
        }
        iTitleHandler.setBackImageButtonClick(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no back action set, the click falls back to the back press of the activity
                // that owns the web view, which can reach this class's onBackPressed.
                if (!TextUtils.isEmpty(backAction))
                {
                    Log.i(TAG, activity.toString() + "\r\nback button click js func = window." + PageAbility.this.getBackAction());
                    KCJSCompileExecutor.compileFunction(defaultWebView, null, "window." + PageAbility.this.getBackAction());
                }
                else
                {
                    if (defaultWebView.getContext() instanceof Activity)
                    {
                        Log.i(TAG, activity.toString() + "\r\nback button click use default backpressed");
                        ((Activity) defaultWebView.getContext()).onBackPressed();
                    }
                }

            }
        });
    }

    /**
     * Each display argument is read with Boolean.parseBoolean: "true" in any case shows the
     * button, any other non-empty value such as "1" hides it, and an empty value leaves it as it
     * is. The text changes only when the button is shown and the new text is non-empty.
     */
    public void updateTextButton(String leftDisplay, String leftText, String rightDisplay, String rightText)
    {
        if (iTitleHandler != null)
        {
            Log.i(TAG, activity.toString() + "\r\nupdateTextButton leftDisplay=" + leftDisplay + ",leftText=" + leftText + ",rightDisplay="
                    + rightDisplay + ",rightText=" + rightText);

            if (!TextUtils.isEmpty(leftDisplay))
            {
                boolean left = Boolean.parseBoolean(leftDisplay);
                if (left)
                {
                    iTitleHandler.setLeftTextButtonVisible(true);
                    if (!TextUtils.isEmpty(leftText))
                    {
                        iTitleHandler.getLeftTextButton().setText(leftText);
                    }
                }
                else
                {
                    iTitleHandler.setLeftTextButtonVisible(false);
                }
            }

            if (!TextUtils.isEmpty(rightDisplay))
            {
                boolean right = Boolean.parseBoolean(rightDisplay);
                if (right)
                {
                    iTitleHandler.setRightTextButtonVisible(true);
                    if (!TextUtils.isEmpty(rightText))
                    {

                        iTitleHandler.getRightTextButton().setText(rightText);
                    }
                }
                else
                {
                    iTitleHandler.setRightTextButtonVisible(false);
                }
            }

        }
    }

    /**
     * Each action setter stores the function name and then installs the click listener again; the
     * listener calls window.<name> on the web view.
     */
    public void setLeftAction(String leftAction)
    {
        Log.i(TAG, activity.toString() + "\r\nsetLeftAction:" + leftAction);
        this.leftAction = leftAction;
        setLeftButtonListener();

    }

    public void setRightAction(String rightAction)
    {
        Log.i(TAG, activity.toString() + "\r\nsetRightAction:" + rightAction);
        this.rightAction = rightAction;
        setRightButtonListener();
    }


    public void setBackAction(String backAction)
    {
        Log.i(TAG, activity.toString() + "\r\nsetBackAction:" + backAction);
        this.backAction = backAction;
        setBackButtonListener();
    }

    @Override
    public ITitleHandler getTitleHandler()
    {
        return iTitleHandler;
    }


    @Override
    public void setTitleHandler(ITitleHandler iTitleHandler)
    {
        this.iTitleHandler = iTitleHandler;
    }

    @Override
    public ILoadHandler getLoadHandler()
    {
        return iLoadHandler;
    }

    @Override
    public void setLoadHandler(ILoadHandler iLoadHandler)
    {
        Log.i(TAG, activity.toString() + "\r\nsetLoadHandler");
        this.iLoadHandler = iLoadHandler;
        // The load handler is passed to the web view both here and in optionPageWebView, so it
        // reaches the web view whichever of the two setters is called last.
        optionPageLoadHandler();

    }


    @Override
    public IRefreshLayout getRefreshLayout()
    {
        return iRefreshLayout;
    }

    @Override
    public void setRefreshLayout(IRefreshLayout iRefreshLayout)
    {
        Log.i(TAG, activity.toString() + "\r\nsetRefreshLayout");
        this.iRefreshLayout = iRefreshLayout;
        optionPageRefresh();
    }

    public String getLeftAction()
    {
        return leftAction;
    }

    public String getRightAction()
    {
        return rightAction;
    }

    public String getBackAction()
    {
        return backAction;
    }

    public boolean isAutoAddRemoveWebView()
    {
        return autoAddRemoveWebView;
    }

    public void setAutoAddRemoveWebView(boolean autoAddRemoveWebView)
    {
        Log.i(TAG, activity.toString() + "\r\nsetAutoAddRemoveWebView" + autoAddRemoveWebView);
        this.autoAddRemoveWebView = autoAddRemoveWebView;
    }

    /**
     * Pull-to-refresh asks the page to load its data again rather than reloading the URL; a null
     * callback means the script result is ignored.
     */
    public void optionPageRefresh()
    {
        if (iRefreshLayout != null)
        {
            iRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {

                    Log.i(TAG, activity.toString() + "\r\nonRefresh:" + S_LOAD_DATA_JS);
                    KCJSCompileExecutor.compileJS(defaultWebView, null, S_LOAD_DATA_JS);

                }

            });
        }

    }

    public void optionPageWebView()
    {
        if (defaultWebView != null)
        {
            // When remote debugging is enabled, HTTP handling in the web view is turned off.
            defaultWebView.setHandleHttp(!FrameWorkEnv.isRemoteDebugEnable());
            if (iLoadHandler != null)
            {
                defaultWebView.setLoadHandler(iLoadHandler);
            }
            defaultWebView.setOnTitleChanged(new DefaultWebView.OnTitleChanged()
            {
                @Override
                public void onTitleChanged(String title)
                {
                    Log.i(TAG, activity.toString() + "\r\nonTitleChanged:" + title);
                    if (PageAbility.this.iTitleHandler != null)
                    {
                        if (!TextUtils.isEmpty(title) && !isUserSetTitle)
                        {
                            // Long titles are cut to MAX - 1 characters plus "...": a 20-character
                            // title becomes its first 14 characters and an ellipsis, 17 characters
                            // in all, while 15 characters or fewer are shown unchanged.
                            final int MAX = 15;
                            String titleText;
                            if (title.length() <= MAX)
                            {
                                titleText = title;
                            }
                            else
                            {
                                String tmp = title.substring(0, MAX - 1);
                                titleText = tmp + "...";
                            }
                            PageAbility.this.iTitleHandler.setTitle(titleText);
                        }
                    }
                }
            });
            defaultWebView.setOnDataDownloadFinished(new DefaultWebView.OnDataDownloadFinished()
            {
                @Override
                public void onDataDownloadFinished(WebView aWebView, String aUrl)
                {
                    Log.i(TAG, activity.toString() + "\r\nonDataDownloadFinished:" + aUrl);
                    if (PageAbility.this.getRefreshLayout() != null)
                    {
                        PageAbility.this.getRefreshLayout().setRefreshing(false);
                    }

                }
            });
        }
    }

    /**
     * Retry shows load state 1001 and then reloads the original URL through reLoadUrl.
     */
    public void optionPageLoadHandler()
    {
        if (iLoadHandler != null)
        {
            if (defaultWebView != null)
            {
                defaultWebView.setLoadHandler(iLoadHandler);
            }
            iLoadHandler.setRetryListener(new IRetryListener()
            {
                @Override
                public void onRetry(View view)
                {
                    Log.i(TAG, activity.toString() + "\r\nonRetry:" + PageAbility.this.defaultWebView.getOriginalUrl());
                    PageAbility.this.iLoadHandler.updateLoadState(new LoadState(1001));
                    reLoadUrl();
                }
            });
        }
    }

    /**
     * Nothing happens when the original URL is empty, so a web view that has never loaded is left
     * alone.
     */
    public void reLoadUrl()
    {
        if (defaultWebView != null)
        {
            if (!TextUtils.isEmpty(defaultWebView.getOriginalUrl()))
            {
                defaultWebView.loadUrl(defaultWebView.getOriginalUrl());
                defaultWebView.requestFocus();
                Log.i(TAG, activity.toString() + "\r\nloadData:" + defaultWebView.getOriginalUrl());
            }
        }
    }

    public String getLoadUrl()
    {

        Log.i(TAG, activity.toString() + "\r\ngetLoadUrl:" + activity.getIntent().toString());
        if (activity != null)
        {
            Intent intent = activity.getIntent();
            if (intent != null)
            {
                // getStringExtra gives null when the extra is absent; the empty string is returned
                // only when there is no activity or intent.
                return intent.getStringExtra("extraLoadUrl");
            }
        }
        return "";
    }

    @Override
    public DefaultWebView getDefaultWebView()
    {
        return defaultWebView;
    }

    @Override
    public void setDefaultWebView(DefaultWebView defaultWebView)
    {
        // The new web view must not be null, because its back index id is read here before
        // anything else.
        Log.i(TAG, activity.toString() + "\r\nsetDefaultWebView:" + defaultWebView.getBackIndexId());
        this.defaultWebView = defaultWebView;

        optionPageWebView();
    }

    /**
     * Consumes the flag set by the update receiver while stopped, and clears it before reloading
     * so one update leads to one reload.
     */
    public void checkRefresh()
    {
        if (shouldRefresh && defaultWebView != null)
        {
            Log.i(TAG, activity.toString() + "\r\ncheck dek Refresh: should refresh");
            shouldRefresh = false;
            defaultWebView.loadUrl(defaultWebView.getOriginalUrl());
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        Log.i(TAG, activity.toString() + "\r\nonRestoreInstanceState");

        if (defaultWebView != null)
        {
            defaultWebView.restoreInstance(savedInstanceState);
        }

    }

    @Override
    public void onResume()
    {
        // Cleared first so that delayed removal tasks posted by onStop or removeWebView see the
        // page as active and leave the web view attached.
        isStoped = false;
        Log.i(TAG, activity.toString() + "\r\nonResume");
        if (defaultWebView != null)
        {
            addWebView();
            attachImageCheckJs();
            if (android.os.Build.VERSION.SDK_INT >= 11)
            {
                defaultWebView.onResume();
            }

            // The module check waits 500 ms and reads the web path, URL and intent action at that
            // moment, not when it was scheduled.
            KCTaskExecutor.scheduleTaskOnUiThread(500, new Runnable()
            {
                @Override
                public void run()
                {
                    checkModules(defaultWebView.getWebPath(), defaultWebView.getOriginalUrl(),activity.getIntent().getAction());

                }
            });

            regReceiver();
            // Runs after the receiver is registered, so an update received while stopped triggers
            // a reload on this resume.
            checkRefresh();

        }

    }

    /**
     * Returns true when a navigation target is pending and this page is not it, or has no web
     * view. It returns false when there is no target, or when this page matches by back index id,
     * ignoring case; in that case the load data is delivered and the shared target is cleared.
     */
    public boolean resumeTargetNavigation()
    {
        boolean result;
        if (!TextUtils.isEmpty(targetNavigateId))
        {
            if (getDefaultWebView() != null)
            {
                String currentId = getDefaultWebView().getBackIndexId();

                if (currentId.equalsIgnoreCase(targetNavigateId))
                {
                    result = false;
                    resumeTargetPage(getDefaultWebView());
                }
                else result = true;

            }
            else result = true;
        }
        else
        {
            Log.i(TAG, activity.toString() + "\r\ntargetNavigateId is empty,normal resume");
            result = false;
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        Log.i(TAG, activity.toString() + "\r\nonSaveInstanceState");

        if (defaultWebView != null)
        {
            defaultWebView.saveInstance(outState);
        }
        if (android.os.Build.VERSION.SDK_INT > 11)
        {
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        }

    }

    @Override
    public void onPause()
    {
        Log.i(TAG, activity.toString() + "\r\nonPause");
        if (android.os.Build.VERSION.SDK_INT >= 11)
        {
            if (defaultWebView != null)
            {
                defaultWebView.onPause();
            }

        }

    }

    @Override
    public void onStop()
    {
        // Set before the delayed task, which runs 2 s later and checks it again, so a resume
        // within that time cancels the removal.
        isStoped = true;
        Log.i(TAG, activity.toString() + "\r\nonStop");
        mainHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                boolean isBackground = ActivityStack.getIsBackGround();
                // The image check and removal run only when the app is not in the background and
                // the page is still stopped.
                if (!isBackground && isStoped)
                {
                    checkAndRemove();
                }else
                {
                    Log.i(TAG, activity.toString() + "\r\nis background or not stop checkandremove skip");
                }

            }
        }, 2000);

    }



    /**
     * Returns true when handled. The order is: run the back action script if there is one and a
     * web view exists; otherwise dismiss a showing H5 dialog; otherwise dismiss a showing popup
     * window; otherwise return false so the caller does its default back handling.
     */
    @Override
    public boolean onBackPressed()
    {
        boolean handled = true;
        if (!TextUtils.isEmpty(backAction) && defaultWebView != null)
        {
            Log.i(TAG, activity.toString() + "\r\nonBackPressed call js =window." + backAction);
            KCJSCompileExecutor.compileFunction(defaultWebView, null, "window." + backAction);
        }
        else
        {
            if (h5Dialog != null && h5Dialog.isShowing())
            {
                h5Dialog.dismiss();
            }
            else
                if (h5PopWindow != null && h5PopWindow.isShowing())
                {
                    h5PopWindow.dismiss();
                }
                else handled = false;

        }

        return handled;

    }

    @Override
    public void onFinish()
    {
        Log.i(TAG, activity.toString() + "\r\nonFinish");
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, activity.toString() + "\r\nonDestroy");
        if (webViewRoot == null && defaultWebView != null)
        {
            webViewRoot = (ViewGroup) defaultWebView.getParent();
        }
        if (webViewRoot != null)
        {
            Log.i(TAG, activity.toString() + "\r\nremove webview");
            // Every child of the recorded parent is removed, not only the web view.
            webViewRoot.removeAllViews();
        }
        if (defaultWebView != null)
        {
            try
            {
                defaultWebView.stopLoading();
                // Image loading is turned off before destroy; a failure in stopping or in these
                // settings is printed and does not stop the web view from being destroyed.
                defaultWebView.getSettings().setLoadsImagesAutomatically(false);
                defaultWebView.getSettings().setBlockNetworkImage(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            defaultWebView.setVisibility(View.GONE);
            Log.i(TAG, activity.toString() + "\r\ndestroy webview");
            defaultWebView.removeAllViews();
            defaultWebView.destroy();

        }

        destroyReceiver();

        // getAndDecrement returns the old value, so subtracting 1 logs the count left after this
        // page, for example 1 when two pages existed.
        String countText = "" + (count.getAndDecrement() - 1);

        Log.i(TAG, activity.toString() + "\r\ndestroy ,pageability, count = " + countText);

    }

    /**
     * Uses the static load data first: text starting with { or [ goes through toJson, and anything
     * else is quoted as a JSON string. Without data, isLoad equal to 1 calls window.loadData()
     * with no argument. All three static fields are reset afterwards in every case, even when
     * nothing is called.
     */
    protected void resumeTargetPage(DefaultWebView defaultWebView)
    {
        if (TextUtils.isEmpty(targetNavigateLoadData) && isLoad == 0)
        {
            Log.i(TAG, activity.toString() + "\r\ntargetNavigateId is empty,normal resume");
        }
        else
        {
            final String json = "window.loadData()";
            final String loadJson = "window.loadData(%s)";
            if (!TextUtils.isEmpty(targetNavigateLoadData))
            {
                String tmpJson;
                if (targetNavigateLoadData.startsWith("{") || targetNavigateLoadData.startsWith("["))
                {
                    tmpJson = String.format(loadJson, toJson(targetNavigateLoadData));
                }
                else
                {
                    tmpJson = String.format(loadJson, JSONObject.quote(targetNavigateLoadData));
                }
                Log.i(TAG, activity.toString() + "\r\ntargetNavigateId not empty ,and is current page,should call js loadData :" + tmpJson);
                KCJSBridge.callJS(defaultWebView, tmpJson);
            }
            else
            {
                if (isLoad == 1)
                {
                    KCJSBridge.callJS(defaultWebView, json);
                    Log.i(TAG, activity.toString() + "\r\ntargetNavigateId not empty ,and is current page,should call js loadData :" + json);
                }
            }

        }

        targetNavigateId = null;
        targetNavigateLoadData = null;
        isLoad = 0;
    }

    /**
     * JSON data as a script argument: parsed and written out again, so only its value goes in.
     * Data that does not parse goes in as a string.
     */
    private static String toJson(String data)
    {
        try
        {
            // nextValue reads one JSON value and toString writes it out again, so '{ "a" : 1 }'
            // becomes {"a":1} in the call window.loadData({"a":1}).
            return new JSONTokener(data).nextValue().toString();
        }
        catch (JSONException e)
        {
            return JSONObject.quote(data);
        }
    }

    /**
     * The local isLoad read from the intent hides the static field of the same name, so results
     * never touch the shared navigation state. Non-empty data wins over the flag: "abc" gives
     * window.loadData("abc"), and '{"k":1}' gives window.loadData({"k":1}).
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data)
    {
        if (data != null)
        {
            int isLoad = data.getIntExtra(IS_LOAD, 0);
            String loadParam = data.getStringExtra(DATA_KEY);
            final String json = "window.loadData()";
            final String loadJson = "window.loadData(%s)";
            if (!TextUtils.isEmpty(loadParam))
            {
                String tmpJson;
                if (loadParam.startsWith("{") || loadParam.startsWith("["))
                {
                    tmpJson = String.format(loadJson, toJson(loadParam));
                }
                else
                {
                    tmpJson = String.format(loadJson, JSONObject.quote(loadParam));
                }
                Log.i(TAG, activity.toString() + "\r\nonActivityResult:" + tmpJson);
                KCJSBridge.callJS(defaultWebView, tmpJson);
            }
            else
            {
                if (isLoad == 1)
                {
                    Log.i(TAG, activity.toString() + "\r\nonActivityResult:" + json);
                    KCJSBridge.callJS(defaultWebView, json);
                }
            }
        }

        // The registered callback is called even when data is null or no script was run.
        if (onResultCallBack != null)
        {
            onResultCallBack.onResult(requestCode, resultCode, data);
        }

    }

    public static int getIsLoad()
    {
        return isLoad;
    }

    /**
     * Sets the shared flag that resumeTargetPage reads when there is no target load data; it is
     * reset to 0 after each delivery.
     */
    public static void setIsLoad(int aIsLoad)
    {
        isLoad = aIsLoad;
        Log.i(TAG, "setIsLoad:" + targetNavigateLoadData);
    }

    public static final String getTargetNavigateId()
    {
        return targetNavigateId;
    }

    public static final void setTargetNavigateId(String aTargetNavigateId)
    {
        targetNavigateId = aTargetNavigateId;
        Log.i(TAG, "setTargetNavigateId:" + targetNavigateId);
    }


    public static String getTargetNavigateLoadData()
    {
        return targetNavigateLoadData;

    }

    public static void setTargetNavigateLoadData(String aTargetNavigateLoadData)
    {
        Log.i(TAG, "setTargetNavigateLoadData:" + aTargetNavigateLoadData);
        targetNavigateLoadData = aTargetNavigateLoadData;
    }

    public boolean isUserSetTitle()
    {
        return isUserSetTitle;
    }

    /**
     * Must be set before titles arrive to keep them off the title bar; clearing it lets later page
     * titles show again.
     */
    public void setUserSetTitle(boolean userSetTitle)
    {
        Log.i(TAG, activity.toString() + "\r\nuser set title");
        isUserSetTitle = userSetTitle;
    }

    /**
     * The dialog and popup window stored here are the ones onBackPressed dismisses when no back
     * action is set.
     */
    public void setH5Dialog(Dialog h5Dialog)
    {
        Log.i(TAG, activity.toString() + "\r\nsetH5Dialog");

        this.h5Dialog = h5Dialog;
    }

    public Dialog getH5Dialog()
    {
        return h5Dialog;
    }

    public PopupWindow getH5PopWindow()
    {
        return h5PopWindow;
    }

    public void setH5PopWindow(PopupWindow h5PopWindow)
    {
        this.h5PopWindow = h5PopWindow;
    }

}
