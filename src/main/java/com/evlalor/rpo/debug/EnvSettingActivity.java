/*
 * Debug screen that switches the app's server environment and the H5 remote-debug mode, saving
 * each choice in the DEBUG preferences file. initView loads the stored state into the radio
 * buttons before setOnListener attaches the handlers. Changing the environment stores a key,
 * updates JZAppConfig, shows the resulting URL from JZUrlConfig and resets the device token. The
 * remote-debug group and the IP button update H5Config, FrameWorkEnv and the stored values. Going
 * back asks for confirmation and then either leaves normally or jumps to the launch activity.
 */
package com.evlalor.rpo.debug;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.base.NormalActivity;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.R;
import com.evlalor.rpo.config.H5Config;
import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.utils.AccessTokenUtil;
import com.cyvarex.kerkeeplus.urd.KCUrdEnv;

public class EnvSettingActivity extends NormalActivity {
	/**
	 * Name of the preferences file that holds the three keys below.
	 */
	public static final String DEBUG = "DEBUG";
	// native还是h5远程调试开关
	public static final String IS_NATIVE_TEST = "IS_NATIVE_TEST";
	// 远程调试ip端口号
	public static final String APP_H5_TEST = "APP_H5_TEST";
	// app环境配置
	public static final String APP_URL = "APP_URL";

	RadioGroup appGroup;
	RadioGroup h5RemoteGroup;

	RadioButton testRadio;
	RadioButton simRadio;
	RadioButton onlineRadio;

	RadioButton nativeRadio;
	RadioButton remoteRadio;

	TextView currentText;

	LinearLayout ipRootView;

	Button mH5IPSettingButton;

	private EditText mH5Ip;

	private TextView mIpAddress;

