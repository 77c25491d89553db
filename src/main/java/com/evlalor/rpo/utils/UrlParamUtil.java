package com.evlalor.rpo.utils;

import com.cyvarex.kernet.uri.KCNameValuePair;

import java.util.List;

public class UrlParamUtil
{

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
					targetUrl = targetUrl + "&" + nameValuePair.mKey + "=" + nameValuePair.mValue;
				}
				else
				{
					targetUrl = targetUrl + "?" + nameValuePair.mKey + "=" + nameValuePair.mValue;
				}
			}
		}
		else
		{
			targetUrl = defaultH5Path;
		}
		return targetUrl;
	}
}
