package com.evlalor.framework.log;

/**
 * Declaration order gives ordinals 0, 1, 2, matching the numbers in the comments.
 */
enum NetState {
    NET_NONE, // 0.无网络
    NET_MOBILE, // 1.移动网络
    NET_WIFI;// 2.wifi
}
