/*
 * Applies development-time updates carried as string extras of an Intent, but only when the
 * running application is marked debuggable. onUpdateDgInfo is the entry point: it drops repeated
 * deliveries by the "t" extra and requires "a" to equal "1" before handing the Intent to the
 * per-extra handlers. The "b" extra reloads the given WebView with a new URL. The "d" extra names
 * a file that is copied, decrypted into a zip and unpacked into the app's html directory, after
 * which a broadcast announces the update.
 */
package com.evlalor.framework.ability.dgpackage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.framework.base.NormalActivity;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.ILoadHandler;
import com.evlalor.gui.widget.load.LoadState;
import com.cyvarex.kercore.io.KCUtilFile;
import com.cyvarex.kercore.io.KCZip;
import com.cyvarex.kercore.task.KCTaskExecutor;

import java.io.File;
import java.io.IOException;

public class DebugHandler
{
	/**
	 * Last accepted "t" value; an Intent whose "t" equals it is ignored, so the same delivery
	 * handled twice applies only once. While it is empty or null, every Intent passes.
	 */
	private String time = "";


	/**
	 *
	 * @return 是否是debug
	 */
	public static boolean isApkDebugable(Context context)
	{
		boolean debuggable = false;
		try
		{
			ApplicationInfo info= context.getApplicationInfo();
			// True when the FLAG_DEBUGGABLE bit is set in the application flags; any exception
			// leaves the result false.
			debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception ignored)
		{
		}
		return debuggable;
	}


	public void onUpdateDgInfo(NormalActivity normalActivity, DefaultWebView defaultWebView, Intent intent, ILoadHandler loadHandler)
	{
		if (isApkDebugable(FrameWorkEnv.getApplication()))
		{
			String t = intent.getStringExtra("t");
			// Example: a first Intent with t "5" runs and stores "5"; a second with t "5" is
			// skipped; one with t "6" runs again.
			if (TextUtils.isEmpty(time) || !time.equals(t))
			{
				time = t;
				String a = intent.getStringExtra("a");
				if (!TextUtils.isEmpty(a) && a.equals("1"))
				{
					onUpdateBInfo(normalActivity, defaultWebView, intent, loadHandler);
					onUpdateCInfo(intent);
					onUpdateDInfo(intent);
				}
			}
		}
	}


	private void onUpdateBInfo(final NormalActivity normalActivity, final DefaultWebView defaultWebView, Intent intent, ILoadHandler loadHandler)
	{
		String b = intent.getStringExtra("b");
		if (!TextUtils.isEmpty(b))
		{
			if (loadHandler != null)
			{
				// The load state changes before the visibility checks below, so it changes even
				// when the reload is skipped.
				loadHandler.updateLoadState(new LoadState(1001));
			}
			String originalUrl = defaultWebView.getOriginalUrl();
			String query = originalUrl == null ? null : Uri.parse(originalUrl).getQuery();
			boolean shouldContinue = true;
			// Outside an H5BaseActivity the page lives in a fragment; the reload goes ahead only
			// if the fragment found for the WebView's original URL exists, is added, is visible
			// and is not hidden.
			if (!(normalActivity instanceof H5BaseActivity))
			{
				Fragment fragment = normalActivity.getCurrentFragment(originalUrl);
				if (fragment != null)
				{
					if (!fragment.isVisible() || !fragment.isAdded() || fragment.isHidden())
					{
						shouldContinue = false;
					}
				}
				else
				{
					shouldContinue = false;
				}
			}
			if (shouldContinue)
			{
				// HTTP handling is switched off for this load and switched back on 1000 ms later
				// on the UI thread.
				defaultWebView.setHandleHttp(false);
				if (!TextUtils.isEmpty(query))
				{
					if (b.contains("?"))
					{
						b = b + "&" + query;
					}
					else
					{
						b = b + "?" + query;
					}
				}
				Toast.makeText(FrameWorkEnv.getApplication(), "正在刷新远程路径", Toast.LENGTH_SHORT).show();
				defaultWebView.loadUrl(b);
				KCTaskExecutor.scheduleTaskOnUiThread(1000, new Runnable()
				{
					@Override
					public void run()
					{
						defaultWebView.setHandleHttp(true);
					}
				});
			}
		}
	}


	private void onUpdateCInfo(Intent intent)
	{
		String c = intent.getStringExtra("c");
		if (!TextUtils.isEmpty(c))
		{

		}
	}


	private void onUpdateDInfo(Intent intent)
	{
		String d = intent.getStringExtra("d");
		if (!TextUtils.isEmpty(d))
		{
			Log.i("DebugHandler", String.format("dInfo = %s", d));
			try
			{
				File dir = FrameWorkEnv.getApplication().getFilesDir();
				String desFile = dir.getAbsolutePath() + "/tmp.dek";
				// The source path comes straight from the extra; an IOException from the copy is
				// only logged, and no toast is shown.
				KCUtilFile.copyFile(new File(d), new File(desFile));
				boolean result = unDek(desFile);
				if (result)
				{
					// The broadcast is sent only after a successful unpack, so listeners for this
					// action are told only when the html directory holds the new content.
					FrameWorkEnv.getApplication().sendBroadcast(new Intent("com.evlalor.framework.dekupdate"));
					Toast.makeText(FrameWorkEnv.getApplication(), "update success!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(FrameWorkEnv.getApplication(), "update failed!", Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e)
			{
				Log.e("DebugHandler", e.toString());
			}
		}
	}


	private boolean unDek(String srcDekFile)
	{
		boolean result = false;
		File scrDek = new File(srcDekFile);
		if (scrDek.exists())
		{
			String tmpZipName = "/tmp.zip";
			File dir = FrameWorkEnv.getApplication().getFilesDir();
			String desFile = dir.getAbsolutePath()+ tmpZipName;
			String htmlFile = dir.getAbsolutePath() + "/html/";
			File zipFile = new File(desFile);
			// The key is the bytes of NativeUtil's "dug" resource string; the decrypted output is
			// written to tmp.zip in the files directory.
			if (KCDek.decryptFile(scrDek, zipFile, NativeUtil.getResString("dug").getBytes()))
			{
				File htmlDir = new File(htmlFile);
				// The html directory is deleted before unzipping and again if the unzip throws, so
				// a failed update leaves no html content rather than a partial one.
				KCUtilFile.deleteRecyle(htmlDir);
				boolean unZipSuccess = false;
				try
				{
					KCZip.unZipToDir(zipFile, htmlDir);
					unZipSuccess = true;
				} catch (Exception ignored)
				{
				}
				if (!unZipSuccess)
				{
					KCUtilFile.deleteRecyle(htmlDir);
				}
				else
				{
					result = true;
				}
			}
			else
			{
				Log.e("DebugHandler", "undek fail");
			}
		}
		else
		{
			Log.e("DebugHandler", "tmp.dek not exists");
		}
		return result;
	}
}
