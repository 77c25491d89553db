/*
 * Serializable entry for one message-center category, identified by categoryType against the four
 * category constants and carrying unread and message counts plus message fields such as title,
 * content and push_time.
 */
package com.evlalor.rpo.domain;

import java.io.Serializable;

/**
 * 消息中心类目实体
 */
public class NotificationMsgCategory implements Serializable {

    // 系统类目(透传通知和消息通知)
    public final static int SYSTEM_NOTICE_TYPE = 0;

    // 运营类目
    public final static int OPERATIONS_NOTICE_TYPE = 2;

    // 个人喜好职位信息
    public final static int USER_PREFERENCE_LIST_NOTICE_TYPE = 3;

    // 兼职到点提醒
    public final static int NEAR_PART_TIME_TYPE = 4;


    /**
     * A new object defaults to 0, so it reads as the system category until set; nothing here
     * rejects 1 or other unnamed values.
     */
    public int categoryType;//   类目类型，系统消息0，运营类目2, 个人喜好职位信息3,兼职到点提醒4
    public int iconId;//   图标id
    public int count;//   入口下未读数目
    public int msgCount;//   类目下消息数

    public String categoryName;//   类目名称

    public String user_id;
    public String id;
    public String image_url;
    public String urd;
    public String title;
    public String push_time;
    public String description;
    public String content;
    public int message_type;
    public String business_date;

}
