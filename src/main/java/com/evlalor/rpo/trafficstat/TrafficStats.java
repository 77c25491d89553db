package com.evlalor.rpo.trafficstat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.utils.DLog;

/**
 * Records each Traffic chunk as one UriUsage row (per uri) and one GlobalUsage row (all uris) in
 * TrafficStatsDB.
 */
public class TrafficStats {
	public static final String TAG = TrafficStats.class.getSimpleName();
	private static TrafficStats sInstance;
	private final TrafficStatsDB mDB = new TrafficStatsDB();

	public static synchronized TrafficStats getInstance() {
		if (sInstance == null) {
			sInstance = new TrafficStats();
		}
		return sInstance;
	}

	/**
	 * The ConnectivityManager type of the active network, or -1 when there is none.
	 */
	public static int getCurrentNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) JZApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}

	public synchronized void addTraffic(Traffic traffic) {
		long bytes = traffic.data.length;
		// Request chunks (flags 1, 2) are sent bytes; response chunks (flags 4, 8) are received.
		boolean sent = (traffic.dataType & 3) != 0;
		long date = System.currentTimeMillis();

		UriUsage uriUsage = new UriUsage();
		uriUsage.uri = traffic.tracker.url;
		uriUsage.date = date;
		uriUsage.sendBytes = sent ? bytes : 0;
		uriUsage.receiveBytes = sent ? 0 : bytes;
		uriUsage.totalBytes = bytes;
		// The request headers go out once per request, so they count the request.
		uriUsage.requestCount = (traffic.dataType & 1) != 0 ? 1 : 0;
		uriUsage.networkType = traffic.tracker.networkType;

		GlobalUsage globalUsage = new GlobalUsage();
		globalUsage.date = date;
		globalUsage.sendBytes = uriUsage.sendBytes;
		globalUsage.receiveBytes = uriUsage.receiveBytes;
		globalUsage.totalBytes = bytes;
		globalUsage.networkType = uriUsage.networkType;
		try {
			mDB.insert(uriUsage);
			mDB.insert(globalUsage);
		} catch (IllegalAccessException e) {
			DLog.e(TAG, e);
		}
	}
}