	/**
	 * Created when the class is loaded, so JZApplication.getInstance() must already return the
	 * application by then. It is static and public, so other classes read the same stored
	 * settings.
	 */
	public static final SharedPreferences sharedPreferences = JZApplication.getInstance().getSharedPreferences(DEBUG,
	        MODE_PRIVATE);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutId(R.layout.activity_env_setting);
		// initView must run before setOnListener. Otherwise its setChecked calls would fire the
		// listeners, rewriting preferences and resetting the device token on every open.
		initView();
		setOnListener();
	}

	public void initView() {
		appGroup = (RadioGroup) findViewById(R.id.appGroup);
		h5RemoteGroup = (RadioGroup) findViewById(R.id.h5RemoteGroup);
		testRadio = (RadioButton) findViewById(R.id.testRadio);
		simRadio = (RadioButton) findViewById(R.id.simRadio);
		onlineRadio = (RadioButton) findViewById(R.id.onlineRadio);
		nativeRadio = (RadioButton) findViewById(R.id.nativeRadio);
		remoteRadio = (RadioButton) findViewById(R.id.remoteRadio);
		currentText = (TextView) findViewById(R.id.currentText);

		ipRootView = (LinearLayout) findViewById(R.id.ipRootView);
		mH5IPSettingButton = (Button) findViewById(R.id.mH5IPSettingButton);
		mH5Ip = (EditText) findViewById(R.id.mH5Ip);
		mIpAddress = (TextView) findViewById(R.id.mIpAddress);

		refreshAppEnvStatus();
		refreshRemoteDebugStatus();
	}

	private void refreshAppEnvStatus() {
		// Falls back to JZAppConfig's current state when nothing is stored. Any value other than
		// test or web6, including online, checks the online button.
		String app_url = sharedPreferences.getString(APP_URL, JZAppConfig.getAppState());
		if ("test".equals(app_url)) {
			testRadio.setChecked(true);
		} else if ("web6".equals(app_url)) {
			simRadio.setChecked(true);
		} else {
			onlineRadio.setChecked(true);
		}
		currentText.setText("当前地址为:" + JZUrlConfig.getHttpUrl());
	}

	/**
	 * Takes the state from FrameWorkEnv rather than from the stored IS_NATIVE_TEST flag; the IP
	 * row is visible only in remote mode.
	 */
	private void refreshRemoteDebugStatus() {
		// 按当前的状态显示native或远程调试
		if (FrameWorkEnv.isRemoteDebugEnable()) {
			remoteRadio.setChecked(true);
			ipRootView.setVisibility(View.VISIBLE);
			mIpAddress.setText(H5Config.APP_H5_TEST);
		} else {
			nativeRadio.setChecked(true);
			ipRootView.setVisibility(View.GONE);
			mIpAddress.setText("");
		}
	}

	public void setOnListener() {
		appGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than testRadio or simRadio selects online. commit writes
				// synchronously, so the new key is on disk before JZAppConfig changes.
				switch (checkedId) {
				case R.id.testRadio:
					// 切换app的网络环境为测试环境
					sharedPreferences.edit().putString(APP_URL, "test").commit();
					JZAppConfig.updateAppState("test");
					currentText.setText("当前地址为:" + JZUrlConfig.getHttpUrl());
					break;
				case R.id.simRadio:
					// 切换app的网络环境为模拟环境
					sharedPreferences.edit().putString(APP_URL, "web6").commit();
					JZAppConfig.updateAppState("web6");
					currentText.setText("当前地址为:" + JZUrlConfig.getHttpUrl());
					break;
				default:
					// 切换app的网络环境为线上
					sharedPreferences.edit().putString(APP_URL, "online").commit();
					JZAppConfig.updateAppState("online");
					currentText.setText("当前地址为:" + JZUrlConfig.getHttpUrl());
					break;
				}
				// Runs after every switch, whichever branch ran: the stored device token is
				// removed and then checked again through AccessTokenUtil.
				DeviceHelper.unInstallDeviceToken(JZApplication.getInstance());
				AccessTokenUtil.checkDeviceToken();
			}
		});

		h5RemoteGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.remoteRadio:
					// Remote mode sets the static H5Config flag, the stored flag and FrameWorkEnv
					// together so the three stay in step.
					H5Config.isH5NativeTest = true;
					ipRootView.setVisibility(View.VISIBLE);
					sharedPreferences.edit().putBoolean(IS_NATIVE_TEST, true).commit();

					FrameWorkEnv.setRemoteDebugEnable(true);
					break;
				default:
					// Any other id turns all three off and hides the IP row.
					H5Config.isH5NativeTest = false;
					FrameWorkEnv.setRemoteDebugEnable(false);
					ipRootView.setVisibility(View.GONE);
					sharedPreferences.edit().putBoolean(IS_NATIVE_TEST, false).commit();
					break;
				}
			}
		});
		mH5IPSettingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mH5Ip.getText().toString().trim())) {
					H5Config.APP_H5_TEST = "http://" + mH5Ip.getText().toString().trim();
					mIpAddress.setText(H5Config.APP_H5_TEST);
					FrameWorkEnv.setRemoteDebugHttp(H5Config.APP_H5_TEST);
					// The values are committed before initUrdDebug reads them back, so it receives
					// the URL just saved and the current remote flag.
					sharedPreferences.edit().putString(APP_H5_TEST, H5Config.APP_H5_TEST).commit();
					// 用新设置的ip地址初始化远程调试
					KCUrdEnv.initUrdDebug(sharedPreferences.getBoolean(IS_NATIVE_TEST, H5Config.isH5NativeTest),
					        sharedPreferences.getString(APP_H5_TEST, H5Config.APP_H5_TEST));
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Only the dialog's buttons close it. Cancel calls the superclass back press, the one path
		// that leaves normally; confirm goes to the launch activity through the framework's
		// activity stack.
		new SimpleDialog.Builder(this).setTitle("提醒").setMessage("退出app后生效,如果取消，已加载页面不生效").setCancelable(false)
		        .setNegativeButtonListener("取消", new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
				        EnvSettingActivity.super.onBackPressed();
			        }
		        }).setPositiveButtonListener("确定", new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
				        FrameWorkEnv.getActivityStack().toLaunchActivity();
			        }
		        }).setType(SimpleDialog.CONFIRM).create().show();
	}
}
