package com.evlalor.framework;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.evlalor.framework.base.ActivityStack;
import com.evlalor.framework.cache.KCMemoryCache;
import com.evlalor.framework.debug.DebugPanel;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.kerkeeapi.KCRegisterMgr;
import com.evlalor.framework.urd.UrdConstance;
import com.evlalor.framework.urd.actions.BrowserH5Action;
import com.evlalor.framework.urd.actions.NativeH5Action;
import com.evlalor.framework.urd.actions.QrCodeAction;
import com.evlalor.framework.urd.actions.SelectAction;
import com.evlalor.framework.widget.DefaultWebView;
import com.cyvarex.kercore.debug.KCLog;
import com.cyvarex.kerkeeplus.urd.KCUrdEnv;
import com.cyvarex.kerkeeplus.urd.uridispatcher.IUriRegister;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.cyvarex.kernet.http.KCRequestQueue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Process-wide static configuration. init must run before setEnvType, because the evs path is
 * built from application's package name.
 */
public class FrameWorkEnv
{
	private static KCMemoryCache kcMemoryCache;
	public static Application application;
	private static KCRequestQueue requestQueue;
	private static String userAgent;
	private static boolean remoteDebugEnable;
	private static String remoteDebugHttp;
	private static String appHost;
	private static boolean useFrameWorkActivityStack = false;
	private static ActivityStack activityStack = new ActivityStack();
	private static String LoginUrd;
	private static CheckIsLogin checkIsLogin;
	private static DefaultWebView.OnPhoneCall onPhoneCall;
	private static String logInCookie;
	private static long backGroundRestartToLaunchTime = -1;
	private static boolean showDebug = false;
	private static OnGetClientInfo onGetClientInfo;
	private static Class<?> debugActivity;
	private static EnvType envType = EnvType.DEBUG;

	public static KCRequestQueue getRequestQueue()
	{
		return requestQueue;
	}

	public static void setRequestQueue(KCRequestQueue requestQueue)
	{
		FrameWorkEnv.requestQueue = requestQueue;
	}

	public static Application getApplication()
	{
		return application;
	}

	public synchronized static void init(Application app, String scheme)
	{
		// Every init switches KCLog debug output off, so enable it only after init.
		KCLog.DEBUG = false;
		application = app;
		KCUriDispatcher.setDefaultScheme(scheme);

		IUriRegister register = KCUriDispatcher.getDefaultUriRegister();
		// The built-in actions are registered only when a default register exists; otherwise they
		// are skipped without error.
		if (register != null)
		{
			register.registerAction(UrdConstance.getBrowser(), BrowserH5Action.class);
			register.registerAction(UrdConstance.getNativeH5(), NativeH5Action.class);
			register.registerAction(UrdConstance.getQrCode(), QrCodeAction.class);
			register.registerAction(UrdConstance.getSelect(), SelectAction.class);
		}

		KCRegisterMgr.registerClass();

	}

	public static KCMemoryCache getKcMemoryCache()
	{
		return kcMemoryCache;
	}

	public static void setKcMemoryCache(KCMemoryCache cache)
	{
		FrameWorkEnv.kcMemoryCache = cache;
	}

	public static void setUserAgent(String userAgent)
	{
		FrameWorkEnv.userAgent = userAgent;
	}

	private static int defaultRawImage;

	public static String getUserAgent()
	{
		// Falls back to the fixed string when the agent is null or empty.
		return !TextUtils.isEmpty(userAgent) ? userAgent : "AppClient/0.0.0 BuildCode/0 Platform/Android";
	}

	public static boolean isRemoteDebugEnable()
	{
		return remoteDebugEnable;
	}

	public static void setRemoteDebugEnable(boolean remoteDebugEnable)
	{
		FrameWorkEnv.remoteDebugEnable = remoteDebugEnable;
		// Both debug setters re-initialise with the current enable flag and URL, so they may be
		// called in either order; the last call sees both values.
		KCUrdEnv.initUrdDebug(remoteDebugEnable, getRemoteDebugHttp());

	}

	public static void setRemoteDebugHttp(String remoteDebugHttp)
	{
		FrameWorkEnv.remoteDebugHttp = remoteDebugHttp;
		KCUrdEnv.initUrdDebug(isRemoteDebugEnable(), remoteDebugHttp);
	}

	public static String getRemoteDebugHttp()
	{

		return remoteDebugHttp;
	}

	public static String getAppHost()
	{
		return TextUtils.isEmpty(appHost) ? "app.host.example" : appHost;
	}

	public synchronized static void setAppHost(String appHost)
	{
		FrameWorkEnv.appHost = appHost;
	}

	public static DefaultWebView.OnPhoneCall getOnPhoneCall()
	{
		return onPhoneCall;
	}

	public static void setUseFrameWorkActivityStack(boolean useFrameWorkActivityStack)
	{
		FrameWorkEnv.useFrameWorkActivityStack = useFrameWorkActivityStack;
		// Disabling clears every tracked activity, while enabling leaves the stack as it is.
		if (!useFrameWorkActivityStack)
		{
			activityStack.clearActivity();
		}
	}

	public static boolean isUseFrameWorkActivityStack()
	{
		return useFrameWorkActivityStack;
	}

	public static ActivityStack getActivityStack()
	{
		return activityStack;
	}

	public static void setOnPhoneCall(DefaultWebView.OnPhoneCall onPhoneCall)
	{
		FrameWorkEnv.onPhoneCall = onPhoneCall;
	}

