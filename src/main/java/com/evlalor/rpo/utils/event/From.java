/*
 * Holds a source key string, from, and two values to go with it.
 */
package com.evlalor.rpo.utils.event;

public class From {

    public static final String from = "from";

    /**
     * 消息tab
     */
    public static final String FROM_MESSAGE_TAB = "消息tab";

    /**
     * 系统通知
     */
    public static final String FROM_NOTIFACATION = "系统通知";


}
