/*
 * Starts an activity by class with a plain explicit Intent that carries no extras or flags.
 */
package com.evlalor.rpo.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

    public static void startActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }
}
