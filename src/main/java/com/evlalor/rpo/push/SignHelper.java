/*
 * Computes a request signature from three sources: GET params, POST params and any query pairs
 * already in the URL, merged into one map. The map is written out in key order as key=value text.
 * One secret constant is appended, the result is hashed, a second constant is appended to that
 * hash, and the whole is hashed again. fromPushSDK chooses which constants are mixed in.
 */
package com.evlalor.rpo.push;

import android.text.TextUtils;

import com.evlalor.rpo.utils.DLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SignHelper {
	private static final String TAG = "SignHelper";

	private static final String SEED = "PUSH_SIGN_SEED_PLACEHOLDER";

	private static final String TOKEN = "SIGN_TOKEN_PLACEHOLDER";

	private static final String SEED1 = "PUSH_SIGN_SEED1_PLACEHOLDER";

	public static String getTokens(String url, Map<String, String> getParams, Map<String, String> postParams, boolean fromPushSDK) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// When keys are the same, later puts win: POST values replace GET values, and query pairs
		// in the URL replace both.
		hashMap.putAll(getParams);
		hashMap.putAll(postParams);

		if (!TextUtils.isEmpty(url) && url.indexOf("?") != -1) {
			int start = url.indexOf("?") + 1;
			String params = url.substring(start, url.length());
			// A query with no "=" at all adds nothing to the map.
			if (params.contains("=")) {
				if (params.contains("&")) {
					String[] allParams = params.split("&");
					int len = allParams.length;
					for (int i = 0; i < len; ++i) {
						String key, value;
						// For example, "a=1" splits into two parts and gives a="1". "b=" splits to
						// just "b" and gives b="". "c=x=y" splits into three parts, so c is also
						// stored with "".
						if (allParams[i].split("=").length == 2) {
							key = allParams[i].split("=")[0];
							value = allParams[i].split("=")[1];
							hashMap.put(key, value);
						} else {
							key = allParams[i].split("=")[0];
							value = "";
							hashMap.put(key, value);
						}
					}
				} else {
					String key, value;
					if (params.split("=").length == 2) {
						key = params.split("=")[0];
						value = params.split("=")[1];
						hashMap.put(key, value);
					} else {
						key = params.split("=")[0];
						value = "";
						hashMap.put(key, value);
					}
				}
			}
		}

		// step1
		String sign = getEncodeString(hashMap);
		// An empty map writes out as "", so the fixed text "1=1" is signed in its place.
		if (TextUtils.isEmpty(sign)) {
			sign = "1=1";
		}

		// step2
		if (fromPushSDK) {
			// The result is md5(md5(pairs + SEED) + SEED1); the other branch uses TOKEN for both
			// steps.
			sign = sign + SEED;
			// step3 and step4
			sign = Md5.md5s(Md5.md5s(sign) + SEED1);
		} else {
			sign = sign + TOKEN;
			// step3 and step4
			sign = Md5.md5s(Md5.md5s(sign) + TOKEN);
		}

		return sign;
	}

	/**
	 * Sorts keys by natural String order, so uppercase sorts before lowercase. Pairs are joined
	 * with no separator, for example {b:"1", a:"x y"} becomes "a=xyb=1".
	 */
	private static String getEncodeString(HashMap<String, String> map) {
		Set<String> set = map.keySet();
		Iterator<String> iterator = set.iterator();
		ArrayList<String> al = new ArrayList<String>();
		while (iterator.hasNext()) {
			String key = iterator.next();
			al.add(key);
		}
		Collections.sort(al);// 使用自然顺序对指定列表进行升序排序

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < al.size(); ++i) {
			String key = al.get(i);
			sb.append(key);
			sb.append("=");
			String item = null;
			try {
				// Spaces, newlines and tabs are removed before UTF-8 URL encoding, so "x y" and
				// "xy" sign the same.
				item = URLEncoder.encode(map.get(key).replaceAll(" ", "")
						.replaceAll("\n", "").replaceAll("\t", ""), "UTF-8");
				// URLEncoder leaves "*" as is, so it is replaced with "%2A" here.
				item =item.replaceAll("\\*", "%2A");
			} catch (UnsupportedEncodingException e) {
				DLog.e(TAG, e);
			}
			sb.append(item);
		}
		return sb.toString();
	}

}
