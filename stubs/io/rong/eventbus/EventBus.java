// Stand-in for the RongCloud IM SDK's event bus (not served by any registry): hands every call on to
// de.greenrobot.event.EventBus, whose onEvent*/onEventMainThread conventions the subscribers follow.
// The default bus is greenrobot's default one; each new EventBus has its own greenrobot bus.
package io.rong.eventbus;

public class EventBus {
	private static final EventBus sDefault = new EventBus(de.greenrobot.event.EventBus.getDefault());

	private final de.greenrobot.event.EventBus mBus;

	public EventBus() {
		this(new de.greenrobot.event.EventBus());
	}

	private EventBus(de.greenrobot.event.EventBus bus) {
		mBus = bus;
	}

	public static EventBus getDefault() {
		return sDefault;
	}

	public void register(Object subscriber) {
		mBus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		mBus.unregister(subscriber);
	}

	public void post(Object event) {
		mBus.post(event);
	}
}
