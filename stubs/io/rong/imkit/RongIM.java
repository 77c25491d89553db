// Stand-in for the RongCloud IM kit (not served by any registry): keeps this process's conversations
// in memory. A discussion chat gets a new id and a conversation; connect accepts any non-empty token
// (the RongCloud server that would check it is not part of the stand-in), nor is the kit's chat screen.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongIM {
	private static final RongIM sInstance = new RongIM();

	private final List<UIConversation> mConversations = new ArrayList<UIConversation>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static RongIM getInstance() {
		return sInstance;
	}

	/** Posts Event.ConnectEvent on RongContext's bus: true for a token it accepts, false for one it refuses. */
	public void connect(String token) {
		RongContext.getInstance().getEventBus().post(new Event.ConnectEvent(!TextUtils.isEmpty(token)));
	}

	public synchronized List<UIConversation> getConversationList() {
		return new ArrayList<UIConversation>(mConversations);
	}

	public void createDiscussionChat(Context context, List<String> userIds, String title, final RongIMClient.CreateDiscussionCallback callback) {
		final String discussionId = UUID.randomUUID().toString();
		synchronized (this) {
			mConversations.add(0, new UIConversation(Conversation.ConversationType.DISCUSSION, discussionId, title));
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(discussionId);
			}
		});
	}
}
