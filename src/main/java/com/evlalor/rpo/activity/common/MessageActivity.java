/*
 * Shows an H5 page in the framework's native container and replaces the title bar back button's
 * handler, so each tap logs a "back" event before normal back handling.
 */
package com.evlalor.rpo.activity.common;

import android.os.Bundle;
import android.view.View;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;

public class MessageActivity extends NativeH5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleBar().setBackImageButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                LogHelper.addEV(DMLogBuilder.event("back"));
                onBackPressed();
            }
        });

    }
}
