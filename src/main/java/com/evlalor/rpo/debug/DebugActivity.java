/*
 * A developer debug screen: each button starts one test action, such as dispatching a typed route,
 * resetting or showing the device token, writing or flushing sample log entries, opening a group
 * chat, reading manifest meta-data, or importing a certificate file. Imported files arrive through
 * onActivityResult and are copied on a background task into DEBUG_CER_PATH_DIR under a random
 * name. Control then returns to the UI thread to clear the load state and show a toast.
 * initSelector fills singleBindArrayList from an asynchronous district request, and the
 * bindSelector button shows the selector only after that list is non-empty. onBackPressed closes
 * any open selector before leaving the screen.
 */
package com.evlalor.rpo.debug;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.framework.urd.UrdConstance;
import com.evlalor.gui.widget.PicSaveDialog;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.gui.widget.popselector.MultiSelector;
import com.evlalor.gui.widget.popselector.SelectState;
import com.evlalor.gui.widget.popselector.SelectorChanged;
import com.evlalor.gui.widget.popselector.SelectorCreator;
import com.evlalor.gui.widget.popselector.SingleBindArrayList;
import com.evlalor.gui.widget.popselector.SingleBindItem;
import com.evlalor.gui.widget.popselector.SingleBindingSelector;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.common.MarkActivity;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.domain.District;
import com.evlalor.rpo.domain.Street;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.service.AppService;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.AccessTokenUtil;
import com.evlalor.rpo.utils.ActivityUtils;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.DeviceUtil;
import com.evlalor.rpo.utils.ServiceFactory;
import com.evlalor.rpo.utils.StreamUtil;
import com.evlalor.rpo.utils.ToastUtil;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Relies on NormalActivity for setContentLayoutId and getLoadHandler; the load handler shows
 * progress while a certificate is being copied.
 */
public class DebugActivity extends NormalActivity {

    /**
     * Evaluated once, when the class loads, from the application's internal files directory. The
     * trailing slash matters because both copyFile methods build the target path by plain string
     * concatenation, e.g. DEBUG_CER_PATH_DIR + "<uuid>.cer".
     */
    public final static String DEBUG_CER_PATH_DIR = JZApplication.getInstance().getFilesDir().toString() + "/cers/";

    private Button urdTest;
    private Button importCer;
    private Button jobDetailButton;
    private Button envButton;
    private Button recentApp;
    private Button deviceTokenButton;

    private Button urdButton;

    private Button installedApp;
    private Button backService;
    private Button browser;
    private Button cameraBtn;
    private Button alipay;

    private Button addTestLog;
    private Button picturePreview;
    private Button textJianZhi;
    private Button imTalk;
    private Button getIMToken;
    private Button flushLog;
    private Button clearUnRead;
    private Button rongAppKey;
    private Button channelInfo;
    private Button addEVLog;
    private Button bindSelector;

    private Button multiSelector;

    private Button showDeviceToken;
    private Button ipBtn;
    private Button enterpriseGuarantee;
    /**
     * Created lazily in initSelector; onBackPressed checks it for null before asking whether it is
     * showing.
     */
    private SingleBindingSelector singleBindingSelector;
    /**
     * Shares a single instance across clicks; each multiSelector click refills its two columns
     * before showing it again.
     */
    private MultiSelector multiSelectorView;
    /**
     * Two-level data for singleBindingSelector: one BindItem per district, whose sub-list holds
     * that district's street names. It stays empty until the district response arrives, and the
     * bindSelector click handler relies on that.
     */
    private SingleBindArrayList<BindItem> singleBindArrayList = new SingleBindArrayList<>();
    private CityService cityService;

    /**
     * Request code that routes the file-chooser result to onFileSelected; it must differ from
     * WATER_MARK_CODE so the two results can be told apart.
     */
    private final int FILE_SELECT_CODE = 1003;
    /**
     * Request code for the MarkActivity result, which onWaterMarkPicSelected handles.
     */
    private final int WATER_MARK_CODE = 10004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayoutId(R.layout.activity_debug);