	public static String getLogInCookie()
	{
		return logInCookie;
	}

	public static void setLogInCookie(String logInCookie)
	{
		FrameWorkEnv.logInCookie = logInCookie;
	}

	public static long getBackGroundRestartToLaunchTime()
	{
		return backGroundRestartToLaunchTime;
	}

	public static void setBackGroundRestartToLaunchTime(Class<?> launchClazz, long backGroundRestartToLaunchTime)
	{
		FrameWorkEnv.backGroundRestartToLaunchTime = backGroundRestartToLaunchTime;
		// launchClazz is static on ActivityStack, so this affects every stack.
		ActivityStack.launchClazz = launchClazz;
	}

	public static boolean isShowDebug()
	{
		return showDebug;
	}

	public static void setShowDebug(boolean showDebug, Class<?> debugActivityClass)
	{
		FrameWorkEnv.showDebug = showDebug;
		FrameWorkEnv.debugActivity = debugActivityClass;
		// Removing first means repeated calls never leave two panels; passing false leaves none.
		DebugPanel.removeDebugPanel();
		if (showDebug)
		{
			DebugPanel.initDebugPanel();
		}
	}

	public static String getClientInfo()
	{
		// Returns an empty string, not null, when no callback is set.
		return onGetClientInfo != null ? onGetClientInfo.onGetInfo() : "";
	}

	public static void setClientInfoCallBack(OnGetClientInfo onGetClientInfo)
	{
		FrameWorkEnv.onGetClientInfo = onGetClientInfo;
	}

	public static interface OnGetClientInfo
	{
		public String onGetInfo();
	}

	public static Class<?> getDebugActivity()
	{
		return debugActivity;
	}

	public enum EnvType
	{
		/**
		 * trueValue is the number persisted in the evs file. -1 means nothing is stored, so no
		 * constant may use it.
		 */
		DEBUG(1), SIM(2), RELEASE(0);

		private int trueValue;

		EnvType(int value)
		{
			this.trueValue = value;
		}

		public int getTrueValue()
		{
			return trueValue;
		}

	}

	public static void setEnvType(EnvType envType)
	{
		FrameWorkEnv.envType = envType;
		// Stored value -1 means no file. For example, stored 1 (DEBUG) with SIM requested
		// uninstalls the device token and writes "2". With nothing stored and RELEASE requested,
		// nothing is uninstalled or written.
		int currentType = Integer.parseInt(getEvs());
		if (currentType == -1 && (envType == EnvType.DEBUG || envType == EnvType.SIM))
		{
			DeviceHelper.unInstallDeviceToken(application);
			setEvs(String.valueOf(envType.getTrueValue()));
		}
		else if (currentType != -1 || envType != EnvType.RELEASE)
		{
			if (envType.getTrueValue() != currentType)
			{
				DeviceHelper.unInstallDeviceToken(application);
				setEvs(String.valueOf(envType.getTrueValue()));
			}
		}
	}

	// Reads the stored environment type; "-1" when none is stored
	private static String getEvs()
	{
		String tmp = getEvsDir();
		if (TextUtils.isEmpty(tmp))
		{
			// When external storage is not mounted nothing is stored, so this returns "-1".
			return "-1";
		}
		File file = new File(tmp, "evs");
		if (file.exists())
		{
			FileReader reader = null;
			BufferedReader bufferedReader = null;
			try
			{
				reader = new FileReader(file);
				bufferedReader = new BufferedReader(reader);
				// readLine yields null for an empty file, which is returned as "-1". Any read error falls through to "-1".
				String evs = bufferedReader.readLine();
				bufferedReader.close();
				reader.close();
				reader = null;
				bufferedReader = null;
				return evs != null ? evs : "-1";
			}
			catch (Exception e)
			{
				try
				{
					if (reader != null)
					{
						reader.close();
						reader = null;
					}
					if (bufferedReader != null)
					{
						bufferedReader.close();
						bufferedReader = null;
					}
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				e.printStackTrace();
			}

		}
		return "-1";
	}

	private static String getEvsDir()
	{
		String tmp = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			// The directory is <external storage>/dm/<package name>/, and the evs file lives
			// inside it.
			tmp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dm/" + application.getPackageName() + "/";
		}
		return tmp;
	}

	private static void setEvs(String evs)
	{
		FileWriter fileWriter = null;
		String tmp = getEvsDir();
		// Without mounted external storage nothing is written, so the type stays unstored.
		if (!TextUtils.isEmpty(tmp))
		{
			File file = new File(tmp, "evs");
			// mkdirs on the file path also creates evs itself as a directory. The delete below
			// removes it, or an older file, so FileWriter can create a plain file.
			file.mkdirs();
			if (file.exists())
			{
				file.delete();
			}
			try
			{
				fileWriter = new FileWriter(file);
				fileWriter.write(evs);
				fileWriter.flush();
				fileWriter.close();
			}
			catch (Exception e)
			{
				try
				{
					if (fileWriter != null)
					{
						fileWriter.close();
						fileWriter = null;
					}
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				e.printStackTrace();
			}

		}
	}

	public static interface CheckIsLogin
	{
		public boolean isLogin();
	}

	public static int getDefaultRawImage()
	{
		return defaultRawImage;
	}

	public static void setDefaultRawImage(int defaultRawImage)
	{
		FrameWorkEnv.defaultRawImage = defaultRawImage;
	}

}
