/*
 * Shows the launch layout with a version caption, then closes itself after a delay of 500 once it
 * resumes, using an exit animation.
 */
package com.evlalor.rpo.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.R;
import com.evlalor.rpo.utils.DLog;
import com.cyvarex.kercore.task.KCTaskExecutor;

public class FakeLaunchActivity extends Activity {

    private TextView mCopyRight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.d("FakeLaunchActivity", "onCreate");
        setContentView(R.layout.activity_launch);

        mCopyRight = (TextView) findViewById(R.id.mCopyRight);
        mCopyRight.setText("@ 2015-2016 app.example v" + JZAppConfig.getVersionName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new delayed finish is scheduled on every resume. The zero enter animation with
        // push_left_out means only the leaving screen animates.
        KCTaskExecutor.scheduleTask(500, new Runnable() {
            @Override
            public void run() {
                finish();

                overridePendingTransition(0, R.anim.push_left_out);
            }
        });
    }
}
