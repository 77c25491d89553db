// Stand-in for the RongCloud IM kit (not served by any registry): holds the kit's own event bus.
package io.rong.imkit;

import io.rong.eventbus.EventBus;

public class RongContext {
	private static final RongContext sInstance = new RongContext();

	private final EventBus mEventBus = new EventBus();

	public static RongContext getInstance() {
		return sInstance;
	}

	public EventBus getEventBus() {
		return mEventBus;
	}
}
