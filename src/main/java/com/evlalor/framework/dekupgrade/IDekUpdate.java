/*
 * Callbacks a receiver of data-update broadcasts invokes, one per broadcast.
 */
package com.evlalor.framework.dekupgrade;

import android.content.Intent;

/**
 * 监听Dek数据文件更新
 */
public interface IDekUpdate {

    void updateDgInfo(Intent intent);
    /**
     * Dek数据更新
     */
    void onDekUpdate();

}