        envButton = (Button) findViewById(R.id.envButton);
        deviceTokenButton = (Button) findViewById(R.id.deviceTokenButton);
        urdButton = (Button) findViewById(R.id.urdButton);
        installedApp = (Button) findViewById(R.id.installedApp);
        recentApp = (Button) findViewById(R.id.recentApp);
        backService = (Button) findViewById(R.id.backService);
        jobDetailButton = (Button) findViewById(R.id.jobDetailButton);
        browser = (Button) findViewById(R.id.browser);
        picturePreview = (Button) findViewById(R.id.picturePreview);
        addTestLog = (Button) findViewById(R.id.addTestLog);
        alipay = (Button) findViewById(R.id.alipay);
        imTalk = (Button) findViewById(R.id.imTalk);
        getIMToken = (Button) findViewById(R.id.getIMToken);
        flushLog = (Button) findViewById(R.id.flushLog);
        clearUnRead = (Button) findViewById(R.id.clearUnRead);
        rongAppKey = (Button) findViewById(R.id.rongAppKey);
        channelInfo = (Button) findViewById(R.id.channelInfo);
        addEVLog = (Button) findViewById(R.id.addEVLog);
        bindSelector = (Button) findViewById(R.id.bindSelector);
        multiSelector = (Button) findViewById(R.id.multiSelector);
        showDeviceToken = (Button) findViewById(R.id.showDeviceToken);
        textJianZhi = (Button) findViewById(R.id.textJianZhi);
        cameraBtn = (Button) findViewById(R.id.cameraBtn);
        ipBtn = (Button) findViewById(R.id.ipBtn);
        urdTest = (Button) findViewById(R.id.urdTest);
        importCer = (Button) findViewById(R.id.importCer);
        enterpriseGuarantee = (Button) findViewById(R.id.enterpriseGuarantee);
        // Every button field must be bound before this call, because initDebugBoard attaches a
        // listener to each field and a missing view would leave it null.
        initDebugBoard();

