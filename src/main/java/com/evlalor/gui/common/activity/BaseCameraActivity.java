/*
 * Hosts a camera preview screen: on create it loads the camera layout, looks up the preview and
 * control views, and wires their click handlers. The capture button asks the CameraView for a
 * picture and blocks repeat presses until the callback arrives. The cancel button behaves like
 * Back, the flash button toggles the light, and the optional switch-camera view flips cameras
 * under a load state. The camera is stopped when the activity is destroyed, and subclasses reach
 * the preview through the protected fields or getCameraView.
 */
package com.evlalor.gui.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlalor.gui.R;
import com.evlalor.gui.widget.camera.CameraView;
import com.evlalor.gui.widget.load.LoadState;

public class BaseCameraActivity extends BaseActivity {
    protected CameraView cameraView;
    protected ImageView okBtn;
    protected Button cancelBtn, flashBtn;
    protected RelativeLayout cameraMaskRoot;
    /**
     * Looked up by id and may be absent from the layout, so it is null-checked before a listener
     * is attached.
     */
    private View changedCamera;
    protected ViewGroup bottomRoot;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, since findViewById only finds views
        // already in the content.
        setContentLayoutId(R.layout.activity_camera);
        cameraView = (CameraView) findViewById(R.id.camera);
        okBtn = (ImageView) findViewById(R.id.okBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        flashBtn = (Button) findViewById(R.id.flashBtn);
        cameraMaskRoot = (RelativeLayout) findViewById(R.id.cameraMaskRoot);
        bottomRoot = (ViewGroup) findViewById(R.id.bottomRoot);
        changedCamera = findViewById(R.id.changedCamera);

        init();
    }


    private void init() {

        // The flash button starts hidden; its toggle listener below still works if it is shown
        // later.
        flashBtn.setVisibility(View.GONE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays disabled until takePic reports back, so a second tap cannot start an
                // overlapping capture; after success it is re-enabled 500 ms later, after failure
                // at once.
                okBtn.setEnabled(false);
                cameraView.takePic(new CameraView.TakePicCallBack() {
                    @Override
                    public void CallBack(boolean success) {
                        if (success) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    okBtn.setEnabled(true);
                                }
                            }, 500);
                        } else {
                            okBtn.setEnabled(true);
                        }
                    }
                });
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        flashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flashBtn.setEnabled(false);

                // The button's text holds the light state: when it equals the first label, the tap
                // turns the light on and shows the second label; any other text turns the light
                // off and restores the first label.
                if (flashBtn.getText().equals("开灯")) {
                    flashBtn.setText("关灯");
                    cameraView.turnOnFlashLight();
                } else {
                    flashBtn.setText("开灯");
                    cameraView.turnOffFlashLight();
                }
                flashBtn.setEnabled(true);
            }
        });


        if (changedCamera != null) {
            changedCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Load state 1000 is posted before the switch and 1001 once the 300 ms delay
                    // ends, while the view stays disabled so further taps cannot queue more
                    // switches.
                    getLoadHandler().updateLoadState(new LoadState(1000));
                    changedCamera.setEnabled(false);
                    cameraView.switchCamera();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changedCamera.setEnabled(true);
                            getLoadHandler().updateLoadState(new LoadState(1001));
                        }
                    }, 300);
                }
            });
        }
    }

    public CameraView getCameraView() {
        return cameraView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because the lookup in onCreate may not have found the view.
        if (cameraView != null) {
            cameraView.stopCamera();
        }
    }
}
