package com.evlalor.rpo.trafficstat;

/**
 * One chunk of bytes of an HTTP exchange, queued by a TrafficTracker. dataType holds the
 * tracker's flags: 1 request headers, 2 request body, 4 response headers, 8 response body.
 */
public class Traffic {
	public byte[] data;
	public int dataType;
	public TrafficTracker tracker;
}
