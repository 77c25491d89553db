/*
 * Checks the server for a newer app version, decides whether to prompt and downloads the APK.
 * checkUpdate sends the local version details. A non-null reply whose to_version differs from the
 * installed version name and whose type is 1, 2 or 99 goes to showApplicationUpdateDialog. That
 * method filters by the skipped version and the seven-day rule, then opens TransparentActivity
 * with the prompt text and update data. downloadApk records the target file path with
 * NotificationMgr and then relays progress to its download notification.
 */
package com.evlalor.rpo.utils;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evlalor.framework.download.manager.DownloadCallback;
import com.evlalor.framework.download.manager.KCDownloadRequest;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.activity.common.TransparentActivity;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.domain.UpdateData;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.service.AppService;
import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.tendcloud.tenddata.ab;

/**
 * 检查app升级并弹出升级提示
 */

public class UpgradeUtil
{
	private static final String TAG = "UpgradeUtil";

	private static UpgradeUtil mUpgradeUtil;

	/**
	 * Fetched once at class load through ServiceFactory and cast to AppService.
	 */
	private static AppService mAppManagerService = (AppService) ServiceFactory
			.getService(ServiceFactory.APP_MANAGER_SERVICE);

	public synchronized static UpgradeUtil getInstance()
	{
		if (mUpgradeUtil == null)
		{
			mUpgradeUtil = new UpgradeUtil();
		}
		return mUpgradeUtil;
	}

	/**
	 * Starts true; becomes false once checkUpdate gets a non-null reply, and true again on a
	 * network error.
	 */
	public static boolean upgradeFlag = true;

