package com.evlalor.rpo.activity.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.gui.common.fragment.BaseFragment;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.R;
import com.evlalor.rpo.adapter.NotificationMsgCategoryAdapter;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.domain.NotificationMsgCategory;
import com.evlalor.rpo.event.DMEvent;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.service.MessageService;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.settings.IMNotifyDialog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.evlalor.rpo.utils.ToastUtil;
import com.evlalor.rpo.utils.Utils;
import com.evlalor.rpo.utils.event.EventManager;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.message.CardReceiptMessage;
import io.rong.imkit.model.DiscussionInfo;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.MessageStatus;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Message tab: a notification category list on top and the RongIM conversation list below, shown
 * once IM connects while the user is logged in.
 */
public class MessageFragment extends BaseFragment {
	
	private final String MESSAGE_TYPE = "messageType";
	private List<NotificationMsgCategory> defaultNotificationMsgTypes;
	private NotificationMsgCategoryAdapter notificationMsgTypeAdapter;
	private ListView mMessageList;
	private List<NotificationMsgCategory> latestNotificationMsgTypes;
	private UCenterService mUCenterService;
	private MessageService mMessageService;
	private View content;
	ConversationListFragment mConversationListFragment;
	
	@Override
	protected boolean showTitle() {
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Paired with the unregister in onDestroy.
		registerReceiver();
		RongContext.getInstance().getEventBus().register(this);
		if(getParentActivity() != null){
			mMessageList = (ListView) getParentActivity().findViewById(R.id.mMessageList);
			mMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					NotificationMsgCategory notificationMsgCategory= (NotificationMsgCategory) parent.getItemAtPosition(position);
					StringBuilder urd = new StringBuilder();
					boolean needDispatcher = false;
					
					if(!TextUtils.isEmpty(notificationMsgCategory.urd)){
						needDispatcher = true;
						urd.append(String.format("%s?%s=%s",notificationMsgCategory.urd,MESSAGE_TYPE,notificationMsgCategory.message_type ));
					}else if(notificationMsgCategory.message_type == NotificationMsgCategory.SYSTEM_NOTICE_TYPE){
						needDispatcher = true;
						urd.append(String.format("%s?%s=%s","doumirpo://JobMsgList",MESSAGE_TYPE,notificationMsgCategory.message_type ));
					}else if(notificationMsgCategory.message_type == NotificationMsgCategory.OPERATIONS_NOTICE_TYPE){
						needDispatcher = true;
						urd.append(String.format("%s?%s=%s","doumirpo://OperationsMsgList",MESSAGE_TYPE,notificationMsgCategory.message_type ));
					}else if(notificationMsgCategory.message_type == NotificationMsgCategory.NEAR_PART_TIME_TYPE){
						needDispatcher = true;
						urd.append(String.format("%s?%s=%s","doumirpo://nearby-list",MESSAGE_TYPE,notificationMsgCategory.message_type ));
					}	
						
					// Appended even when no route matched; isReaded is 1 whenever the category has
					// unread items.
					urd.append("&from=no_push").append("&isReaded="+ (notificationMsgCategory.count>0?1:0));
					
					if(needDispatcher){
						KCUriDispatcher.dispatcher(urd.toString(),getParentActivity());
					}
					
					// Click tracking runs whether or not a route was dispatched.
					MessageFragment.this.addEvent(notificationMsgCategory.message_type);
				}
				
			});
		}
		
		if(getTitleBar() != null){
			getTitleBar().setTitle(getString(R.string.titlebar_message_title));
			getTitleBar().setBackImageHide(true);
			getTitleBar().setRightTextButtonText("设置");
			getTitleBar().setRightTextButtonOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final String status;
					final String toast;
					
					// status and toast describe the target state: an IM status of 0 means the
					// dialog offers to turn notifications on.
					if(UCenterDataManger.getInstance().getIMStatus() == 0){
						status = "1";
						toast = "消息通知已开启";
					}else {
						status = "0";
						toast = "消息通知已关闭";
					}
					
					final IMNotifyDialog dialog = new IMNotifyDialog(getParentActivity(), status);
					
					dialog.getOpenView().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The setting is saved only when the open view is tapped; cancel
							// leaves it unchanged.
							UCenterDataManger.getInstance().setIMStatus(Integer.valueOf(status));
							ToastUtil.showToast(getParentActivity(), toast );
							
							//统计-关闭或开启
							if("0".equals(status)){
								addEventSettingClose();
							} else {
								addEventSettingOpen();
							}
							
							if(dialog != null && dialog.isShowing()){
								dialog.dismiss();
							}
						}
					});
					
					dialog.getCancelView().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//统计-取消设置
							addEventSettingCancel();
							
							dialog.dismiss();
						}
					});
					
					dialog.show();
					
					//统计-设置
					addEventSetting();
				}
			});
			
			// A user id of "0" hides the settings button. The receiver repeats this check when the
			// user status changes.
			if(!"0".equals(UCenterDataManger.getInstance().getUserId())){
				getTitleBar().setRightTextButtonVisible(true);
			}else{
				getTitleBar().setRightTextButtonVisible(false);
			}
		}
		
		initDefaultNotificationMsgType();
		getUnreadMessages();
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Services are fetched here so they are set before onActivityCreated calls
		// getUnreadMessages.
		mMessageService = (MessageService)ServiceFactory.getService(ServiceFactory.MESSAGE_SERVICE);
		mUCenterService = (UCenterService)ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
		// Inflated here but attached in onViewCreated; the base class view is what gets returned.
		content = inflater.inflate(R.layout.fragment_tab3, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Relies on content having been inflated in onCreateView.
		setContentLayoutView(content);
	}
	
	public void showConversationListFragment(){
		// Does nothing unless logged in. Each call creates and adds a new child fragment.
		if (mUCenterService != null && mUCenterService.isLogin()) {
			mConversationListFragment = new ConversationListFragment();
			
			// Private, discussion and system conversations are listed one by one; group
			// conversations are aggregated.
			Uri uri = Uri.parse("rong://"+ getActivity().getApplicationInfo().packageName).buildUpon()
					.appendPath("conversationlist")
					.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
					.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
					.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组非聚合显示
					.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
					.build();

			mConversationListFragment.setUri(uri);
			
			//会话列表加载成功回调
			mConversationListFragment.setResultCallback(new ConversationListFragment.ResultCallback() {
				@Override
				public void sucess(ListView listview) {
					// 设置ListView的高度
					Utils.setListViewHeight(listview);
				}
			});
			
			mConversationListFragment.setOnMessageClickListener(new ConversationListFragment.OnMessageClickListener() {
				
				@Override
				public void onMessageClick(ListView parent, int position) {
					UIConversation uiconversation = (UIConversation) parent.getAdapter().getItem(position);
					// Subtracts this conversation's unread count from the stored IM total, then
					// broadcasts so the red dot is recounted.
					UCenterDataManger.getInstance().reduceImNotReadCount(uiconversation.getUnReadMessageCount());
					getParentActivity().sendBroadcast(new Intent("com.evlalor.action.unread.UPDATE_RED_DOT_COUNT"));
				}
			});

			RongIM.getInstance().getConversationList();
			getChildFragmentManager()
			.beginTransaction()
			.add(R.id.mConversationListContainer,mConversationListFragment).commitAllowingStateLoss();
			
			if(RongContext.getInstance() != null){
				// Posted after the list is added so unread listeners refresh.
				RongContext.getInstance().getEventBus().post(new DMEvent.OnReceiveUnreadImEvent());
			}
		}
	}
	
	public void removeConversationListFragment(){
		if(mConversationListFragment != null){
			// The reference is kept after removal.
			getChildFragmentManager()
			.beginTransaction()
			.remove(mConversationListFragment).commitAllowingStateLoss();
		}
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void getUnreadMessages(){
		String user_id = UCenterDataManger.getInstance().getUserId();
		String deviceToken = DeviceHelper.getDeviceToken(JZAppConfig.getAppContext());

		/** 从本地读取最新的消息通知类型 */

		if(latestNotificationMsgTypes==null){
			// Reads the saved categories from local storage only once, while the field is still
			// null.
			latestNotificationMsgTypes=(List<NotificationMsgCategory>)Utils.deserializeObject("msgCategories");
		}

		mMessageService.getUnReadMessages(user_id, deviceToken, new Response.Listener<List<NotificationMsgCategory>>() {
			@Override
			public void onResponse(List<NotificationMsgCategory> notificationMsgTypes) {
				// Null or empty results leave the list as it is. Network errors are ignored.
				if(notificationMsgTypes!=null&&!notificationMsgTypes.isEmpty())
				{
					updateUnRead(notificationMsgTypes);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(NetError error) {
			}
		});

	}
	
	public void updateUnRead(List<NotificationMsgCategory> unreadMessageResult){
		notificationMsgTypeAdapter =new NotificationMsgCategoryAdapter(getParentActivity(),unreadMessageResult);
		mMessageList.setAdapter(notificationMsgTypeAdapter);
		notificationMsgTypeAdapter.notifyDataSetChanged();
		// 设置ListView的高度
		if(mMessageList.getCount()>0){
			Utils.setListViewHeight(mMessageList);
		}
	}
	
	/**
	 * Copies counts by matching message_type. Categories missing from the argument keep their
	 * count. If a type appears twice, the last entry wins. A null argument or an empty adapter
	 * changes nothing.
	 */
	public void updateRedDotCount(List<NotificationMsgCategory> notificationMsgTypeList){
		if(notificationMsgTypeAdapter != null){
			List<NotificationMsgCategory> list = notificationMsgTypeAdapter.getDatas();
			if(notificationMsgTypeList != null && list != null && list.size() > 0){
				for(NotificationMsgCategory type : list){
					for(NotificationMsgCategory type2 : notificationMsgTypeList){
						if(type.message_type == type2.message_type){
							type.count = type2.count;
						}
					}
				}
				notificationMsgTypeAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		RongContext.getInstance().getEventBus().unregister(this);
		// Skipped when there is no parent activity, even though the register call does not check
		// for one.
		if(getParentActivity() != null){
			getParentActivity().unregisterReceiver(mUserStatusReceiver);
		}
	}
	
	private void registerReceiver(){
		IntentFilter updateUnreadMessageFilter = new IntentFilter("com.evlalor.rpo_action.USER_STATUS");
		getParentActivity().registerReceiver(mUserStatusReceiver,updateUnreadMessageFilter);
	}
	
	private BroadcastReceiver mUserStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                // A missing extra reads as 0. Only status 2 removes the conversation list.
                int status = intent.getIntExtra("userStatus", 0);
                if(status == 2){
                	removeConversationListFragment();
                }
                
                if(!"0".equals(UCenterDataManger.getInstance().getUserId())){
    				getTitleBar().setRightTextButtonVisible(true);;
    			}else{
    				getTitleBar().setRightTextButtonVisible(false);
    			}
        }
    };
    
    private void initDefaultNotificationMsgType(){
    	// Only the operations category (type 2) is listed by default.
    	defaultNotificationMsgTypes = new ArrayList<NotificationMsgCategory>();
    	
    	NotificationMsgCategory operationsNoticeType = new NotificationMsgCategory();
    	operationsNoticeType.message_type = NotificationMsgCategory.OPERATIONS_NOTICE_TYPE;
    	operationsNoticeType.iconId = R.drawable.operations_notice_icon;
    	operationsNoticeType.title = "章鱼小妹";
    	// The stored unread count is keyed by the type as a string, e.g. "2".
    	operationsNoticeType.count = UCenterDataManger.getInstance().getNotReadCount("" + operationsNoticeType.message_type);
    	operationsNoticeType.description = "暂无更多消息";
    	operationsNoticeType.urd = "doumirpo://OperationsMsgList";
    	defaultNotificationMsgTypes.add(operationsNoticeType);
    }
    
    public void onEventMainThread(Event.ConnectEvent event){
    	// Only a successful connection shows the list.
    	if(event.getConnectStatus()){
    		showConversationListFragment();
    	}
    }
    
    /**
	 * 群组头像加载事件
     */
    public void onEventMainThread(Event.OnImageLoadEvent onImageLoadEvent) {
        // The conversation's target id is used as the discussion id.
        final String discussionId = onImageLoadEvent.getUIConversation().getConversationTargetId();
        final AsyncImageView asyncImageView = onImageLoadEvent.getAvator();
        mUCenterService.getDiscussionInfo(discussionId, new Response.Listener<DiscussionInfo>() {

            @Override
            public void onResponse(DiscussionInfo discussionInfo) {
            	// A null result, an empty portrait or an error all fall back to the default
            	// discussion portrait.
            	if(discussionInfo != null && !TextUtils.isEmpty(discussionInfo.portrait_uri)){
            		asyncImageView.setAvatar(discussionInfo.portrait_uri,R.drawable.rc_default_discussion_portrait);
            	}else {
                    asyncImageView.setAvatar(null,R.drawable.rc_default_discussion_portrait);
            	}
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(NetError error) {
               asyncImageView.setAvatar(null,R.drawable.rc_default_discussion_portrait);
            }
        });
    }
    
    /**
	 * 会话界面的cardreceiptMsg 状态显示回调
     */
    public void onEventMainThread(final Event.OnConversationCardReceiptMessageEvent onConversationCardReceiptMessageEvent) {
        final CardReceiptMessage cardReceiptMessage = onConversationCardReceiptMessageEvent.getCardReceiptMessage();
        final TextView cardReceiptMessageView = onConversationCardReceiptMessageEvent.getCardReceiptMessageView();
        String userId = UCenterDataManger.getInstance().getUserId();
        mUCenterService.getCardReceiptMsg(cardReceiptMessage.getMsgId(), userId, new Response.Listener<MessageStatus>() {

            @Override
            public void onResponse(MessageStatus messageStatus) {
            	if(messageStatus != null){
                	// 1 means confirmed and 2 means expired; both disable the view. Any other
                	// value shows it as pending. A null result or an error leaves the view
                	// unchanged.
                	if(messageStatus.msg_status == 1){
                		cardReceiptMessageView.setText("[已确认]"+cardReceiptMessage.getContent());
                		cardReceiptMessageView.setEnabled(false);
                	}else if(messageStatus.msg_status == 2){
                		cardReceiptMessageView.setText("[已过期]"+cardReceiptMessage.getContent());
                		cardReceiptMessageView.setEnabled(false);
                	}else {
                		cardReceiptMessageView.setText("[待确认]"+cardReceiptMessage.getContent());
                	}
            	}
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(NetError error) {
            }
        });
    }
    
    
    /**
	 * 埋点
	 * @param messageItemType 消息item类型
     */

    private void addEvent(int messageItemType){
        HashMap<String,String> map = new HashMap<String,String>();
        UCenterService mService = (UCenterService)ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        // The login state is sent as the value of each click event.
        String status ="";
        if(mService.isLogin()){
        	status = "登录";
        }else{
        	status = "未登录";
        }
        // Types without a case here, such as 1, record no event. Type 3 has tracking but no
        // built-in route in the click handler.
        switch(messageItemType){
            case 0 ://系统消息
                map.put("点击系统消息",status);
                EventManager.event("消息页面_系统消息","点击系统消息",map);
                LogHelper.addEV(DMLogBuilder.event("xtxx"));
                break;
            case 2 ://运营消息
                map.put("点击运营消息",status);
                EventManager.event("消息页面_运营消息","点击运营消息",map);
                LogHelper.addEV(DMLogBuilder.event("zyxm"));
                break;
            case 3 ://职位偏好
                map.put("点击职位偏好",status);
                EventManager.event("消息页面_职位偏好","点击职位偏好消息",map);
                LogHelper.addEV(DMLogBuilder.event("phxx"));
                break;
            case 4 ://附近兼职
                map.put("点击附近兼职",status);
                EventManager.event("消息页面_附近兼职","点击附近兼职消息",map);
                LogHelper.addEV(DMLogBuilder.event("fjjz"));
                break;
        }

    }
    
    /**
	 * 埋点-IM消息点击
     */
    public void onEventMainThread(Event.OnMessageClickEvent event){
    	LogHelper.addEV(DMLogBuilder.event("IM"));
    }
    
    /**
	 * 埋点-【设置】消息设置
     */
    public void addEventSetting(){
    	LogHelper.addEV(DMLogBuilder.event("sz"));
    }
    
    /**
	 * 埋点-【设置】关闭消息推送
     */
    public void addEventSettingClose(){
    	LogHelper.addEV(DMLogBuilder.event("close_push"));
    }
    
    /**
	 * 埋点-【设置】开启消息推送
     */
    public void addEventSettingOpen(){
    	LogHelper.addEV(DMLogBuilder.event("open_push"));
    }
    
    /**
	 * 埋点-【设置】取消
     */
    public void addEventSettingCancel(){
    	LogHelper.addEV(DMLogBuilder.event("cancel"));
    }
}
