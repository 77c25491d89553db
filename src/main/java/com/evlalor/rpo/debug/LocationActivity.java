/*
 * Debug screen that starts and stops location updates from DMLocationManager and shows each
 * reported address in a scrollable text view. The button label doubles as the running state.
 * onStop stops updates and resets the label, so the screen is idle again when it returns.
 */
package com.evlalor.rpo.debug;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evlalor.framework.map.listener.OnDMLocationListener;
import com.evlalor.framework.map.manager.DMLocationManager;
import com.evlalor.framework.map.model.DMLocationInfo;
import com.evlalor.rpo.R;

public class LocationActivity extends Activity {

	private DMLocationManager mLocationManager;

	private Button startLocation;

	private TextView ModeInfor;// 定位方式

	private TextView LocationResult;// 定位结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		mLocationManager = DMLocationManager.getInstance();

		LocationResult = (TextView) findViewById(R.id.mLocationResult);
		LocationResult.setMovementMethod(ScrollingMovementMethod.getInstance());
		startLocation = (Button) findViewById(R.id.addfence);
		startLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label picks the action: the start label means idle, so a click starts
				// updates and any other label stops them. Failures are ignored and leave the last
				// address on screen.
				if (startLocation.getText().equals("开始定位")) {
					mLocationManager.start(LocationActivity.this, new OnDMLocationListener() {

						@Override
						public void onFailed() {
						}

						@Override
						public void onSuccess(DMLocationInfo locInfo) {
							LocationResult.setText(locInfo.address);
						}
					});
					startLocation.setText("停止定位");
				} else {
					mLocationManager.stop();
					startLocation.setText("开始定位");
				}
			}
		});

	}

	@Override
	protected void onStop() {
		// Stops updates whenever the screen is hidden and resets the label so it matches the
		// stopped manager.
		mLocationManager.stop();
		startLocation.setText("开始定位");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The manager comes from getInstance, so this activity is unregistered from it when
		// destroyed.
		mLocationManager.unRegisterLocationListener(this);
	}

	private void initLocation() {
		mLocationManager.initLocationParams();
	}
}
