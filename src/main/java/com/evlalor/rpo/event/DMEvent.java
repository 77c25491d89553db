/*
 * Groups event marker classes; OnReceiveUnreadImEvent carries no data, only its type.
 */
package com.evlalor.rpo.event;

public class DMEvent {

	/** MSG 收到未读消息 */
	public static class OnReceiveUnreadImEvent {
	}
}
