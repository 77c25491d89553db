/*
 * Static helpers that resolve the storage root and create, write, read, list and delete log files
 * beneath it, plus a check of the current network. Callers pass paths relative to the root, such
 * as basePath plus a file name.
 */
package com.evlalor.framework.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.evlalor.framework.FrameWorkEnv;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

class LogFileUtil {
	static void checkAndCreateDir(String destPath)
	{
		try {
			String root =getLogFileRoot();
			File destDir = new File(root + destPath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses external storage when it is mounted, else the app's external files directory. If both
	 * fail it returns "", so paths then resolve from the filesystem root.
	 */
	static String getLogFileRoot() {
		String root = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			try {
				root = FrameWorkEnv.getApplication().getExternalFilesDir(null).getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return root;
	}
	
	/**
	 * Writes only when the file does not exist yet. Returns false if it already existed or
	 * anything threw.
	 */
	static boolean writeLog2File(String logName,String log)
	{
		boolean success = false; 
		try {
			String root =getLogFileRoot();
			File dir = new File(root + logName);
			
			if (!dir.exists()) {
				dir.createNewFile();
				FileWriter fw = new FileWriter(dir,false);
				BufferedWriter bw = new BufferedWriter(fw);
				try {
					bw.write(log);
					bw.flush();
				} finally {
					bw.close();
					fw.close();
				}
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns null when the file is missing or reading fails. Otherwise every line comes back with
	 * "\n" appended, including the last.
	 */
	static String readLogString(String logPath)
	{
		String res = null;
		try {
			String root =getLogFileRoot();
			File dir = new File(root + logPath);
			
			if (dir.exists()) {
				String content = "";
				FileReader fr = new FileReader(dir);
				BufferedReader br = new BufferedReader(fr);
				try {
				String tmp = null;
				do
				{
					tmp = br.readLine();
					if (tmp != null)
					{
						content += tmp + "\n";
					}
				}while(tmp!=null); 
				} finally {
				fr.close();
				br.close();
				}
				res = content;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Returns true when the file is already gone or was deleted.
	 */
	static boolean deleteLogFile(String logPath)
	{
		String root =getLogFileRoot();
		File dir = new File(root + logPath);
		
		if (!dir.exists()) {
			return true;
		}else if (dir.delete())
		{
			return true;
		}else
		{
			return false;
		}
	}
	
	/**
	 * Always lists under external storage, unlike getLogFileRoot. Returns null when the directory
	 * cannot be listed. The time is the text after the first underscore with ".log" removed:
	 * "BeLog_5000.log" gives 5000.
	 */
	static HashMap<String,Long> getLogFilesName(String rootPath,DeleteFilter deleteFilter)
	{
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		String fileName=null;
		HashMap<String,Long> fileLogList=new HashMap<String, Long>();
		
		File file = new File(root+rootPath);
		if(file != null && file.list() != null)
		{  
	        String[] array = file.list();  
	        for (String string : array) {  
	            fileName = string;  
	           
		            try {
		            	if(deleteFilter!=null&&deleteFilter.shouldDelete(fileName)){	//删除非法文件
		            		File delFile =  new File(root+rootPath + fileName);
			            	if(delFile.exists()){
			            		delFile.delete();
			            	}
		            	}else{
		            		String[] pars = fileName.split("_");
		            		String t = null;
		            		if(pars.length>=2){
		            			t = pars[1].replace(Log.logExtName, "");
		            		}
		            		// 无法解析时间的文件会抛异常并被删除
		            		Long time = Long.valueOf(t);
		            		fileLogList.put(fileName,time);
		            		
		            	}
		            	
					} catch (Exception e) {
						e.printStackTrace();
						// delete crash log
						File delFile =  new File(root+rootPath + fileName);
		            	if(delFile.exists()){
		            		delFile.delete();
		            	}
					}
	        }  
		} 
		else{  
			fileLogList=null;
        } 
		
		return fileLogList;
	}

	interface DeleteFilter {
		boolean shouldDelete(String logFileName);
	}
	
	/**
	 * Wi-Fi takes precedence over mobile when both are connected. The context must be non-null.
	 */
	static NetState getNetState(Context context)
	{
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo gprsInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifiInfo!=null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)
		{
			return NetState.NET_WIFI;
		}else
		if (gprsInfo!=null && gprsInfo.getState() == NetworkInfo.State.CONNECTED)
		{
			return NetState.NET_MOBILE;
		}else
		{
			return NetState.NET_NONE;
		}
	}

}
