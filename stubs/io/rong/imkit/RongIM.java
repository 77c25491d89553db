// Stand-in for the RongCloud IM kit (not served by any registry): keeps this process's conversations
// in memory. A discussion chat gets a new id and a conversation; the kit's chat screen is not part of
// the stand-in.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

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
