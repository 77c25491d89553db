// Stand-in for the RongCloud IM kit as the app customised it (not served by any registry): lists
// RongIM's conversations of the kinds named in the Uri, built in code (no layouts). Each discussion
// row posts Event.OnImageLoadEvent and each click posts Event.OnMessageClickEvent on RongContext's bus.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {
	private Uri mUri;
	private ResultCallback mResultCallback;
	private OnMessageClickListener mOnMessageClickListener;
	private ListView mListView;

	public interface ResultCallback {
		void sucess(ListView listView);
	}

	public interface OnMessageClickListener {
		void onMessageClick(ListView parent, int position);
	}

	public void setUri(Uri uri) {
		mUri = uri;
	}

	public void setResultCallback(ResultCallback resultCallback) {
		mResultCallback = resultCallback;
	}

	public void setOnMessageClickListener(OnMessageClickListener onMessageClickListener) {
		mOnMessageClickListener = onMessageClickListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The rows are read from RongIM once, here, and never refreshed, so a discussion created
		// later shows only when the view is built again; RongCloud's fragment updates its list as
		// conversations change.
		final List<UIConversation> conversations = new ArrayList<UIConversation>();
		for (UIConversation conversation : RongIM.getInstance().getConversationList()) {
			if (mUri == null || mUri.getQueryParameter(conversation.getConversationType().getName()) != null) {
				conversations.add(conversation);
			}
		}
		mListView = new ListView(getActivity());
		mListView.setAdapter(new ConversationAdapter(conversations));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnMessageClickListener != null) {
					mOnMessageClickListener.onMessageClick(mListView, position);
				}
				RongContext.getInstance().getEventBus().post(new Event.OnMessageClickEvent());
			}
		});
		return mListView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list is attached to its container by now, so the callback may size it.
		if (mResultCallback != null) {
			mResultCallback.sucess(mListView);
		}
	}

	private class ConversationAdapter extends BaseAdapter {
		private final List<UIConversation> mConversations;

		ConversationAdapter(List<UIConversation> conversations) {
			mConversations = conversations;
		}

		@Override
		public int getCount() {
			return mConversations.size();
		}

		@Override
		public UIConversation getItem(int position) {
			return mConversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UIConversation conversation = getItem(position);
			LinearLayout row = new LinearLayout(parent.getContext());
			int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
			AsyncImageView avatar = new AsyncImageView(parent.getContext());
			row.addView(avatar, new LinearLayout.LayoutParams(size, size));
			TextView title = new TextView(parent.getContext());
			title.setText(conversation.getUnReadMessageCount() > 0
					? conversation.getUIConversationTitle() + " (" + conversation.getUnReadMessageCount() + ")"
					: conversation.getUIConversationTitle());
			row.addView(title);
			if (conversation.getConversationType() == Conversation.ConversationType.DISCUSSION) {
				RongContext.getInstance().getEventBus().post(new Event.OnImageLoadEvent(conversation, avatar));
			}
			return row;
		}
	}
}
