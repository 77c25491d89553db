/*
 * Moves ResponseListener callbacks onto the main thread. onHttpProgress and onHttpComplete wrap
 * their arguments in a fresh MessageObj and post it. The final handleMessage unpacks that object
 * and calls onProgress or onComplete, which do nothing unless a subclass overrides them. Because
 * the constructor binds to the main looper, the handler can be created on any thread, and the
 * listener methods may be called from any thread. Messages run in the order they were sent.
 */
package com.evlalor.rpo.http.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ResponseHandler extends Handler implements ResponseListener {

    private static final int MSG_HTTP_PROGRESS = 1;
    private static final int MSG_HTTP_COMPLETE = 2;

    public ResponseHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HTTP_PROGRESS:
                MessageObj progress = (MessageObj) msg.obj;
                onProgress(progress.mIsUpload, progress.mTotalByte, progress.mCurrentByte);
                break;
            case MSG_HTTP_COMPLETE:
                MessageObj complete = (MessageObj) msg.obj;
                onComplete(complete.mRequest, complete.mResponse);
                break;
        }
    }

    @Override
    public void onHttpProgress(boolean isUpload, long totalByte, long currentByte) {
        MessageObj obj = new MessageObj();
        obj.mIsUpload = isUpload;
        obj.mTotalByte = totalByte;
        obj.mCurrentByte = currentByte;
        Message msg = this.obtainMessage(MSG_HTTP_PROGRESS, obj);
        this.sendMessage(msg);
    }

    @Override
    public void onHttpComplete(Request request, Response response) {
        MessageObj obj = new MessageObj();
        obj.mRequest = request;
        obj.mResponse = response;
        Message msg = this.obtainMessage(MSG_HTTP_COMPLETE, obj);
        this.sendMessage(msg);
    }

    public void onProgress(boolean isUpload, long totalByte, long currentByte) {
    }

    public void onComplete(Request request, Response response) {
    }

    /**
     * A new instance is made per message, since queued messages would otherwise share and
     * overwrite values.
     */
    private static class MessageObj {
        private boolean mIsUpload;
        private long mTotalByte;
        private long mCurrentByte;
        private Request mRequest;
        private Response mResponse;
    }

}
