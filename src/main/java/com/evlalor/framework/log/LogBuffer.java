/*
 * Holds distinct log lines in insertion order, each with how many times it was added, plus first
 * and last timestamps that give the buffer's age. toString joins the lines with newlines and
 * appends each count when the static countEvent flag is on.
 */
package com.evlalor.framework.log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class LogBuffer {
	private long firstTime=0;
	private long lastTime=0;
	/**
	 * Duplicates collapse: adding "a" twice keeps one key with the value 2.
	 */
	private Map<String,Integer> logMap = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
	private static boolean countEvent=false;
	void setFirstTime(long time){
		this.firstTime=time;
	}
	
	void setLastTime(long time){
		this.lastTime=time;
	}
	
	long getFirstTime(){
		return this.firstTime;
	}
	
	int getCount(){
		return logMap == null?0:logMap.size();
	}
	
	/**
	 * firstTime comes from the first addLog after a clear and lastTime from check(), so this is
	 * the buffer's age in ms.
	 */
	long getDurationTime(){
		
		return lastTime-firstTime;
	}
	
	void addLog(String log){
		// The lock makes the read-increment-put sequence atomic, so concurrent adds of the same
		// line are not lost.
		synchronized(logMap){
		int count=0;
		if(logMap.containsKey(log)){
			count=logMap.get(log).intValue();
		}
		count++;
		logMap.put(log, count);
		}
	}
	
	void clear(){
		firstTime=0;
		lastTime=0;
		logMap.clear();
	}
	
	public static boolean isCountEvent() {
		return countEvent;
	}

	public static void setCountEvent(boolean countEvent) {
		LogBuffer.countEvent = countEvent;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		synchronized(logMap){
		Iterator<Map.Entry<String, Integer>> iterator = logMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String,Integer> entry = iterator.next();
			sb.append(entry.getKey());
			if(countEvent)
				sb.append("&count="+String.valueOf(entry.getValue()));
			
			if(iterator.hasNext())
				sb.append("\n");
		}
		}
		
		return sb.toString();
	}
	
}
