/*
 * Each lookup ignores its key and returns a fixed string; the local and remote lookups return the
 * same one.
 */
package com.evlalor.framework.nativeutil;

public class NativeUtil
{
	public static String getResString(String aKey)
	{
		return "RES_SECRET_PLACEHOLDER";
	}

	public static String getLocalString(String aKey) {
		return "DEVICE_SECRET_PLACEHOLDER";
	}

	public static String getRemoteString(String aKey) {
		return "DEVICE_SECRET_PLACEHOLDER";
	}
}
