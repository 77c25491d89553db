/*
 * Static entry point over one lazily created DeviceContextWrapper, shared by all calls for the
 * life of the process. The Application passed to the first call is the one kept. The
 * DeviceTokenFlow given to setDeviceTokenFlow is passed to each fetch and to getAccessToken with a
 * listener. Until a flow is set, listeners are answered with an empty string when no token is
 * stored. The class also reads the IMEI, a per-installation id and ANDROID_ID.
 */
package com.evlalor.framework.devicefactory;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.framework.devicefactory.devicecontext.DeviceTokenFlow;

public class DeviceHelper {
	/**
	 * 设备信息管理类
	 */
	private static DeviceContextWrapper deviceContextWrapper;
	private static DeviceTokenFlow deviceTokenFlow;

	/**
	 * Synchronized so that two threads making the first call at once still create only one
	 * wrapper.
	 */
	private synchronized static DeviceContextWrapper instance(Application application) {
		if (deviceContextWrapper == null) {
			deviceContextWrapper = new DeviceContextWrapper(application);
		}
		return deviceContextWrapper;
	}

	public static String getDeviceToken(Application application) {
		return instance(application).getDeviceToken();
	}

	public static void setDeviceTokenFlow(DeviceTokenFlow deviceTokenFlow) {
		DeviceHelper.deviceTokenFlow = deviceTokenFlow;
	}

	public static String getAccessToken(Application application) {
		return instance(application).getAccessToken();
	}

	/**
	 * 功能说明：当接口鉴权失败时，调用此接口中getAccessToken会主动获取accessToken
	 */
	public static void getAccessToken(Application application, AccessTokenListener accessTokenListener) {
		instance(application).getAccessToken(accessTokenListener, deviceTokenFlow);

	}

	public static boolean checkDeviceToken(Application application) {
		return instance(application).checkDeviceToken();
	}

	/**
	 * 获取设备token
	 */
	public static void obtainDeviceToken(Application application) {
		if (null != deviceTokenFlow) {
			DeviceHelper.deviceTokenFlow = deviceTokenFlow;
		}
		instance(application).obtainDeviceToken(deviceTokenFlow);
	}

	public static void unInstallDeviceToken(Application application) {
		instance(application).unInstallToken();
	}

	/**
	 * Any exception is swallowed and the empty string is returned; getDeviceId itself may also
	 * return null.
	 */
	public static String getIMEI(Context context) {
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		return imei;
	}

	public static String getUUID(Context context) {
		return Installation.id(context);
	}
	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
