/*
 * Notification type screen that only sets its content layout after the base activity's own
 * onCreate.
 */
package com.evlalor.rpo.activity.common;

import android.os.Bundle;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.rpo.R;

public class NotificationMsgTypeActivity  extends NormalActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.activity_notification_type);
    }
}
