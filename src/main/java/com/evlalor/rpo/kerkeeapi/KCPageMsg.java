/*
 * Handles the H5 messages page (msgPage), whose one call marks all messages of a given type as
 * read through the shared MessageService. On success it clears the matching local unread count and
 * broadcasts the red-dot count update action from the web view's context.
 */
package com.evlalor.rpo.kerkeeapi;

import android.content.Context;
import android.content.Intent;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.kerkeeapi.KCPage;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.domain.ResponseResult;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.service.MessageService;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.webview.KCWebView;

/**
 * @ClassName: KCPageMsg
 * @Description: h5与我的消息页面交互接口
 */
public class KCPageMsg extends KCPage
{
	private static final String TAG = "KCPageMsg";

	public KCPageMsg()
	{
	}

	@Override
	public String getJSObjectName()
	{
		return "msgPage";
	}

	@Override
	public void getOptions(final KCWebView aWebView, KCArgList aArgList)
	{
	}

	/**
	 * Looked up once from ServiceFactory when the class is initialised, then shared by all calls.
	 */
	public static final MessageService mMessageService = (MessageService) ServiceFactory.getService(ServiceFactory.MESSAGE_SERVICE);

	// 设置消息已读状态
	public static void setMsgReaded(final KCWebView aWebView, KCArgList aArgList)
	{
		// The user id and device token are sent with the message type. messageType is final so the
		// response listener can capture it.
		String userId = UCenterDataManger.getInstance().getUserId();
		String deviceToken = DeviceHelper.getDeviceToken(JZApplication.getInstance());
		final int messageType = aArgList.getInt("messageType");
		mMessageService.setAllMessagesReaded(userId, messageType, deviceToken,
			new Response.Listener<ResponseResult>() {
				@Override
				public void onResponse(ResponseResult response)
				{
					// The unread count is keyed by the type as a string, so type 2 clears key "2".
					// The error listener does nothing, so a failed request leaves the local count
					// and badge unchanged.
					UCenterDataManger.getInstance().clearNotReadCount(messageType + "");
					Context context = aWebView.getContext();
					Intent intent = new Intent("com.evlalor.action.unread.UPDATE_RED_DOT_COUNT");
					context.sendBroadcast(intent);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(NetError error)
				{
				}
			});
	}
}
