package com.evlalor.rpo.service;

import com.evlalor.rpo.domain.NotificationMsg;
import com.evlalor.rpo.domain.NotificationMsgCategory;
import com.evlalor.rpo.domain.Page;
import com.evlalor.rpo.domain.ResponseResult;
import com.evlalor.rpo.http.Response;

import java.util.List;

/**
 * 消息服务
 */
public interface MessageService extends BaseService{

    void getUnReadMessages(String aUserId, String aDeviceToken, Response.Listener<List<NotificationMsgCategory>> aResultListener, Response.ErrorListener errorListener);

    void getMessages(String aUserId, Response.Listener<Page<NotificationMsg>> aResultListener, Response.ErrorListener errorListener);

    void setMessagesReaded(String aUserId, List<String> aMsgIds, Response.Listener<ResponseResult> aResultListener, Response.ErrorListener errorListener);

    void setAllMessagesReaded(String aUserId, int aMessageType, String deviceToken, Response.Listener<ResponseResult> aResultListener, Response.ErrorListener errorListener);

    @Deprecated
    void setAllMessagesReaded(String aUserId, Response.Listener<ResponseResult> aResultListener, Response.ErrorListener errorListener);
}