	public static void showApplicationUpdateDialog(final UpdateData updateData,
			final boolean isEnforeceUpgrade)
	{
		String upgradeMessage;
		final int upgradeType = updateData.type;

		// serverVersion代表当前最新版本
		String serverVersion = updateData.to_version;
		// localVersion为用户略过的普通升级版本
		String localVersion = UCenterDataManger.getInstance().getNormalUpgradeVersion();
		// True when the server version equals the normal-upgrade version the user skipped.
		boolean isCurrentVersion = serverVersion.equals(localVersion);
		if (upgradeType == UpdateData.UPGRADE_AFTER_7_DAYS)
		{
			// 如果是推荐版本更新，7天内只提示一次
			String pastDayNumString = UCenterDataManger.getInstance().getNumberOfUpgradeDays();
			long pastDayNum = TimeUtil.parseTime(pastDayNumString, "yyyy-MM-dd");
			int numberOfDay = TimeUtil.getDaysBetween(pastDayNum, System.currentTimeMillis());
			// Enforced only when a date has been stored; with no date the prompt goes ahead.
			// Example: a date six days back gives 6 and the method returns, while seven days gives
			// 7 and it continues.
			if (!TextUtils.isEmpty(pastDayNumString))
			{
				if (numberOfDay < 7)
				{
					return;
				}
			}
		}

		// 升级版本为已略过的普通升级版本时不提示升级，强制升级始终提示
		if (!isCurrentVersion || upgradeType != UpdateData.NORMAL_UPGRADE || upgradeType == UpdateData.MANDATORY_UPGRADE)
		{
			// Reached for every type other than NORMAL_UPGRADE, and for a normal upgrade only when
			// the server version differs from the skipped one: skipped "3.1" with server "3.2"
			// prompts, both "3.2" does not.
			String evlalor = "斗米";
			String desc = updateData.upgrade_text;
			// Server text marks line breaks as "#n"; as a regex this pattern matches literally.
			desc = desc.replaceAll("#n", "\n");

			upgradeMessage = evlalor + "新功能" + "\n"
					+ desc + "\n";

			String msg = "";
			// Three outcomes, no network, Wi-Fi or any other connection, each appending a
			// different question.
			if (NetworkUtil.isNetworkAvailable(JZApplication.getInstance()
					.getApplicationContext()))
			{
				if (NetworkUtil.isWIFIAvailable(InnerAPI.context))
				{
					msg = "现在升级到新版本？";
				}
				else
				{
					msg = "您当前处于2G/3G网络，升级将会消耗流量。确定升级到新版本？";
				}
			}
			else
			{
				msg = "您当前网络不好，升级可能失败或消耗较长时间。确定升级到新版本？";
			}
			upgradeMessage += msg;

			// NEW_TASK because the start comes from a non-activity context; the extras carry the
			// type, link, version, message text and forced flag.
			Intent intent = new Intent(InnerAPI.context, TransparentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("fromUpgrade", true);
			intent.putExtra("upgradeType", updateData.type);
			intent.putExtra("link", updateData.link);
			intent.putExtra("version", updateData.to_version);
			intent.putExtra("upgradeMessage", upgradeMessage);
			intent.putExtra("isEnforeceUpgrade", isEnforeceUpgrade);
			InnerAPI.context.startActivity(intent);
		}
	}

	// 根据url下载apk安装包
	public static void downloadApk(String url)
	{
		KCDownloadRequest downloadRequest = new KCDownloadRequest(ab.mContext, url);
		// Stored before the download starts so the 100% notification can locate the file.
		NotificationMgr.getInstance().setApkPath(downloadRequest.getDestFilePath());
		downloadRequest.startDownload(new DownloadCallback()
		{

			@Override
			public void onRequestCancel()
			{

			}

			@Override
			public void startDownload()
			{

			}

			@Override
			public void onProgressUpdate(long downloadedByte, long totalLength, int downloadSpeed)
			{
				// Double division, then truncation: 512 of 2048 bytes gives 25.0 and shows 25. A
				// totalLength of 0 yields NaN or Infinity, which cast to 0 or Integer.MAX_VALUE.
				double progress = (double) downloadedByte / totalLength * 100;
				NotificationMgr.getInstance().showDownloadNotificationUI((int) progress);
			}

			@Override
			public void onError(long downloadedByte, Throwable e)
			{

			}

			@Override
			public void downloadSuccess()
			{
				// Forces the completion branch whatever progress was last reported.
				NotificationMgr.getInstance().showDownloadNotificationUI(100);
			}

			@Override
			public void downloadNetChanged()
			{

			}

			@Override
			public void downloadFileDelete()
			{

			}
		});
	}

	/**
	 * The class lock covers only sending the request; the reply arrives later through the
	 * listeners.
	 */
	public synchronized static void checkUpdate()
	{
		String versionId = JZAppConfig.getVersionCode();
		final String versionName = JZAppConfig.getVersionName();
		String os = "android";

		String channelId = JZAppConfig.getChannelId();

		mAppManagerService.checkVersionUpdate(versionId, versionName, os, channelId,
				new Response.Listener<UpdateData>()
				{
					@Override
					public void onResponse(UpdateData response)
					{
						if (response != null)
						{
							upgradeFlag = false;
							// Compares version names, so any difference counts, whether the server
							// version is higher or lower.
							if (!versionName.equals(response.to_version))
							{
								// Type 99 is the only one passed as forced, 1 and 2 are not, and
								// any other type shows nothing.
								if (1 == response.type)
									UpgradeUtil.showApplicationUpdateDialog(response, false);
								else if (99 == response.type)
									UpgradeUtil.showApplicationUpdateDialog(response, true);
								else if (2 == response.type)
									UpgradeUtil.showApplicationUpdateDialog(response, false);
							}

						}

					}
				}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(NetError error)
					{
						upgradeFlag = true;
						Log.d(TAG, error.toString());
					}
				});

	}

	/**
	 * These three methods log an event under "/rpo/update" and differ only in their two labels.
	 */
	public static void noMustUpdateEv() {
		LogHelper.addEV("/rpo/update", DMLogBuilder.event("not_must","update"));
	}

	public static void noMustKnowEv() {
		LogHelper.addEV("/rpo/update", DMLogBuilder.event("not_must","know"));
	}

	public static void mustUpdateNowEv() {
		LogHelper.addEV("/rpo/update", DMLogBuilder.event("must","update"));
	}
}
