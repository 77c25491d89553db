// Stand-in for the RongCloud IM SDK's client (not served by any registry): the callback types the
// IM kit answers with.
package io.rong.imlib;

public class RongIMClient {
	public enum ErrorCode {
	}

	public static abstract class CreateDiscussionCallback {
		public abstract void onSuccess(String discussionId);

		public abstract void onError(ErrorCode errorCode);
	}
}
