/*
 * Tracks the app's live activities and measures how long the app stays in the background,
 * restarting at the launch activity once that time reaches the limit from FrameWorkEnv. Background
 * state lives in the "STACK_ACTIVITY" SharedPreferences and is shared by every caller. onStop
 * posts a delayed check on the main looper that records the start time and sets the flag; onResume
 * reads both, clears the flag and may call toLaunchActivity. A limit of -1 turns the background
 * check off. Tracked activities are finished by exitApp and toLaunchActivity.
 */
package com.evlalor.framework.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evlalor.framework.FrameWorkEnv;
import com.cyvarex.kercore.task.KCTaskExecutor;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Activity栈, 用于启动Activity
 *
 */
public class ActivityStack
{
	//是否后台
	public static final String KEY_IS_BACKGROUND = "isBackGround";
	//后台开始时间
	public static final String KEY_BEGIN_BACKGROUND_TIME = "begin_background_time";
	/**
	 * Activity class started by toLaunchActivity; while it is null, toLaunchActivity does nothing.
	 */
	public static Class<?> launchClazz = null;
	private static SharedPreferences mSharedPreferences = null;
	private static Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Used as a set keyed by activity, with each activity stored as its own value; the concurrent
	 * map lets exitApp and toLaunchActivity remove entries while iterating.
	 */
	private ConcurrentHashMap<Activity, Activity> activityConcurrentHashMap = new ConcurrentHashMap<Activity, Activity>();
	/**
	 * Runs 1000 ms after onStop; if the process then counts as background, it stores the current
	 * time and sets the flag. A foreground result changes nothing.
	 */
	private static Runnable checkBackground = new Runnable()
	{
		@Override
		public void run()
		{
			boolean isBackground = isBackground(FrameWorkEnv.application);
			if (isBackground)
			{
				setBeginBackGroundTime(System.currentTimeMillis());
				setIsBackGround(true);
			}
		}
	};


	public static void onResume()
	{
		if (getIsBackGround() && FrameWorkEnv.getBackGroundRestartToLaunchTime() != -1)
		{
			setIsBackGround(false);
			// Example: with a limit of 60000 ms and background recorded at time 0, a resume at
			// 90000 gives 90000 - 0 >= 60000, so the app restarts at the launch activity; a resume
			// at 30000 only clears the flag.
			if (System.currentTimeMillis() - getBeginBackGroundTime() >= FrameWorkEnv.getBackGroundRestartToLaunchTime())
			{
				FrameWorkEnv.getActivityStack().toLaunchActivity();
			}
		}
		// Cancels a check still pending from onStop, so a stop followed by a resume within 1000 ms
		// does not mark the app as background.
		uiHandler.removeCallbacks(checkBackground);
	}


	public static void onStop()
	{
		if (!getIsBackGround() && FrameWorkEnv.getBackGroundRestartToLaunchTime() != -1)
		{
			// Removing first keeps a single pending check when onStop runs for several activities
			// in a row.
			uiHandler.removeCallbacks(checkBackground);
			uiHandler.postDelayed(checkBackground, 1000);
		}
	}


	/**
	 *
	 * @return SharedPreferences
	 */
	public static SharedPreferences getSharedPreferences()
	{
		// Fetched again on every call and cached in the static field; the setters below use
		// commit, which writes before returning.
		mSharedPreferences = FrameWorkEnv.application.getSharedPreferences("STACK_ACTIVITY", Activity.MODE_PRIVATE);
		return mSharedPreferences;
	}


	/***
	 * 设置后台时间
	 *
	 * @param beginBackGroundTime 时间值
	 */
	public static void setBeginBackGroundTime(long beginBackGroundTime)
	{
		getSharedPreferences().edit().putLong(KEY_BEGIN_BACKGROUND_TIME, beginBackGroundTime).commit();
	}


	/**
	 * @return 后台时间
	 */
	public static long getBeginBackGroundTime()
	{
		// With no stored time the default is now, so the elapsed time computed in onResume is
		// about zero.
		return getSharedPreferences().getLong(KEY_BEGIN_BACKGROUND_TIME, System.currentTimeMillis());
	}


	/***
	 * 设置一个值  是否在后台返回
	 *
	 * @param isBackGround 帮助是否在后台
	 */
	public static void setIsBackGround(boolean isBackGround)
	{
		getSharedPreferences().edit().putBoolean(KEY_IS_BACKGROUND, isBackGround).commit();
	}


	/**
	 * @return 是否在后台
	 */
	public static boolean getIsBackGround()
	{
		return getSharedPreferences().getBoolean(KEY_IS_BACKGROUND, false);
	}


	/***
	 * 添加一个Activity
	 *
	 * @param activity 添加的Activity
	 */
	public void addActivity(Activity activity)
	{
		if (FrameWorkEnv.isUseFrameWorkActivityStack())
		{
			activityConcurrentHashMap.put(activity, activity);
		}
	}


	/***
	 * 删除指定的Activity
	 *
	 * @param activity 要删除的Activity
	 */
	public void removeActivity(Activity activity)
	{
		if (FrameWorkEnv.isUseFrameWorkActivityStack())
		{
			if (activityConcurrentHashMap.containsKey(activity))
			{
				activityConcurrentHashMap.remove(activity);
			}
		}
	}


	/***
	 * 清空栈内activity
	 */
	public void clearActivity()
	{
		// Unlike add and remove, this runs whether or not the framework stack is enabled.
		activityConcurrentHashMap.clear();
	}


	/*
	 * 退出App
     */
	public void exitApp()
	{
		if (FrameWorkEnv.isUseFrameWorkActivityStack())
		{
			for (Map.Entry<Activity, Activity> activityEntry : activityConcurrentHashMap.entrySet())
			{
				activityEntry.getValue().finish();
				activityConcurrentHashMap.remove(activityEntry.getKey());
			}
		}
		// System.exit is scheduled 300 ms later on the UI thread even when the framework stack is
		// disabled and no activity was finished.
		KCTaskExecutor.scheduleTaskOnUiThread(300, new Runnable()
		{
			@Override
			public void run()
			{
				System.exit(0);
			}
		});
	}


	/**
	 * 启动首页
	 */
	public void toLaunchActivity()
	{
		if (launchClazz != null)
		{
			for (Map.Entry<Activity, Activity> activityEntry : activityConcurrentHashMap.entrySet())
			{
				activityEntry.getValue().finish();
				activityConcurrentHashMap.remove(activityEntry.getKey());
			}
			Intent intent = new Intent(FrameWorkEnv.application, launchClazz);
			if (Build.VERSION.SDK_INT >= 11)
			{
				intent.addFlags(32768);
			}
			else
			{
				intent.addFlags(67108864);
			}
			intent.addFlags(268435456);
			// The tracked activities are already finished at this point, so a null application
			// leaves the app with nothing started.
			if (FrameWorkEnv.application != null)
			{
				FrameWorkEnv.application.startActivity(intent);
			}
		}
	}


	/***
	 * 判断是否后台
	 *
	 * @param context c
	 * @return true:后台 false：前台
	 */
	public static boolean isBackground(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses != null)
		{
			Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
			while (iterator.hasNext())
			{
				ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
				// Only the process named after the package is checked. It counts as background
				// only when its importance equals 400, and a missing process or a null list yields
				// false.
				if (appProcess.processName.equals(context.getPackageName()))
				{
					if (appProcess.importance == 400)
					{
						Log.i("ActivityStack", String.format("Background App: %s", appProcess.processName));
						return true;
					}
					else
					{
						Log.i("ActivityStack", String.format("Foreground App: %s", appProcess.processName));
						return false;
					}
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
}
