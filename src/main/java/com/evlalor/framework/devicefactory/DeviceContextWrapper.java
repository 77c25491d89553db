/*
 * Keeps the device and access tokens through a DeviceContext and fetches a new device token over
 * HTTP when one is needed. A caller of getAccessToken with a listener gets the stored token at
 * once if it exists. Otherwise the listener waits in accessTokenListeners, and obtainDeviceToken
 * builds a GET or POST request that the DeviceTokenFlow hooks shape, unless a fetch is already
 * running. The nested DeviceTokenHttpListener gets the reply, lets the flow extract a token into a
 * DeviceTokenResponse and installs it. It then hands the stored access token to each waiting
 * listener and removes that listener. The volatile isObtainingDeviceToken flag stops concurrent
 * callers from starting a second fetch.
 */
package com.evlalor.framework.devicefactory;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.framework.devicefactory.devicecontext.DeviceTokenFlow;
import com.evlalor.framework.devicefactory.devicecontext.DeviceTokenResponse;
import com.evlalor.framework.devicefactory.devicecontext.RequestBuilder;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kernet.KerNet;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeader;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCAuthFailureError;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;
import com.cyvarex.kernet.http.request.KCStringRequest;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceContextWrapper {

	private Application context;

	private DeviceContext deviceContext;

	/**
	 * True while a token request is in flight. It is set by markObtaining or obtainDeviceToken and
	 * cleared by whichever of the four listener callbacks arrives first.
	 */
	private volatile boolean isObtainingDeviceToken = false;

	/**
	 * Waiting listeners, keyed by themselves, so a listener registered twice is stored once. The
	 * map is concurrent so the HTTP callbacks can drain it while other threads add to it.
	 */
	ConcurrentHashMap<AccessTokenListener, AccessTokenListener> accessTokenListeners = new ConcurrentHashMap<AccessTokenListener, AccessTokenListener>();

	public DeviceContextWrapper(Application context) {
		this.context = context;
		deviceContext = new DeviceContext();
	}

	/**
	 * 获取设备token
	 * 
	 * @return
	 */
	public String getDeviceToken() {
		return deviceContext.getDeviceToken(context);
	}

	public String getAccessToken() {
		return deviceContext.getAccessToken(context);
	}

	/**
	 * 功能说明：当接口鉴权失败时，调用此接口中getAccessToken会主动获取accessToken
	 */
	public void getAccessToken(AccessTokenListener accessTokenListener, DeviceTokenFlow deviceTokenFlow) {
		// The stored token is read first. A non-empty token with a listener is delivered straight
		// away and nothing is fetched.
		String accessToken = getAccessToken();
		// A null listener also takes this branch, so a call with a null listener and a flow acts
		// as a plain request to refresh the token.
		if (TextUtils.isEmpty(accessToken) || null == accessTokenListener) {
			if (null != accessTokenListener) {
				accessTokenListeners.put(accessTokenListener, accessTokenListener);
			}
			// 当前没有正在获取accessToken的接口，开始获取accesstoken
			if (null != deviceTokenFlow && markObtaining()) {
				obtainDeviceToken(deviceTokenFlow);
			}
			// With no flow nothing can fetch a token, so the listener is answered at once with an
			// empty string and dropped rather than left waiting.
			if (null == deviceTokenFlow) {
				if (null != accessTokenListener) {
					accessTokenListener.onAccessTokenGot("");
					accessTokenListeners.remove(accessTokenListener);
				}
			}
		} else {
			if (null != accessTokenListener) {
				accessTokenListener.onAccessTokenGot(accessToken);
			}
		}
	}

	/**
	 * Synchronized test-and-set, so only one of several threads arriving together gets true.
	 * Example: with two calls at once, the first sees false, sets it and returns true; the second
	 * sees true and returns false.
	 */
	private synchronized boolean markObtaining() {
		if (isObtainingDeviceToken) {
			return false;
		}
		isObtainingDeviceToken = true;
		return true;
	}

	/**
	 * 检测token
	 */
	public boolean checkDeviceToken() {

		return deviceContext.checkDeviceToken(context);
	}

	public void unInstallToken() {
		deviceContext.unInstallToken(context);
	}

	/**
	 * 获取设备ID
	 * 
	 * @return
	 */
	private String getDeviceId() {
		return deviceContext.getDeviceId(context);
	}

	/**
	 * 安装设备token
	 * 
	 * @param token
	 */
	private void installDeviceToken(String token) {
		deviceContext.installToken(context, token);
	}

	/**
	 * 获取设备token
	 */
	public void obtainDeviceToken(final DeviceTokenFlow deviceTokenFlow) {
		// Set here as well because DeviceHelper.obtainDeviceToken calls this method directly,
		// without markObtaining.
		isObtainingDeviceToken = true;

		// The builder starts with only the device id. The method, URL, user agent and POST data
		// read below are whatever it holds after the flow's onBeforeObtainDeviceToken has had it.
		final RequestBuilder requestBuilder = new RequestBuilder();
		requestBuilder.setDeviceId(getDeviceId());
		// 设置请求参数
		KCStringRequest kcStringRequest = null;
		// With a null flow only an error is logged and no request is sent.
		if (null == deviceTokenFlow) {
			Log.e("", "mDeviceTokenFlow is null");
		} else {
			if (deviceTokenFlow != null)
				deviceTokenFlow.onBeforeObtainDeviceToken(requestBuilder);
			DeviceTokenHttpListener deviceTokenHttpListener = new DeviceTokenHttpListener(deviceTokenFlow);
			// 目前只支持post和get
			switch (requestBuilder.getRequestMethod()) {
				case GET:
					// 0: GET
					kcStringRequest = new KCStringRequest(0, requestBuilder.getRequestUrl(),
							deviceTokenHttpListener, deviceTokenHttpListener);
					break;
				case POST:
					// 1: POST
					kcStringRequest = new KCStringRequest(1, requestBuilder.getRequestUrl(),
							new DeviceTokenHttpListener(deviceTokenFlow), deviceTokenHttpListener) {
						// POST sends the builder's map as form parameters, read when the request
						// asks for its parameters rather than when it is built.
						@Override
						protected Map<String, String> getParams() throws KCAuthFailureError {
							return requestBuilder.getRequestData();
						}
					};
					break;
				default:
					break;
			}

			// 如果UA自定义了
			if (!TextUtils.isEmpty(requestBuilder.getRequestUA())) {
				// The User-Agent header is added only when the builder holds a non-empty value.
				kcStringRequest.addHeader(KCHeader.header("User-Agent", requestBuilder.getRequestUA()));
			}

			// 设置客户端信息头信息
			kcStringRequest.addHeader(KCHeader.header("Info", FrameWorkEnv.getClientInfo()));

			// The framework's shared queue is used when one is set; otherwise a fresh runner sends
			// the request asynchronously.
			if (null == FrameWorkEnv.getRequestQueue()) {
				KerNet.newRequestRunner(null).startAsyn(kcStringRequest);
			} else {
				FrameWorkEnv.getRequestQueue().add(kcStringRequest);
			}
		}

	}

	/**
	 * Gets both the parsed string result and the raw HTTP events. Each callback clears the fetch
	 * flag so that a new fetch can start once this one has answered or failed.
	 */
	class DeviceTokenHttpListener implements KCHttpResult.KCHttpResultListener<String>, KCHttpListener {

		private DeviceTokenFlow deviceTokenFlow;

		public DeviceTokenHttpListener(DeviceTokenFlow deviceTokenFlow) {
			this.deviceTokenFlow = deviceTokenFlow;

		}

		@Override
		public void onHttpResult(KCHttpResponse response, String result) {
			isObtainingDeviceToken = false;
			final DeviceTokenResponse deviceTokenResponse = new DeviceTokenResponse();
			if (null != deviceTokenFlow) {
				// The flow parses the body and writes the token into the response. Without a flow
				// the token stays empty and nothing is installed.
				deviceTokenFlow.shouldFilterToken(deviceTokenResponse, result);
			}
			if (!TextUtils.isEmpty(deviceTokenResponse.getToken())) {
				// The Runnable runs directly on the callback's thread, so the token is installed
				// before the listeners below read it.
				new Runnable() {
					@Override
					public void run() {
						installDeviceToken(deviceTokenResponse.getToken());
						if (null != deviceTokenFlow) {
							deviceTokenFlow.onFinishInstallToken();
						}
					}
				}.run();
			}
			// Each waiting listener gets the access token now stored, which is empty if the reply
			// held no usable token, and is removed as it is served.
			if (accessTokenListeners.size() > 0) {
				Iterator<Map.Entry<AccessTokenListener, AccessTokenListener>> iterator = accessTokenListeners.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<AccessTokenListener, AccessTokenListener> entry = iterator.next();
					entry.getValue().onAccessTokenGot(getAccessToken());
					accessTokenListeners.remove(entry.getKey());
				}

			}
		}

		@Override
		public void onHttpError(KCNetError error) {
			// Errors go to the flow first. The waiting listeners are then answered with whatever
			// access token is stored, possibly empty, so none is left waiting.
			if (null != deviceTokenFlow) {
				deviceTokenFlow.onError(error);
			}
			isObtainingDeviceToken = false;
			if (accessTokenListeners.size() > 0) {
				Iterator<Map.Entry<AccessTokenListener, AccessTokenListener>> iterator = accessTokenListeners.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<AccessTokenListener, AccessTokenListener> entry = iterator.next();
					entry.getValue().onAccessTokenGot(getAccessToken());
					accessTokenListeners.remove(entry.getKey());
				}

			}
		}

		/**
		 * Because the flag is also cleared on headers and on completion, whichever event comes
		 * first ends the in-flight state.
		 */
		@Override
		public void onResponseHeaders(KCStatusLine statusLine, KCHeaderGroup headerGroup) {
			isObtainingDeviceToken = false;
		}

		@Override
		public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {
			isObtainingDeviceToken = false;
		}
	}
}
