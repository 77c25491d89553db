/*
 * Callback contract for a ZXing barcode-decoding flow: the implementer receives each decoded
 * Result with a Bundle of extra data, and exposes the Handler, CameraManager and on-screen crop
 * rectangle for that flow.
 */
package com.evlalor.gui.common.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import com.evlalor.gui.widget.zxing.camera.CameraManager;
import com.google.zxing.Result;

public interface HandleDecode {

    /**
     * 接收到消息的回调方法
     *
     * @param result
     * @param bundle
     */
    public void handleDecode(Result result, Bundle bundle);

    /**
     * 获取Handler
     *
     * @return
     */
    public Handler getHandler();

    /**
     * 获取CameraManager
     *
     * @return
     */
    public CameraManager getCameraManager();

    /**
     * 获取屏幕内选定区域的矩形
     *
     * @return
     */
    public Rect getCropRect();
}
