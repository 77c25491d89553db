package com.evlalor.framework.widget;

import android.app.Activity;

/**
 * 弹窗相册 生成工厂
 */
public interface ImageChooserFactory {
    /**
     * 传入Activity返回一个ImageChooser
     * @param activity
     */
    ImageChooserInterface buildImageChooser(Activity activity);
}
