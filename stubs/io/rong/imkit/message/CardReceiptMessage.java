// Stand-in for the RongCloud IM kit as the app customised it (not served by any registry): a chat
// message the receiver is asked to confirm.
package io.rong.imkit.message;

public class CardReceiptMessage {
	private final String msgId;
	private final String content;

	public CardReceiptMessage(String msgId, String content) {
		this.msgId = msgId;
		this.content = content;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getContent() {
		return content;
	}
}
