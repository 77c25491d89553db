/*
 * Serializable notification record; its int constants name the read state, show type and redirect
 * type, and getJobId pulls the job_id query parameter out of urd.
 */
package com.evlalor.rpo.domain;

import com.cyvarex.kernet.uri.KCURI;

import java.io.Serializable;
import java.net.URISyntaxException;

public class NotificationMsg implements Serializable {

    public static final String NOTIFICATION_MSG = "notification_msg";

    /**
     * Takes NOTIFICATION_UNREAD (0) or NOTIFICATION_READED (1); the int default makes a new
     * message 0.
     */
    public int is_read;
    public int message_type;
    public String content;

    // 服务器下发
    public String id;
    public String image_url;
    public String url;
    public String description;
    public String title;
    public String urd;
    public String push_time;
    public String business_date;

    public static final int NOTIFICATION_UNREAD = 0;
    public static final int NOTIFICATION_READED = 1;
    
    
    
    public static final int NOTICE_SHOW_TYPE_PASS_THROUGH_MSG = 1;// 透传通知的专有消息字段
    
    public static final int NOTICE_SHOW_TYPE_NOTICE_MSG = 2;
    
    public static final int REDIRECT_TYPE_NOTICE_DETAIL = 1;// 跳转到通知详情

    public static final int REDIRECT_TYPE_PERSON_CENTER = 2;// 跳转到个人中心

    public static final int REDIRECT_TYPE_JOB_RECOMMEND = 3;// 跳转到职位推荐
    
    /**
     * Takes NOTICE_SHOW_TYPE_PASS_THROUGH_MSG (1) or NOTICE_SHOW_TYPE_NOTICE_MSG (2); its default
     * of 0 is neither.
     */
    public int notice_show_type;

    /**
     * Defaults to 0, which matches none of the REDIRECT_TYPE constants.
     */
    public int redirect_type;
    
    public String message_id = "";// 服务器下发唯一标志

    /**
     * Falls back to "-" only when KCURI.parse throws URISyntaxException; otherwise whatever
     * getQueryParameter returns for job_id is passed through.
     */
    public String getJobId() {
        String jobid = "-";
        try {
            jobid = KCURI.parse(urd).getQueryParameter("job_id");
        } catch (URISyntaxException e) {
        }
        return jobid;
    }
}
