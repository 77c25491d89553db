/*
 * Shows notifications and opens screens from push messages through one lazily created singleton
 * bound to the application context. A push payload is decoded from JSON into a VIEW intent whose
 * URI carries tracking parameters, and a second entry posts a fixed notification. The download
 * path updates one progress notification; at 100% it points that notification and an immediate
 * activity start at the APK file. The APK location is static state that setApkPath must fill
 * before the 100% call, because that call builds the file URI from it.
 */
package com.evlalor.rpo.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.activity.common.EvlaLorCallBackActivity;
import com.evlalor.rpo.activity.common.NotificationMsgDetailActivity;
import com.evlalor.rpo.domain.NotificationMsg;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.File;

public class NotificationMgr
{

	private static final int UPDATE_NOTIFICATION_PROGRESS = 1;

	private static final int COMPLETE_DOWNLOAD_APK = 2;

	/**
	 * Shared id, so every progress update replaces the same download notification.
	 */
	private static final int DOWNLOAD_NOTIFICATION_ID = 3;

	private static NotificationMgr notificationMgr;

	private Context mContext;

	private NotificationManager mNotificationManager;

	private NotificationCompat.Builder mBuilder;

	/**
	 * Created on the first download update that finds it null, and replaced by the completion
	 * builder at 100%; later calls reuse whichever builder is stored.
	 */
	private NotificationCompat.Builder mDownloadBuilder;

	private static String apkPath = "";

	/**
	 * Creation happens inside a class lock so concurrent first calls build a single instance.
	 */
	public static NotificationMgr getInstance()
	{
		synchronized (NotificationMgr.class)
		{
			if (notificationMgr == null)
			{
				notificationMgr = new NotificationMgr(JZAppConfig.getAppContext());
			}
		}
		return notificationMgr;
	}

	private NotificationMgr(Context context)
	{
		mContext = context;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(mContext);
	}

	public void buildNotification(MiPushMessage miPushMessage)
	{
		Gson gson = new Gson();
		NotificationMsg message = gson.fromJson(miPushMessage.getContent(), NotificationMsg.class);
		Intent resultIntent = new Intent(mContext, EvlaLorCallBackActivity.class);
		StringBuilder builder = new StringBuilder();
		builder.append("from=push")
				.append("&push_id=" + (TextUtils.isEmpty(message.message_id) ? "-" : message.message_id))
				.append("&business_date="
						+ (TextUtils.isEmpty(message.business_date) ? "-" : message.business_date))
				.append("&messageType=" + message.message_type)
				.append("&ts=" + String.valueOf(System.currentTimeMillis())).append("&launchMode=1");
		Uri resultUri = null;
		if (!TextUtils.isEmpty(message.urd))
		{
			// 同时兼容半角和全角问号
			if (message.urd.contains("?") || message.urd.contains("？"))
			{
				resultUri = Uri.parse(message.urd + "&" + builder.toString());
			}
			else
			{
				resultUri = Uri.parse(message.urd + "?" + builder.toString());
			}
		}
		resultIntent.setData(resultUri);
		resultIntent.setAction(Intent.ACTION_VIEW);
		resultIntent.putExtra("notification_msg", message);
		// Needed because the activity is started from the application context, not from an
		// activity.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		resultIntent.putExtra("from", "系统通知");
		mContext.startActivity(resultIntent);
	}

	public void buildNotification(NotificationMsg message)
	{
		mBuilder.setAutoCancel(true).setContentTitle("测试标题").setContentText("点击跳转")
				.setSmallIcon(mContext.getApplicationInfo().icon).setTicker("点我");
		Intent resultIntent = new Intent(mContext, NotificationMsgDetailActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_UPDATE_CURRENT keeps one pending intent for request code 0 and refreshes it on each
		// call, and the fixed notification id 100 makes each call replace the previous
		// notification.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(100, mBuilder.build());
	}

	/**
	 * Progress is a percentage, and 100 is the only value that switches to the install intent.
	 * Example: 42 shows "42%" with the bar at 42 of 100.
	 */
	public void showDownloadNotificationUI(int progress)
	{
		if (mContext == null)
			return;
		String progressMsg = new StringBuffer().append(progress).append("%").toString();
		Intent intent = null;
		PendingIntent pendingIntent;
		if (progress == 100)
		{
			// 下载完成后点击通知安装apk
			intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// Builds the file URI from the static path, so setApkPath must have run first.
			Uri uri = Uri.fromFile(new File(getApkPath()));
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			mDownloadBuilder = new NotificationCompat.Builder(mContext).setAutoCancel(true)
					.setSmallIcon(mContext.getApplicationInfo().icon).setTicker("下载完成")
					.setContentTitle("下载完成").setContentText("点击安装").setContentIntent(pendingIntent);
			// Launches the installer at once, in addition to setting it as the notification's tap
			// target.
			mContext.startActivity(intent);
		}
		else
		{
			intent = new Intent();
			// An empty intent; its pending intent is attached only when mDownloadBuilder is
			// created below, so later in-progress calls keep whichever one was attached first.
			pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
		}
		// Fetched again if missing; the constructor normally sets it.
		if (mNotificationManager == null)
		{
			mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (mDownloadBuilder == null)
		{
			mDownloadBuilder = new NotificationCompat.Builder(mContext).setAutoCancel(true)
					.setSmallIcon(mContext.getApplicationInfo().icon).setTicker("开始下载...")
					.setContentTitle("斗米兼职").setContentIntent(pendingIntent);
		}
		mDownloadBuilder.setContentText(progressMsg);
		mDownloadBuilder.setProgress(100, progress, false);
		mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, mDownloadBuilder.build());
	}

	public static String getApkPath()
	{
		return apkPath;
	}

	public static void setApkPath(String apkPath)
	{
		NotificationMgr.apkPath = apkPath;
	}

}
