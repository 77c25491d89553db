/*
 * Turns one HTTP exchange into bytes for traffic accounting. Callers report the request line and
 * headers, the request body, the response status and headers, and the response body, in that
 * order. Each step appends bytes to a private buffer and ORs a bit into a data-type mask: 1 for
 * request headers, 2 for request body, 4 for response headers and 8 for response body. When the
 * buffer reaches 10 KB, when the response arrives, or at completion, flush hands the buffer and
 * mask to TrafficStats as a Traffic item and resets both. mState throws IllegalStateException when
 * a step comes before the one it needs.
 */
package com.evlalor.rpo.trafficstat;

import android.text.TextUtils;

import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class TrafficTracker {
	public static final String TAG = TrafficTracker.class.getSimpleName();
	/**
	 * The threshold is 10 * 1024 = 10240 bytes. It is checked only after each append, so a flushed
	 * chunk can exceed it: a 9000-byte buffer plus a 4000-byte body flushes 13000 bytes.
	 */
	private static final int BUFFER_SIZE = 10 * 1024;
	/**
	 * The states are compared with <, so their values must keep rising in the order the exchange
	 * happens.
	 */
	private static final int STATE_REQUEST_SENDED = 1;
	private static final int STATE_REQUEST_BODY_SENDED = 2;
	private static final int STATE_RESPONSE_RECEIVED = 3;
	private static final int STATE_RESPONSE_BODY_RECEIVED = 4;
	public String url;
	public List<NameValuePair> requestHeaders;
	public List<NameValuePair> responseHeaders;
	public String method;
	public int statusCode;
	public String statusMessage;
	private byte[] mBuffer;
	/**
	 * Holds the bits for whatever kinds of data the buffer has received since the last flush;
	 * flush sets it back to 0.
	 */
	private int mDataType;
	public long trackNO;
	/**
	 * A counter shared by every tracker, seeded with the class-load time in milliseconds. Each
	 * constructor takes the current value and then increments it while holding the class lock, so
	 * tracker numbers do not repeat within the process.
	 */
	private static long autoNO = System.currentTimeMillis();
	private int mState;
	public int networkType;

	public TrafficTracker() {
		mBuffer = new byte[0];
		// The network type is captured once, when the tracker is constructed, and is not updated
		// later in the exchange.
		networkType = TrafficStats.getCurrentNetworkType();
		synchronized (TrafficTracker.class) {
			trackNO = autoNO;
			autoNO++;
		}
	}

	/**
	 * <p>
	 * Requirement Description:write request headers data to cache
	 * </p>
	 * @param url
	 * @param headers
	 * @param method
	 */
	public void onSendRequest(String url, List<NameValuePair> headers,
			String method) {
		this.url = url;
		this.requestHeaders = headers;
		this.method = method;
		mDataType = mDataType | 1;
		byte[] headerData = getRequestHeaderData();
		// Returns true only when the buffer has reached BUFFER_SIZE. Smaller headers stay buffered
		// and are merged with later data.
		if (bufferData(headerData)) {
			flush();
		}
		mState = STATE_REQUEST_SENDED;
	}

	/**
	 * <p>
	 * Requirement Description:write request body to cache
	 * </p>
	 * @param data
	 */
	public void onSendData(byte[] data) {
		// Only onSendRequest sets the state to at least 1. Sending a body before it throws.
		if (mState < STATE_REQUEST_SENDED) {
			throw new IllegalStateException(
					"you must call onSendRequest() first!");
		}
		mDataType = mDataType | 2;
		if (bufferData(data)) {
			flush();
		}
		mState = STATE_REQUEST_BODY_SENDED;
	}

	/**
	 * <p>
	 * Requirement Description:write response headers data to cache
	 * </p>
	 * @param statusCode
	 * @param statusMessage
	 * @param headers
	 */
	public void onReceiveResponse(int statusCode, String statusMessage,
			List<NameValuePair> headers) {
		if (mState < STATE_REQUEST_SENDED) {
			throw new IllegalStateException(
					"you must call onSendRequest() first!");
		}
		// Flushes before the response headers are buffered, so request-side bytes and their mask
		// bits are queued as a Traffic separate from response-side bytes. This runs even when the
		// buffer is empty, which queues a Traffic with zero-length data.
		flush();
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
		this.responseHeaders = headers;
		mDataType = mDataType | 4;
		byte[] headerData = getResponseHeaderData();
		if (bufferData(headerData)) {
			this.flush();
		}
		mState = STATE_RESPONSE_RECEIVED;
	}

	/**
	 * <p>
	 * Requirement Description:write response body data to cache
	 * </p>
	 * @param data
	 */
	public void onReceiveData(byte[] data) {
		// Response body data needs onReceiveResponse first, which sets the state to 3.
		if (mState < STATE_RESPONSE_RECEIVED) {
			throw new IllegalStateException(
					"you must call onReceiveResponse() first!");
		}
		mDataType = mDataType | 8;
		if (bufferData(data)) {
			flush();
		}
		mState = STATE_RESPONSE_BODY_RECEIVED;
	}

	/**
	 * <p>
	 * Requirement Description:flush the remaining cached data at the end of request
	 * </p>
	 */
	public void onComplete() {
		// Flushes only when bytes remain, so a tracker whose last step already flushed queues
		// nothing more.
		if (mBuffer.length > 0) {
			flush();
		}
	}

	/**
	 * <p>
	 * Requirement Description:send data to the manager queue
	 * </p>
	 */
	public void flush() {
		Traffic traffic = new Traffic();
		traffic.data = mBuffer;
		traffic.dataType = mDataType;
		// The Traffic keeps a reference to this tracker, so the consumer can read its url,
		// headers, status, trackNO and networkType.
		traffic.tracker = this;
		TrafficStats.getInstance().addTraffic(traffic);
		// Assigns a new empty array instead of clearing the old one, because the old array now
		// belongs to the queued Traffic.
		mBuffer = new byte[0];
		mDataType = 0;
	}

	/**
	 * <p>
	 * Requirement Description:write data to cache
	 * </p>
	 * @param data
	 * @return
	 */
	private boolean bufferData(byte[] data) {
		// Grows the buffer by copying the old bytes and then the new ones into an array of their
		// combined length. Passing null data throws NullPointerException at data.length.
		byte[] tmp = new byte[mBuffer.length + data.length];
		System.arraycopy(mBuffer, 0, tmp, 0, mBuffer.length);
		System.arraycopy(data, 0, tmp, mBuffer.length, data.length);
		mBuffer = tmp;
		return mBuffer.length >= BUFFER_SIZE;
	}

	/**
	 * <p>
	 * Requirement Description:format request to byte array
	 * </p>
	 * @return
	 */
	private byte[] getRequestHeaderData() {
		try {
			int hostIdx = url.indexOf("//");
			int pathIdx = url.indexOf("/", hostIdx + 2);
			String host = url.substring(hostIdx + 2, pathIdx == -1 ? url
					.length() : pathIdx);
			String path = pathIdx == -1 ? "/" : url.substring(pathIdx);
			StringBuilder sb = new StringBuilder();
			// The request line always says HTTP/1.1, whatever protocol the connection actually
			// used.
			sb.append(method).append(" ").append(path).append(" ")
					.append("HTTP/1.1").append("\r\n");
			if (requestHeaders != null) {
				for (NameValuePair nv : requestHeaders) {
					sb.append(nv.name).append(": ").append(nv.value)
							.append("\r\n");
				}
			}
			// User-Agent, Connection and Host are always appended after the caller's headers. If
			// the caller's list already contains them, they appear twice in the counted bytes.
			sb.append("User-Agent: ").append(JZAppConfig.getUserAgent()).append(
					"\r\n");
			sb.append("Connection: ").append("Keep-Alive\r\n");
			sb.append("Host: ").append(host).append("\r\n\r\n");
			// The text is encoded as UTF-8 bytes, so the length reflects the encoded size. If the
			// encoding is unsupported, the error is logged and nothing is counted.
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			DLog.e(TAG, e);
			return new byte[0];
		}
	}

	/**
	 * <p>
	 * Requirement Description:format response to byte array
	 * </p>
	 * @return
	 */
	private byte[] getResponseHeaderData() {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("HTTP/1.1").append(" ").append(statusCode).append(" ")
					.append(statusMessage).append("\r\n");
			if (responseHeaders != null) {
				for (NameValuePair nv : responseHeaders) {
					// Headers with an empty name, and headers whose name starts with "X-Android-",
					// are left out and add no bytes.
					if (!TextUtils.isEmpty(nv.name)
							&& !nv.name.startsWith("X-Android-")) {
						sb.append(nv.name).append(": ").append(
								nv.value).append("\r\n");
					}
				}
			}
			// A blank line ends the header block, as in HTTP.
			sb.append("\r\n");
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			DLog.e(TAG, e);
			return new byte[0];
		}
	}

}
