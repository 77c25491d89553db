/*
 * Appends URL-encoded query parameters to a path, choosing "?" or "&" by whether the URL built so
 * far contains "?".
 */
package com.evlalor.rpo.utils;

import com.cyvarex.kernet.uri.KCNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UrlParamUtil
{

	/**
	 * A null or empty list returns the path unchanged. Example: "page" with a=1 and b="x y" gives
	 * "page?a=1&b=x+y"; keys are not encoded, and a null value appears as "null".
	 */
	public static String appendParams(String defaultH5Path, List<KCNameValuePair> params)
	{
		String targetUrl;
		if (params != null && params.size() > 0)
		{
			targetUrl = defaultH5Path;
			for (KCNameValuePair nameValuePair : params)
			{
				if (targetUrl.contains("?"))
				{
					targetUrl = targetUrl + "&" + nameValuePair.mKey + "=" + encodeValue(nameValuePair.mValue);
				}
				else
				{
					targetUrl = targetUrl + "?" + nameValuePair.mKey + "=" + encodeValue(nameValuePair.mValue);
				}
			}
		}
		else
		{
			targetUrl = defaultH5Path;
		}
		return targetUrl;
	}

	private static String encodeValue(Object value)
	{
		if (value == null)
		{
			return null;
		}
		try
		{
			// Java always supports UTF-8, so the fallback below is not expected to run.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return String.valueOf(value);
		}
	}
}