        // Runs after initDebugBoard. That is fine because the click handlers read
        // singleBindingSelector and multiSelectorView only when a button is pressed, not when they
        // are attached.
        initSelector();
    }

    private void initSelector() {
        //选择器初始化
        if (singleBindingSelector == null) {
            // The null checks make repeat calls reuse the existing selectors instead of creating
            // new ones. The listeners below are still set again on each call.
            singleBindingSelector = (SingleBindingSelector) SelectorCreator.createSelector(this, SelectorCreator.SINGLE_BIND_SELECTOR);
        }

        if (multiSelectorView == null) {
            multiSelectorView = (MultiSelector) SelectorCreator.createSelector(this, SelectorCreator.MULTI_SELECTOR);
        }
        // Only cancelling gives feedback; change and done events are ignored here, and completion
        // is reported through the all-done callback set in the multiSelector click handler.
        multiSelectorView.setOnSelectedListener(new SelectorChanged() {
            @Override
            public void onSelectedChanged(SelectState value) {

            }

            @Override
            public void onSelectedDone(SelectState value) {

            }

            @Override
            public void onSelectedCancel() {
                Toast.makeText(DebugActivity.this, "多选框取消选择", Toast.LENGTH_SHORT).show();
            }
        });

        //城市信息
        cityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
        //获取对应城市街道
        cityService.getDistricts(cityService.getCurrentCity(), new Response.Listener<List<District>>() {
            @Override
            public void onResponse(List<District> response) {
                // A null response leaves the list empty and sets no listeners, so the bind
                // selector can never be shown.
                if (response != null) {
                    for (District district : response) {
                        if (district != null) {
                            BindItem bindItem = new BindItem(district.name);
                            // A district whose street list is null is dropped entirely rather than
                            // added without sub-items. A district with an empty street list is
                            // still added.
                            if (district.streets != null) {
                                for (Street street : district.streets) {
                                    bindItem.getSubArrayList().add(new BindItem(street.name));
                                }
                                singleBindArrayList.add(bindItem);
                            }
                        }
                    }
                    // Handed over once, after the loop, so the selector gets the full two-level
                    // list in one step.
                    singleBindingSelector.putBindList(singleBindArrayList);
                    singleBindingSelector.setSelectorOnAllDone(new SingleBindingSelector.SelectorOnAllDone() {
                        @Override
                        public void done(ArrayList<SelectState> arrayStates) {
                            DLog.d("singleBindingSelector", "完成");
                        }
                    });

                    // As with the multi selector, only cancellation is surfaced to the user, and
                    // completion is logged by the all-done callback above.
                    singleBindingSelector.setOnSelectedListener(new SelectorChanged() {
                        @Override
                        public void onSelectedChanged(SelectState value) {

                        }

                        @Override
                        public void onSelectedDone(SelectState value) {

                        }

                        @Override
                        public void onSelectedCancel() {
                            Toast.makeText(DebugActivity.this, "取消选择", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                // On a failed request singleBindArrayList stays empty, which keeps the
                // bindSelector button inert.
                Toast.makeText(DebugActivity.this, "获取城市街道信息出错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and so are request codes other than the two
        // handled here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FILE_SELECT_CODE:
                    onFileSelected(data);
                    break;
                case WATER_MARK_CODE:
                    onWaterMarkPicSelected(data);
                    break;
            }
        }

    }

    public void onWaterMarkPicSelected(Intent data) {
        // Expects MarkActivity to return the saved picture path in the "imagePath" extra; that
        // file is then handed to PicSaveDialog to save into the gallery.
        Bundle extras = data.getExtras();
        String path = extras.getString("imagePath");
        PicSaveDialog.saveImageToGallery(this, new File(path));
    }

    public void onFileSelected(Intent data) {
        // Starts the loading state before the copy. Each copy task later replaces it on the UI
        // thread with the completion state. URIs whose scheme is neither content nor file start no
        // copy, so no later update arrives for them.
        getLoadHandler().updateLoadState(new LoadState(1000));
        final Uri uri = data.getData();
        File dir = new File(DEBUG_CER_PATH_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The scheme is lowercased before the prefix test, so "CONTENT" and "content" take the
        // same branch. Content URIs have to be read through the content resolver, while file URIs
        // can be opened directly by path.
        if (uri.getScheme().toLowerCase().startsWith("content")) {
            // content type
            KCTaskExecutor.executeTask(new Runnable() {
                @Override
                public void run() {
                    // A fresh UUID name means every import creates a new .cer file and never
                    // overwrites an earlier one. A null result signals failure.
                    final File cer = copyFile(uri, DEBUG_CER_PATH_DIR, UUID.randomUUID().toString() + ".cer");
                    //切换到主线程刷新界面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The copy ran on a KCTaskExecutor thread, so the view updates are
                            // posted back to the UI thread. The toast uses the application
                            // context, so it can still be shown after the activity has finished.
                            getLoadHandler().updateLoadState(new LoadState(1001));
                            ToastUtil.showToast(JZApplication.getInstance(), cer != null ? "证书安装完成,请重启" : "证书安装失败");
                        }
                    });
                }
            });
        } else if (uri.getScheme().toLowerCase().startsWith("file")) {
            //convert to file and do someting
            KCTaskExecutor.executeTask(new Runnable() {
                @Override
                public void run() {
                    // Calls the static File overload, which also returns null when the path no
                    // longer exists.
                    final File cer = DebugActivity.copyFile(new File(uri.getPath()), DEBUG_CER_PATH_DIR, UUID.randomUUID().toString() + ".cer");
                    //切换到主线程刷新界面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getLoadHandler().updateLoadState(new LoadState(1001));
                            ToastUtil.showToast(JZApplication.getInstance(), cer != null ? "证书安装完成,请重启" : "证书安装失败");
                        }
                    });
                }
            });
        }
    }

    /**
     * copyFile
     *
     * @param sourceuri     源地址
     * @param targetDirPath 目标文件存储的文件夹路径
     * @param targetName    目标文件名字
     * @return 返回目标文件
     */
    public File copyFile(Uri sourceuri, String targetDirPath, String targetName) {
        // Reads the source through the content resolver, so it works for content URIs that have no
        // file path. The target directory is created when it is missing, even though
        // onFileSelected already does this.
        File dir = new File(targetDirPath);
        //目标目录不存在则新建文件夹
        if (!dir.exists()) {
            DLog.d("copyFile", "copyFile: dir does not exist!");
            dir.mkdirs();
        }
        // targetDirPath must end with a separator: with "/a/cers/" and "x.cer" the target is
        // "/a/cers/x.cer", but with "/a/cers" it would be "/a/cersx.cer".
        File targetFile = new File(targetDirPath + targetName);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = getContentResolver().openInputStream(sourceuri);
            fos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of stream. Only the first len
            // bytes of each chunk are written, so a short final read adds no stale bytes.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            RLog.e("copyFile", "copyFile: Exception!");
            // Any IOException from opening, reading or writing is logged and turns into a null
            // return. Callers treat null as "install failed".
            return null;
        } finally {
            // The streams are closed again here, so they are also released on the exception path,
            // where the explicit close calls above are skipped.
            StreamUtil.closeStream(fos);
            StreamUtil.closeStream(is);
        }
        return targetFile;
    }

    /**
     * copyFile
     *
     * @param sourceFile    源文件
     * @param targetDirPath 目标文件存储的文件夹路径
     * @param targetName    目标文件名字
     * @return 返回目标文件
     */
    public static File copyFile(File sourceFile, String targetDirPath, String targetName) {
        //源文件目录不存在，返回空
        if (!sourceFile.exists()) {
            // A missing source returns null straight away, before the target directory is created.
            DLog.e("copyFile", "copyFile: src file does not exist! -" + sourceFile.getAbsolutePath());
            return null;
        }

        File dir = new File(targetDirPath);
        //目标目录不存在则新建文件夹
        if (!dir.exists()) {
            DLog.d("copyFile", "copyFile: dir does not exist!");
            dir.mkdirs();
        }
        // Same concatenation rule as the Uri overload: the directory path needs a trailing
        // separator.
        File targetFile = new File(targetDirPath + targetName);
        FileInputStream is = null;
        FileOutputStream fos = null;
        try {
            is = new FileInputStream(sourceFile);
            fos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int len;
            // Same chunked copy as the Uri overload, reading from a FileInputStream. An
            // IOException again yields null, and the finally block closes both streams.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            RLog.e("copyFile", "copyFile: Exception!");
            return null;
        } finally {
            StreamUtil.closeStream(fos);
            StreamUtil.closeStream(is);
        }
        return targetFile;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the top entry of the shared LogHelper referrer stack when this screen is
        // destroyed. The addTestLog button reads the current entry of the same stack.
        LogHelper.referrerStack.popReferrer();
    }

    private void initDebugBoard() {
        // Passes the typed text to the dispatcher unchanged, so it must already be a complete
        // route. An empty input is dispatched as an empty string.
        urdTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText et = new EditText(DebugActivity.this);
                et.setHint("请输入urd");
                new AlertDialog.Builder(DebugActivity.this).setTitle("输入URD")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                KCUriDispatcher.dispatcher(et.getText().toString(), DebugActivity.this);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText et = new EditText(DebugActivity.this);
                et.setHint("请输入站点地址");
                new AlertDialog.Builder(DebugActivity.this).setTitle("browser")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The typed address is URL-encoded so that it travels as a
                                    // single path segment of the Browser route; for example "a
                                    // b/c" becomes "a+b%2Fc". UTF-8 is always supported, so the
                                    // catch is not expected to run.
                                    KCUriDispatcher.dispatcher("doumirpo://Browser/" + URLEncoder.encode(et.getText().toString(), "utf-8"), DebugActivity.this);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DebugActivity.this, MarkActivity.class);
                // The picture returned by MarkActivity comes back through onActivityResult under
                // WATER_MARK_CODE.
                startActivityForResult(intent, WATER_MARK_CODE);
            }
        });
        textJianZhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 50 page-view entries are written off the UI thread. The toast is posted back
                // to the UI thread only after the loop has finished.
                KCTaskExecutor.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 50; i++) {
                            LogHelper.addPV("/rpo/demo/wd&title=兼职");
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DebugActivity.this, "50条完成", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });

            }
        });

        envButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(DebugActivity.this, EnvSettingActivity.class);
            }
        });
        deviceTokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first, because removing the device token cannot be undone
                // from this screen.
                new SimpleDialog.Builder(DebugActivity.this)
                        .setTitle("提醒")
                        .setMessage("确定要删除token么？")
                        .setPositiveButtonListener("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Runs before checkDeviceToken, so the check happens after the
                                // stored token has been removed; the toast tells the user that a
                                // new one is being fetched.
                                DeviceHelper.unInstallDeviceToken(JZApplication.getInstance());
                                Toast.makeText(getApplicationContext(), "删除成功,正在获取新的token", Toast.LENGTH_SHORT).show();
                                AccessTokenUtil.checkDeviceToken();
                            }
                        }).setType(SimpleDialog.CONFIRM).create().show();
            }
        });
        urdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //nativeweb
                try {
                    // Like the browser button, but with a fixed address, UTF-8 encoded into the
                    // path of the NativeBrowser route.
                    KCUriDispatcher.dispatcher("doumirpo://NativeBrowser/" + URLEncoder.encode("http://blog.example/2016/11/11/URD%E6%B5%8B%E8%AF%95%E4%BD%BF%E7%94%A8/", "utf-8"), DebugActivity.this);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        installedApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Triggers the DeviceUtil query with no visible result here; any output goes
                // wherever that utility sends it.
                DeviceUtil.installedApp();
            }
        });

        recentApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as installedApp: the result is not shown on this screen.
                DeviceUtil.getRecentApp();
            }
        });

        backService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppService appManagerService = (AppService) ServiceFactory.getService(ServiceFactory.APP_MANAGER_SERVICE);
                // The service is looked up on each click rather than kept in a field.
                appManagerService.uploadDeviceAppInfo();
            }
        });

        jobDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText et = new EditText(DebugActivity.this);
                // Number-only input keeps the id digit-only. An empty input still dispatches, with
                // an empty job_id.
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                et.setHint("请输入职位id");
                new AlertDialog.Builder(DebugActivity.this).setTitle("请输入职位id")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                KCUriDispatcher.dispatcher("doumirpo://JobDetail" + String.format(Locale.ENGLISH, "/?job_id=%s", et.getText().toString()), DebugActivity.this);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });

        importCer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Any MIME type is allowed, and CATEGORY_OPENABLE limits the results to content
                // that can be opened as a stream, which copyFile needs.
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The chooser starts only when some activity can handle the intent; otherwise the
                // click does nothing, with no message.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(Intent.createChooser(intent, "请选择你的证书"), FILE_SELECT_CODE);
                }
            }
        });

        picturePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(DebugActivity.this, ImageActivity.class);
            }
        });

        addTestLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs whatever referrer is currently on top of the shared stack that onDestroy
                // pops.
                LogHelper.addLog(LogHelper.referrerStack.getCurrentReferrer());
            }
        });

        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A fixed address is URL-encoded and appended to the browser dispatch prefix
                    // from UrdConstance. Unlike the other dispatches, no context is passed here.
                    KCUriDispatcher.dispatcher(UrdConstance.getDisPatcherBrowser() + URLEncoder.encode("https://qr.alipay.com/ALIPAY_QR_CODE","utf-8"));
                } catch (UnsupportedEncodingException e) {
                    DLog.e("DebugActivity", e);
                }
            }
        });

        imTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing at all when no RongIM instance is available.
                if (RongIM.getInstance() != null) {
                    UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
                    // Only logged-in users get a discussion, because the current user id is its
                    // first member.
                    if (uCenterService.isLogin()) {
                        String userId = UCenterDataManger.getInstance().getUserId();
                        List<String> userIds = new ArrayList<String>();
                        userIds.add(userId);
                        // The second member is a fixed id. Both result callbacks are empty, so
                        // success or failure of the chat creation is not shown.
                        userIds.add("2012");
                        RongIM.getInstance().createDiscussionChat(DebugActivity.this, userIds, "title", new RongIMClient.CreateDiscussionCallback() {
                            @Override
                            public void onSuccess(String s) {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });

                    } else {
                        ToastUtil.showToast(DebugActivity.this, "请先登陆");
                    }
                }
            }
        });

        flushLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.flushLog();
            }
        });

        clearUnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the stored unread IM count; nothing on this screen displays that count.
                UCenterDataManger.getInstance().clearImNotReadCount();
            }
        });


        rongAppKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // GET_META_DATA is needed for appInfo.metaData to contain the manifest
                    // meta-data entries. The value under RONG_CLOUD_APP_KEY is shown as a toast.
                    ApplicationInfo appInfo = JZApplication.getInstance().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    String app_key = appInfo.metaData.getString("RONG_CLOUD_APP_KEY");
                    Toast.makeText(JZApplication.getInstance(), app_key, Toast.LENGTH_SHORT).show();
                } catch (PackageManager.NameNotFoundException e) {
                    DLog.e("DebugActivity", e);
                }
            }
        });

        channelInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ApplicationInfo appInfo = JZApplication.getInstance().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    // Same lookup as the rongAppKey button, reading TD_CHANNEL_ID instead. The
                    // local variable keeps the app_key name although it holds the channel value.
                    String app_key = appInfo.metaData.getString("TD_CHANNEL_ID");
                    Toast.makeText(JZApplication.getInstance(), app_key, Toast.LENGTH_SHORT).show();
                } catch (PackageManager.NameNotFoundException e) {
                    DLog.e("DebugActivity", e);
                }
            }
        });

        addEVLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds one fixed sample event string whose fields are separated by "@".
                LogHelper.addEV("a=1@b=2@c=3");
            }
        });

        bindSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays inert until the district response has filled the list. The popup is
                // anchored to the window's decor view.
                if (singleBindArrayList.size() > 0) {
                    singleBindingSelector.show(getWindow().getDecorView());
                }
            }
        });

        multiSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> firstColumn = new ArrayList<>();
                ArrayList<String> secondColumn = new ArrayList<>();
                // Each click rebuilds both columns with the strings "0" to "9", so repeated clicks
                // show the same ten rows rather than growing the list.
                for (int i = 0; i < 10; i++) {
                    firstColumn.add(String.valueOf(i));
                    secondColumn.add(String.valueOf(i));
                }
                multiSelectorView.putList(firstColumn,secondColumn);
                multiSelectorView.setSelectorOnAllDoneSelected(new MultiSelector.SelectorOnAllDone() {
                    @Override
                    public void done(ArrayList<SelectState> arrayStates) {
                        DLog.d("singleBindingSelector", "完成");
                    }
                });

                // Shown only after the data and the all-done callback are set, so a completed
                // selection always reaches the logging callback.
                multiSelectorView.show(getWindow().getDecorView());
            }
        });

        showDeviceToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token = DeviceHelper.getDeviceToken(JZApplication.getInstance());
                // A stored token is shown directly. When it is empty, a new access token is
                // requested and shown once the listener is called.
                if (TextUtils.isEmpty(token)) {

                    Toast.makeText(JZApplication.getInstance(), "正在获取Devicetoken", Toast.LENGTH_SHORT).show();
                    DeviceHelper.getAccessToken(JZApplication.getInstance(), new AccessTokenListener() {
                        @Override
                        public void onAccessTokenGot(String s) {
                            Toast.makeText(JZApplication.getInstance(), s, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Toast.makeText(JZApplication.getInstance(), token, Toast.LENGTH_LONG).show();
                }
            }
        });

        ipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The IP string comes from DeviceUtil and is displayed as it is returned.
                Toast.makeText(JZApplication.getInstance(), DeviceUtil.getClientIP(), Toast.LENGTH_SHORT).show();
            }
        });

        enterpriseGuarantee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatches a fixed route with no arguments and no context.
                KCUriDispatcher.dispatcher("doumirpo://EnterpriseGuarantee");
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first closes the single-binding selector, then the multi selector, and leaves the
        // screen only when neither is open. Each press closes at most one popup.
        if (singleBindingSelector != null && singleBindingSelector.isShowing()) {
            singleBindingSelector.cancel();
        } else if (multiSelectorView != null && multiSelectorView.isShowing()) {
            multiSelectorView.cancel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 将url中的id=1&a=1形式解析出来替换到debug环境的url里
     *
     * @param url      　url
     * @param debugUrl debug环境url
     * @return 带有url参数的debug环境url
     */
    public static Uri buildDebugUrl(String url, String debugUrl) {
        Uri uri = Uri.parse(url);
        Uri retUri = Uri.parse(debugUrl);
        // Without query parameters, the parsed debugUrl is returned unchanged.
        if (uri.getQueryParameterNames().size() > 0) {
            Iterator<String> names = uri.getQueryParameterNames().iterator();
            Uri.Builder builder = retUri.buildUpon();
            while (names.hasNext()) {
                String name = names.next();
                // getQueryParameter returns only the first value for a name, so a name repeated in
                // url carries just its first value. Parameters already in debugUrl are kept, and
                // the new ones are appended after them.
                builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
            retUri = builder.build();
        }
        return retUri;
    }

    //test
    public static class BindItem implements SingleBindItem {
        /**
         * The label the selector shows, returned by toString.
         */
        String text;

        SingleBindArrayList<BindItem> subList;

        /**
         * Starts with no sub-list; one is created on first access.
         */
        public BindItem(String text) {
            this.text = text;
        }

        @Override
        public SingleBindArrayList<BindItem> getSubArrayList() {
            // Creating the list on first access lets street items be added through getSubArrayList
            // without a null check. Items that are never asked for their sub-list never allocate
            // one.
            if (subList == null) {
                subList = new SingleBindArrayList<>();
            }
            return subList;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
