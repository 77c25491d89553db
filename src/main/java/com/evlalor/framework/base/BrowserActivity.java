/*
 * Browser page built on H5BaseActivity that ties WebView events to the load view, refresh layout
 * and title bar. setListener installs the callbacks. The shared isError flag is set by a received
 * error and cleared by retry or refresh; it decides the load state shown when a page finishes and
 * whether page titles reach the title bar. After a page finishes, the bridge script from the
 * kerkee.js asset is injected, once per activity. The back key walks the WebView history unless
 * that is switched off by the OVER_WRITEBACK extra or by the title bar's back button.
 */
package com.evlalor.framework.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.R;
import com.evlalor.framework.utils.NetworkUtil;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.guitheme.page.PageThemeConfig;
import com.evlalor.gui.widget.load.IRetryListener;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.gui.widget.refreshlayout.RefreshLayout;
import com.cyvarex.kercore.io.KCAssetTool;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCJSExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public class BrowserActivity extends H5BaseActivity
{

	public static final String OVERWRITEBACK_KEY = "OVER_WRITEBACK";

	/**
	 * Shared by all instances; attachKerKeeJS recreates it if it is null.
	 */
	private static KCAssetTool kcAssetTool = new KCAssetTool(FrameWorkEnv.getApplication());
	protected boolean isError = false;
	/**
	 * When true, back navigates the WebView history for as long as it can go back.
	 */
	private boolean overWriteBackKey = true;
	/**
	 * Set by onBackPressed so the next page start shows the progress bar; cleared by both the
	 * start and finish callbacks.
	 */
	protected boolean isBackKeyDown = false;
	/**
	 * Set when going back in history so that the finished page's title is read from the WebView.
	 */
	protected boolean shouldUpdateTitle = false;
	protected AtomicBoolean hasAttachKerKeeJS = new AtomicBoolean(false);


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PageThemeConfig pageThemeConfig = new PageThemeConfig();
		pageThemeConfig.getPageLoadViewTheme().setLoadViewBackGroundColorId(R.color.browser_load_view_bg_color);
		applyTheme(pageThemeConfig);
	}


	@Override
	protected void parseParams()
	{
		super.parseParams();
		String overWriteBack = getIntent().getStringExtra(OVERWRITEBACK_KEY);
		if (!TextUtils.isEmpty(overWriteBack))
		{
			// Only a case-insensitive "true" keeps history navigation; any other non-empty value,
			// such as "yes", parses to false, while a missing or empty extra keeps the default
			// true.
			overWriteBackKey = Boolean.parseBoolean(overWriteBack);
		}
	}


	protected void attachKerKeeJS()
	{
		if (!hasAttachKerKeeJS.get())
		{
			if (kcAssetTool == null)
			{
				kcAssetTool = new KCAssetTool(FrameWorkEnv.getApplication());
			}
			KCJSExecutor.callJS(getWebView(), kcAssetTool.readAssetText("kerkee.js"));
			// Set after the script call, so later page finishes in this activity skip the
			// injection.
			hasAttachKerKeeJS.set(true);
		}
	}


	@Override
	protected void setListener()
	{
		super.setListener();
		if (getLoadHandler() != null)
		{
			// The load view gets state 1000 as soon as the listeners are set, and again on retry
			// before loadData runs.
			getLoadHandler().updateLoadState(new LoadState(1000));
			getLoadHandler().setRetryListener(new IRetryListener()
			{
				@Override
				public void onRetry(View view)
				{
					isError = false;
					getLoadHandler().updateLoadState(new LoadState(1000));
					loadData();
				}
			});
		}

		if (getWebView() != null)
		{
			getWebView().setOnPageStarted(new DefaultWebView.OnPageStarted()
			{
				@Override
				public void OnPageStarted(WebView aWebView, String aUrl)
				{
					// The progress bar shows when the starting URL differs from the WebView's
					// original URL or when a back press caused the start; otherwise the load view
					// is updated after 1000 ms unless an error arrived in that time.
					if ((getWebView().getOriginalUrl() != null && !getWebView().getOriginalUrl().equals(aUrl)) || isBackKeyDown)
					{
						showProgressBar();
					}
					else
					{
						/**
						 * 1秒后若没有报错，则更新加载状态
						 */
						KCTaskExecutor.scheduleTaskOnUiThread(1000, new Runnable()
						{
							@Override
							public void run()
							{
								if (!isError)
								{
									getLoadHandler().updateLoadState(new LoadState(1001));
								}
							}
						});
					}
					isBackKeyDown = false;
				}
			});


			getWebView().setOnPageFinished(new DefaultWebView.OnPageFinished()
			{
				@Override
				public void onPageFinished(WebView aWebView, String aUrl)
				{
					attachKerKeeJS();
					if (getLoadHandler() != null)
					{
						// State 1002 is chosen only for an error with no network; an error while
						// the network is available still gets 1001, the same as a success.
						if (isError && !NetworkUtil.isNetworkAvailable(getApplicationContext()))
						{
							getLoadHandler().updateLoadState(new LoadState(1002));
						}
						else
						{
							getLoadHandler().updateLoadState(new LoadState(1001));
						}
					}

					if (getRefreshLayout() != null)
					{
						getRefreshLayout().setRefreshing(false);
					}
					isBackKeyDown = false;
					// After going back, the title is read from the WebView and applied, and
					// updateH5Title clears the flag.
					if (shouldUpdateTitle)
					{
						updateH5Title();
					}
				}
			});

			getWebView().setOnReceivedError(new DefaultWebView.OnReceivedError()
			{
				@Override
				public void onReceivedError(int errorCode, String description, String failingUrl)
				{
					// Stays true until retry or refresh and blocks page titles meanwhile.
					isError = true;
					if (getRefreshLayout() != null)
					{
						getRefreshLayout().setRefreshing(false);
					}
				}
			});
			getWebView().setOnTitleChanged(new DefaultWebView.OnTitleChanged()
			{
				@Override
				public void onTitleChanged(String title)
				{
					updateTitle(title);
				}
			});
			getWebView().setOnProgressChanged(new DefaultWebView.OnProgressChanged()
			{
				@Override
				public void onProgressChanged(int newProgress)
				{
					setProgressValue(newProgress);
				}
			});
		}
		if ((getRefreshLayout() != null))
		{
			getRefreshLayout().setOnRefreshListener(new RefreshLayout.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					// Clearing the error before reloading lets the finished-page state and the
					// titles be judged afresh.
					isError = false;
					loadData();
				}
			});
		}

		if (getTitleBar() != null)
		{
			getTitleBar().setBackImageButtonClick(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Clearing the flag makes this click, and any later back press in this
					// activity, skip WebView history and take the parent's back handling.
					overWriteBackKey = false;
					onBackPressed();
				}
			});
		}
	}


	private void updateTitle(String title)
	{
		// A title is dropped when the user has set one, when it is empty, or while an error is
		// active.
		if (!isUserSetTitle && getTitleBar() != null && !TextUtils.isEmpty(title) && !isError)
		{
			getTitleBar().setTitle(title);
		}
	}


	private void updateH5Title()
	{
		shouldUpdateTitle = false;
		String title = getWebView().getTitle();
		if (!TextUtils.isEmpty(title))
		{
			updateTitle(title);
		}
	}


	@Override
	protected void initView()
	{
		super.initView();
		if (getWebView() != null)
		{
			getWebView().setHandleHttp(false);
		}
	}


	@Override
	public void onBackPressed()
	{
		if (overWriteBackKey && getWebView() != null && getWebView().canGoBack())
		{
			isBackKeyDown = true;
			shouldUpdateTitle = true;
			getWebView().goBack();
		}
		else
		{
			super.onBackPressed();
		}
	}
}
