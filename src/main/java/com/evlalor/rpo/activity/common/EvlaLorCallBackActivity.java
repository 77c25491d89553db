/*
 * Acts as the entry point for external links and turns the link's data URI into an in-app launch.
 * It then finishes itself right away. It takes the launch source from the link's launchMode query
 * parameter, with a default of 2. If the main tab screen already exists, it dispatches the link
 * directly; otherwise it starts LaunchActivity and passes the link along.
 */
package com.evlalor.rpo.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.rpo.utils.DLog;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.cyvarex.kernet.uri.KCURI;

import java.net.URISyntaxException;

/**
 * 外部链接点击后跳转进入
 */
public class EvlaLorCallBackActivity extends NormalActivity {
	
	private String TAG = EvlaLorCallBackActivity.class.getSimpleName();
	
	private Intent mIntent = null;
	private Uri mUri = null;
	
	@Override
	protected boolean showTitle() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity always finishes once this block is done, so it never stays on screen. With
		// no intent, nothing is launched at all.
		mIntent = this.getIntent();
		if (mIntent != null) {
			mUri = mIntent.getData();
            String action = null;
			if (mUri != null) {
                action  = mUri.toString();
			}
			sendAction(action);
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    private void sendAction(String action) {
        //获取启动页面的来源
        String from = "2";
        // An empty action, meaning the intent had no data, skips source parsing and just opens
        // LaunchActivity.
        if (!TextUtils.isEmpty(action)) {
            try {
                KCURI uri = KCURI.parse(action);
                String  tmpFrom = uri.getQueryParameter("launchMode");
                // The default is replaced only by a non-empty value made only of digits. A
                // launchMode such as abc, or a URI that fails to parse, leaves 2.
                if (!TextUtils.isEmpty(tmpFrom) && TextUtils.isDigitsOnly(tmpFrom)) {
                    from = tmpFrom;
                }
            } catch (URISyntaxException e) {
                DLog.e(TAG, e);
            }
            DMCHBuilder.setStartup_from(Integer.parseInt(from));
            // With the app already running, the startup view is logged and the link goes straight
            // to the URI dispatcher.
            if (MainTabActivity.isCreated()) {
                DLog.d(TAG, "外链调起,程序已经运行 ,分发协议:" + action);

                DMCHBuilder.postStartUpPv();
                KCUriDispatcher.dispatcher(action);
            } else {
                // Marks the main tab as opened from an outside link and sends the link as
                // launchUrd so LaunchActivity can handle it after startup.
                MainTabActivity.setFromOutLinked(true);
                DLog.e(TAG, "程序未运行，先初始化首页:" + action);
                Intent intent = new Intent(EvlaLorCallBackActivity.this, LaunchActivity.class);
                intent.putExtra("launchUrd", action);
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(EvlaLorCallBackActivity.this, LaunchActivity.class));
        }
    }
}
