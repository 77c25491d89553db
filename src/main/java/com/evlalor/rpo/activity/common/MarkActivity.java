/*
 * Camera screen that turns on the user watermark, then, after the base class setup, adds the
 * debug_mask layout on top of its camera mask root.
 */
package com.evlalor.rpo.activity.common;

import android.os.Bundle;
import android.view.View;

import com.evlalor.framework.base.WatermarkCameraActivity;
import com.evlalor.rpo.R;

public class MarkActivity extends WatermarkCameraActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserWatermark(true);
        cameraMaskRoot.addView(View.inflate(this,R.layout.debug_mask,null));
    }

}
