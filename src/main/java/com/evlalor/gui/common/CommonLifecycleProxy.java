/*
 * Callbacks that AbstractActivity forwards for every activity, each after the matching framework
 * step; onFinish comes from finish().
 */
package com.evlalor.gui.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * 全局页面生命周期代理接口
 */
public interface CommonLifecycleProxy {
    void onCreate(Activity activity, Bundle savedInstanceState);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onFinish(Activity activity);
    void onDestroy(Activity activity);
}
