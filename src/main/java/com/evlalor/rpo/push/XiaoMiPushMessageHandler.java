package com.evlalor.rpo.push;

import android.content.Context;
import android.os.Handler;

/**
 * 小米推送消息在主线程上的处理器，每个进程一个
 */
public class XiaoMiPushMessageHandler extends Handler {

    public XiaoMiPushMessageHandler(Context context) {
        super(context.getMainLooper());
    }
}
