// Stand-in for the RongCloud IM kit as the app customised it (not served by any registry): the state
// of a card receipt message, as the app's server gives it and imkit.db keeps it.
package io.rong.imkit.model;

public class MessageStatus {
	public int msg_id;
	public int msg_status;
}
