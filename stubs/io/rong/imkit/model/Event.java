// Stand-in for the RongCloud IM kit (not served by any registry): events the kit posts on
// RongContext's event bus.
package io.rong.imkit.model;

import android.widget.TextView;

import io.rong.imkit.message.CardReceiptMessage;
import io.rong.imkit.widget.AsyncImageView;

public class Event {

	public static class ConnectEvent {
		private final boolean connectStatus;

		public ConnectEvent(boolean connectStatus) {
			this.connectStatus = connectStatus;
		}

		public boolean getConnectStatus() {
			return connectStatus;
		}
	}

	/** Posted when a discussion row shows, so the app can load the discussion's portrait. */
	public static class OnImageLoadEvent {
		private final UIConversation uiConversation;
		private final AsyncImageView avator;

		public OnImageLoadEvent(UIConversation uiConversation, AsyncImageView avator) {
			this.uiConversation = uiConversation;
			this.avator = avator;
		}

		public UIConversation getUIConversation() {
			return uiConversation;
		}

		public AsyncImageView getAvator() {
			return avator;
		}
	}

	public static class OnConversationCardReceiptMessageEvent {
		private final CardReceiptMessage cardReceiptMessage;
		private final TextView cardReceiptMessageView;

		public OnConversationCardReceiptMessageEvent(CardReceiptMessage cardReceiptMessage, TextView cardReceiptMessageView) {
			this.cardReceiptMessage = cardReceiptMessage;
			this.cardReceiptMessageView = cardReceiptMessageView;
		}

		public CardReceiptMessage getCardReceiptMessage() {
			return cardReceiptMessage;
		}

		public TextView getCardReceiptMessageView() {
			return cardReceiptMessageView;
		}
	}

	/** Posted when a conversation row is clicked. */
	public static class OnMessageClickEvent {
	}
}
