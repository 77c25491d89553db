/*
 * Shows a user's job notification list, fetched through the message service. A user ID of "0"
 * counts as logged out: the list is hidden and a logged-out panel is shown, and no request is
 * made. The first load, the retry button and pull-to-refresh all call getMessages. That method
 * replaces the adapter with each result and, when there are messages, marks them all read on the
 * server.
 */
package com.evlalor.rpo.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.gui.widget.load.IRetryListener;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.gui.widget.refreshlayout.PullToRefreshLayout;
import com.evlalor.gui.widget.refreshlayout.RefreshLayout;
import com.evlalor.rpo.R;
import com.evlalor.rpo.adapter.NotificationMsgAdapter;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.domain.NotificationMsg;
import com.evlalor.rpo.domain.Page;
import com.evlalor.rpo.domain.ResponseResult;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.service.MessageService;
import com.evlalor.rpo.utils.ServiceFactory;
import com.evlalor.rpo.utils.event.EventManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobMsgListActivity extends NormalActivity {

    private ListView mNotificationMsgList;

    /**
     * Holds the last page received. Each response overwrites it.
     */
    private Page<NotificationMsg> page;

    private PullToRefreshLayout mContentContainer;
    /**
     * Used for both the logged-out state and the empty-result state, where its tip text is
     * changed.
     */
    private LinearLayout mLogoutContainer;

    private NotificationMsgAdapter notificationMsgAdapter;
    private MessageService mMessageService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.activity_notification_msg_list);
        initView();
        addEvent();

        // The service must be set before getMessages runs below, because the request goes through
        // it.
        mMessageService = (MessageService) ServiceFactory.getService(ServiceFactory.MESSAGE_SERVICE);

        // The check relies on "0" meaning no logged-in user, so a guest never triggers a request.
        if(!"0".equals(UCenterDataManger.getInstance().getUserId())){
            getMessages();
        }else{
            mLogoutContainer.setVisibility(View.VISIBLE);
            mContentContainer.setVisibility(View.GONE);
        }

        if (getLoadHandler() != null) {
            getLoadHandler().setRetryListener(new IRetryListener() {
                @Override
                public void onRetry(View v) {
                    getMessages();
                }
            });
        }
    }

    private void addEvent(){
        // The source extra may be absent, in which case a null value goes into the event params.
        String from = getIntent().getStringExtra("from");
        Map<String, String> params = new HashMap<>();
        params.put("来源", from);
        EventManager.event("消息tab展示", "访问职位通知页面", params);
    }



    protected void initView() {
        setTitleText("职位通知");
        mLogoutContainer = (LinearLayout) findViewById(R.id.mLogoutContainer);
        mContentContainer = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mNotificationMsgList = (ListView) findViewById(R.id.mNotificationMsgList);

        // Pull-to-refresh and the retry button run the same request, so both refresh the whole
        // list.
        if(mContentContainer != null){
            mContentContainer.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getMessages();
                }
            });
        }
    }



    /**
     * <pre>
     *     数据请求
     * </pre>
     */
    private void getMessages() {
        // The user ID is read anew on each call, and the same ID is used to mark messages read.
        final String userId = UCenterDataManger.getInstance().getUserId();

        mMessageService.getMessages(userId, new Response.Listener<Page<NotificationMsg>>() {
            @Override
            public void onResponse(Page<NotificationMsg> aResult) {
                // Refreshing stops before the null check, so a null page only ends the spinner and
                // leaves the views as they are.
                mContentContainer.setRefreshing(false);
                page = aResult;
                if (null != page) {
                    if (getLoadHandler() != null) {
                        getLoadHandler().updateLoadState(new LoadState(1001));
                    }
                    // A new adapter is built and set on every response, replacing the whole list
                    // instead of appending to it.
                    notificationMsgAdapter = new NotificationMsgAdapter(JobMsgListActivity.this, page.data);
                    mNotificationMsgList.setAdapter(notificationMsgAdapter);

                    List<NotificationMsg> notificationsMsgs = page.data;
                    // A null or empty list is shown as the panel with its tip set to a no-data
                    // message, and the list container is hidden.
                    if (notificationsMsgs == null || notificationsMsgs.size() == 0) {
                        mLogoutContainer.setVisibility(View.VISIBLE);
                        ((TextView)mLogoutContainer.findViewById(R.id.mLogoutTips)).setText("暂无数据");
                        mContentContainer.setVisibility(View.GONE);
                    } else {
                        // Marking as read is done only after a non-empty page arrives, so messages
                        // are marked read only once they have been fetched for display.
                        mMessageService.setAllMessagesReaded(userId, new Response.Listener<ResponseResult>() {
                            @Override
                            public void onResponse(ResponseResult aResult) {
                                if (aResult.error_type == ResponseResult.SUCCESS) {

                                }
                            }
                        }, null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError aError) {
                mContentContainer.setRefreshing(false);
                if (getLoadHandler() != null) {
                    // A network error sets load state 1002; the retry listener above then calls
                    // getMessages again.
                    getLoadHandler().updateLoadState(new LoadState(1002));
                }
            }
        });
    }
}
