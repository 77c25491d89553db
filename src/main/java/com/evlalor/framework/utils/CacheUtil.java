/*
 * Keeps one file cache for the whole process, stored under "EvlaLorCache" in the app's cache
 * directory, and stores H5 strings with a lifetime. Each entry is written as the write time in
 * milliseconds, the lifetime in seconds, and then the data, joined by CRLF. A read returns the
 * data only while the entry's age is between zero and its lifetime. Otherwise it deletes the entry
 * and returns an empty string.
 */
package com.evlalor.framework.utils;

import android.content.Context;

import com.evlalor.framework.cache.KCFileCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CacheUtil {
	/**主页缓存名**/
	public static final String  MainIndexCacheName  ="mainIndex";
	
	private static CacheUtil instance;
	protected KCFileCache fileCache;
	protected CacheUtil(Context context){
		fileCache=new KCFileCache(new File(context.getCacheDir(), "EvlaLorCache"));
	}
	
	/**
	 * Only the first context decides the directory; later calls ignore their context.
	 */
	public static synchronized  CacheUtil getInstance(Context context){
		if(instance==null){
			instance=new CacheUtil(context);
		}
		return instance;
	}
	
	public void setH5Cache(String cacheKey,String cacheData,String cacheTime){
		long setTime=System.currentTimeMillis();
		// cacheTime must be a whole number of seconds; if it is not, the read fails to parse it
		// and deletes the entry.
		fileCache.putString(cacheKey,String.valueOf(setTime)+"\r\n"+cacheTime+"\r\n"+cacheData);
	}
	public void removeH5Cache(String cacheKey){
		fileCache.remove(cacheKey);
	}
	
	public String  getH5Cache(String cacheKey){
		BufferedReader bufferedReader=null;
		try {
			if(fileCache.exist(cacheKey)){
				FileReader fileReader=new FileReader(fileCache.getFile(cacheKey));
				bufferedReader=new BufferedReader(fileReader);
				String setTime=bufferedReader.readLine();
				String cacheTime=bufferedReader.readLine();
				long  setTimeLong=Long.parseLong(setTime);
				// For example, cacheTime "60" gives 60000 ms. An entry written 30000 ms ago is
				// returned, while one written 70000 ms ago is deleted.
				long  cacheTimeLong=1000*Long.parseLong(cacheTime);
				long  currentTime=System.currentTimeMillis();
				long  result=currentTime-setTimeLong;
				// A negative age, such as after the clock moves back, counts as expired.
				if(result<=cacheTimeLong&&result>=0){
					StringBuilder stringBuilder=new StringBuilder();
					// The rest of the file is the data, line breaks and empty lines included.
					char[] buffer=new char[1024];
					int count;
					while ((count=bufferedReader.read(buffer))!=-1){
						stringBuilder.append(buffer,0,count);
					}
					fileReader.close();
					bufferedReader.close();
					return stringBuilder.toString();
				}
				bufferedReader.close();
				fileCache.remove(cacheKey);
			}
		} catch (Exception e) {
			// Any read or parse failure deletes the entry, so a corrupt file is dropped instead of
			// failing again on every read.
			e.printStackTrace();
			fileCache.remove(cacheKey);
		} finally {
			if(bufferedReader!=null){
				try { bufferedReader.close(); } catch (Exception ignored) { }
			}
		}
		return "";
	}
}
