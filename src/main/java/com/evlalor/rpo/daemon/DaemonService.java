/*
 * Android service that cannot be bound, since onBind returns null, and that defines no other
 * behaviour.
 */
package com.evlalor.rpo.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class DaemonService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
