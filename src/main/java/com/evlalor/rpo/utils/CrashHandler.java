/*
 * Installs a process-wide uncaught-exception handler that closes KerDB databases, flushes the app
 * log and reports each crash before handing it to the handler that was installed before it. init
 * must run first: it records the context and the previous handler, then configures Bugly with
 * device, user, city, network and channel data. On a crash, blocking work runs on short-lived
 * worker threads that runAndWait waits on for at most three seconds each, so a stalled upload
 * cannot hold the dying thread forever. Reports go either as a plain HTTP POST of device fields
 * plus stack traces or through TalkingData.
 */
package com.evlalor.rpo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.db.city.CityManager;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.logcollect.LogHelper;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerdb.KerDB;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private static final String TAG = "CrashHandler";

	// CrashHandler实例
	private static CrashHandler instance = new CrashHandler();

	// 程序的Context对象
	private Context mContext;

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// 用来存储设备信息和异常信息
	private Map<String, String> infos = new HashMap<String, String>();

	/**
	 * 保证只有一个CrashHandler实例
	 */
	private CrashHandler()
	{
	}

	/**
	 * 获取CrashHandler实例 ,单例模式
	 */
	public static CrashHandler getInstance()
	{

		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context)
	{
		mContext = context;
		// 获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
		
		// initBugly runs after the handler is installed, and its steps outside its own try can
		// throw out of init, which would also skip the database close below.
		initBugly();
		
		try {KerDB.closeAllDB();} catch (Exception e) {DLog.e(TAG, e);}
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex)
	{
		// A failure while closing databases is only logged, so crash handling always goes on.
		try {KerDB.closeAllDB();} catch (Exception e) {DLog.e(TAG, e);}
		
		// Log save and shutdown get at most three seconds; after that handling continues while the
		// worker may still be running.
		runAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				LogHelper.saveLog();
				LogHelper.shutDown();
			} 
		});
		// Any frame whose text names the TalkingData SDK package ends handling here, so for such
		// crashes neither reporting nor the previous handler runs.
		StackTraceElement[] stackTraceElements = ex.getStackTrace();
		if (null != stackTraceElements && stackTraceElements.length > 0)
		{
			for (StackTraceElement stacktraceelement : stackTraceElements)
			{
				if (stacktraceelement.toString().contains("com.tendcloud.tenddata"))
				{
					return;
				}
			}
		}

		
		if ("dev".equalsIgnoreCase("_360store_01"))
		{
			handleException(ex);
		}
		else
		{
			uploadTCLog(ex);
		}
		// Passes the crash on to the handler captured in init so its normal behaviour still
		// happens after reporting.
		mDefaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(final Throwable ex)
	{
		// Returns false only for a null throwable; otherwise it returns true even when the upload
		// failed or timed out, because the worker's outcome is not checked.
		boolean isSendOK = false;
		if (ex == null)
		{
			return isSendOK;
		}
		runAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				collectDeviceInfo(mContext);
				uploadCrashInfo(ex);
			}
		});

		return true;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx)
	{
		try
		{
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null)
			{
				// A missing version name is stored as the text "null", and the integer code
				// becomes a string such as "42".
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Failing to read package info is logged and the Build fields are still collected.
			DLog.e("an error occured when collect package info", e);
		}
		// Reads every declared field of android.os.Build by reflection with get(null); a field
		// whose value is null, or one that is not static, throws inside the per-field try, so only
		// that field is skipped.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields)
		{
			try
			{
				field.setAccessible(true);
				infos.put(field.getName(), field.get(null).toString());
				DLog.d(TAG, field.getName() + " : " + field.get(null));
			}
			catch (Exception e)
			{
				DLog.e(TAG, e);
			}
		}
	}

	/**
	 * 整理错误信息并上传
	 * 
	 * @param ex
	 * @return 总是返回null
	 */
	private String uploadCrashInfo(Throwable ex)
	{
		// The report is a banner with the current timestamp, one "key = value" line per collected
		// entry in HashMap order, for example "versionCode = 42", then the stack traces.
		StringBuilder sb = new StringBuilder();
		sb.append("\n################################################################################\n                             ");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sb.append(formatter.format(new Date()));
		sb.append("\n################################################################################\n");
		for (Map.Entry<String, String> entry : infos.entrySet())
		{
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + " = " + value + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// Walks the cause chain and appends the full trace of each cause after the top-level
		// trace.
		Throwable cause = ex.getCause();
		while (cause != null)
		{
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);

		uploadFile(sb.toString());
		// Always returns null; handleException ignores the result.
		return null;
	}

	/**
	 * Sends the log text as the raw body of a POST; every failure is logged and swallowed, and the
	 * return value is always an empty string.
	 */
	public static String uploadFile(String log) {
		try {
			URL realUrl = new URL("http://192.168.12.60:8085/log");
			HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			PrintWriter pw = new PrintWriter(conn.getOutputStream());
			pw.print(log);
			pw.flush();
			pw.close();
			// Requesting the response stream makes HttpURLConnection actually send the request and
			// read the reply status.
			conn.getInputStream();
		} catch (MalformedURLException e) {
			DLog.e("CrashHandler",e);
		} catch (IOException e) {
			DLog.e("CrashHandler",e);
		} catch (Exception e) {
			DLog.e("CrashHandler",e);
		}
		return "";
	}

	/**
	 * 上传日志到TalkingData
	 */
	private void uploadTCLog(final Throwable throwable)
	{
		// Wraps the crash as the cause of a new Exception whose message is the context map's
		// toString, such as "{city=unkown, netWork=..., ...}" in unspecified order; "unkown"
		// stands in when no city is selected.
		runAndWait(new Runnable()
		{
			@Override
			public void run() {
				String deviceToken = DeviceHelper.getDeviceToken(JZAppConfig.getAppContext());
				String userId = UCenterDataManger.getInstance().getUserId();
				City city = CityManager.getInstance().getSelectedCity();

				String netWork = com.evlalor.framework.utils.NetworkUtil.getNetworkType(JZAppConfig.getAppContext());
				String channelId = JZAppConfig.getChannelId();

				Map<String, String> paramMap = new HashMap<String, String>();

				paramMap.put("deviceToken", deviceToken);
				paramMap.put("userId", userId);
				paramMap.put("city", null == city ? "unkown" : city.name);
				paramMap.put("netWork", netWork);
				paramMap.put("channelId", channelId);

				Exception customException = new Exception(paramMap.toString(), throwable);

				TCAgent.onError(JZAppConfig.getAppContext(), customException);
			}

		});
	}

	/**
	 * Runs the task on a new thread and waits at most 3000 ms; on timeout or interruption the
	 * caller simply continues.
	 */
	private static void runAndWait(Runnable task)
	{
		Thread worker = new Thread(task);
		worker.start();
		try
		{
			worker.join(3000);
		}
		catch (InterruptedException e)
		{
			DLog.e(TAG, e);
		}
	}

	public void initBugly()
	{
		String deviceToken = DeviceHelper.getDeviceToken(JZAppConfig.getAppContext());
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(JZApplication.getInstance());
		strategy.setAppChannel("_360store_01");
		// The version reported to Bugly combines name and code, for example "1.2.0(42)".
		strategy.setAppVersion(JZAppConfig.getVersionName() + "(" + JZAppConfig.getVersionCode() + ")");
		strategy.setDeviceID(deviceToken);
		if ("dev".equalsIgnoreCase("_360store_01"))
		{
			strategy.setEnableNativeCrashMonitor(true);
		}
		else
		{
			strategy.setEnableNativeCrashMonitor(false);
		}

		// 开启日志上报
		strategy.setBuglyLogUpload(true);

		CrashReport.initCrashReport(JZApplication.getInstance(), "YOUR_BUGLY_APP_ID", false, strategy);

		String userId = UCenterDataManger.getInstance().getUserId();
		City city = CityManager.getInstance().getSelectedCity();

		String netWork = com.evlalor.framework.utils.NetworkUtil.getNetworkType(JZAppConfig.getAppContext());
		String channelId = JZAppConfig.getChannelId();

		try
		{
			// 设置 Bugly 平台中的用户标识
			CrashReport.setUserId(deviceToken + "|" + UCenterDataManger.getInstance().getUserId());
			CrashReport.putUserData(JZApplication.getInstance(), "dmUserId", userId);
			CrashReport.putUserData(JZApplication.getInstance(), "dmDeviceToken", deviceToken);
			CrashReport.putUserData(JZApplication.getInstance(), "dmCity", null == city ? "unkown" : city.name);
			CrashReport.putUserData(JZApplication.getInstance(), "dmNetWork", netWork);
			CrashReport.putUserData(JZApplication.getInstance(), "dmChannelId", channelId);
		}
		catch (Exception e)
		{

			DLog.e(TAG, e);
		}
	}
}
