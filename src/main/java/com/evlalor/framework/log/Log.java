/*
 * Buffers log lines in memory and, on each check() call, uses the subclass policies to post the
 * buffer to a server, write it as an encoded file, or upload files saved earlier. Two LogBuffers
 * take turns: switchBuffer hands back the filled buffer for serializing and makes the other one
 * current, so new lines keep arriving. fileBuffer tracks pending files by name and first-insert
 * time. The constructor fills it from disk, file writes add to it, and a successful upload removes
 * the entry and deletes the file. Repeated file-upload failures pause file uploads for
 * FAILED_DURATION, and every request takes its URL and headers from LogMgr's metadata.
 */
package com.evlalor.framework.log;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.evlalor.framework.utils.GZipUtil;
import com.cyvarex.kernet.KerNet;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.base.KCHeader;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCAuthFailureError;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;
import com.cyvarex.kernet.http.request.KCStringRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Subclasses supply the three timing policies and a LogType; all buffering, file and network work
 * lives here.
 */
public abstract class Log {
	public static final String POST_KEY = "data";
	public static final String Tag = "LogCollect";
	
	private Application context;
	/**
	 * Counts file-upload errors since the last successful file upload; logFileTimePlus compares it
	 * against the number of pending files.
	 */
	private AtomicInteger logFileFailTime=new AtomicInteger(0);
	private AtomicBoolean isServerFailed=new AtomicBoolean(false);	
	/**
	 * A value of -1 means no pause is active; otherwise it holds the millisecond time the pause
	 * began.
	 */
	private AtomicLong failedTime=new AtomicLong(-1);
	
	/**
	 * Static, so every Log instance shares these two threads for file writes and file-upload
	 * scans.
	 */
	static ScheduledExecutorService executorService = Executors.newScheduledThreadPool(2);
	
	private LogBuffer frontBuffer = new LogBuffer();
	private LogBuffer backBuffer = new LogBuffer();
	/**
	 * addLog always writes into whichever of the two buffers this points at.
	 */
	private LogBuffer currentBuffer = frontBuffer;
	/**
	 * Counts check() calls in a row that found no context or nothing to do. addLog and any check
	 * that reaches the policy stage reset it to 0.
	 */
	private int checkTimes=0;
	/**
	 * Keyed by bare file name, such as "BeLog_5000.log" -> 5000, without basePath. It is
	 * concurrent because executor threads and HTTP callbacks add and remove entries while check
	 * and flushFileBuffer iterate it.
	 */
	private ConcurrentHashMap<String,Long> fileBuffer = new ConcurrentHashMap<String, Long>();
	/**
	 * File names whose upload has been sent and has not completed or failed yet.
	 */
	private final Set<String> uploadingFiles = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	
	static final String logFilePrefix = "BeLog";
	static final String logExtName = ".log";

	public static String basePath = "/.DMLog/";
	
	static final long FAILED_DURATION = 60*1000; // 服务器失败后，继续请求节点保护
	
	/**
	 * Only gates the file-upload scan in check(); flushFileBuffer ignores it.
	 */
	private boolean checkFileLog=true;
	
	public Log() {
		
		// LogFileUtil deletes files the filter rejects before building the map, so only
		// well-formed names come back.
		HashMap<String, Long> re = LogFileUtil.getLogFilesName(basePath, new LogFileUtil.DeleteFilter() {
			
			@Override
			public boolean shouldDelete(String logFileName) {
				// A kept name needs the prefix, the ".log" suffix and an underscore, as in
				// "BeLog_5000.log".
				if(TextUtils.isEmpty(logFileName)||(!logFileName.startsWith(logFilePrefix))||!(logFileName.endsWith(logExtName))||!logFileName.contains("_"))
				{
					//删除非法文件
					LogInfo.d(Tag, "文件不匹配，删除log文件:"+logFileName);
					return true;
				}
				
				return false;
			}
		});
		
		// getLogFilesName returns null when the directory cannot be listed, for example when it
		// does not exist yet.
		if(re != null && re.size() > 0 ) {
			Iterator<Map.Entry<String, Long>> iterator = re.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, Long> entry = iterator.next();
				String fileName = entry.getKey();
				//首先过滤请求文件
				if(fileName.startsWith(logFilePrefix)){
					fileBuffer.put(fileName, entry.getValue());
				}
			}
		}
	}
	
	public boolean isCheckFileLog() {
		return checkFileLog;
	}

	public void setCheckFileLog(boolean checkFileLog) {
		this.checkFileLog = checkFileLog;
	}

	public void setContext(Application context){
		this.context = context;
	}
	
	/**
	 * Each policy gets an age in ms, a count and the current network. For the file policy the age
	 * is now minus the file's timestamp and the count is the number of pending files.
	 */
	abstract boolean shouldPostFileLog(long duration,int count,NetState netType);
	abstract boolean shouldPostLog(long duration,int count,NetState netType);
	abstract boolean shouldWriteFile(long duration,int count,NetState netType);
	abstract LogType getType();
	
	protected LogBuffer getCurrentBuffer() {
		return currentBuffer;
	}
	
	/**
	 * A firstTime of 5000 gives "/.DMLog/BeLog_5000.log", which LogFileUtil resolves against its
	 * storage root.
	 */
	private String getLogFileName(long firstTime) {
		String fileName = basePath + logFilePrefix + "_" + String.valueOf(firstTime) + logExtName; 
		return fileName;
	}
	
	/**
	 * The returned buffer is the one that was current before the switch. It keeps its contents
	 * until the next switch clears it.
	 */
	private String getBufferStr() {
		LogBuffer buffer = switchBuffer();
		return buffer.toString();
	}
	
	/**
	 * Returns the number of consecutive idle checks, or 0 once it has weighed the policies.
	 * Without a context it retries FrameWorkEnv and drops buffered lines, because getNetState
	 * needs a context.
	 */
	protected int check(){
		if(context == null){
			context = FrameWorkEnv.getApplication();//尝试从FrameWorkEnv获取一次
			android.util.Log.e("LogMgr","please initLogMgr with application");
			checkTimes++;
			if(currentBuffer.getCount()>0){
				currentBuffer.clear();
			}
			return checkTimes;
		}
		// lastTime is stamped before the policies run so getDurationTime gives now minus the first
		// insert.
		currentBuffer.setLastTime(System.currentTimeMillis());
		if(currentBuffer.getCount()==0&&fileBuffer.size()==0){
			checkTimes++;
			LogInfo.d(Tag, "checkTimes:"+checkTimes);
			return checkTimes;
		}
		if(currentBuffer.getCount()>0){
			// Posting wins over writing. If neither policy fires, the buffer keeps growing until a
			// later check.
			if(shouldPostLog(currentBuffer.getDurationTime(), currentBuffer.getCount(),LogFileUtil.getNetState(context))){
				postLogStr();
				
			}
			else if(shouldWriteFile(currentBuffer.getDurationTime(), currentBuffer.getCount(),LogFileUtil.getNetState(context))){
				// firstTime must be read before getBufferStr, because after the switch
				// currentBuffer is the other, cleared buffer with firstTime 0.
				final long firstInsertTime = currentBuffer.getFirstTime();
				writeLogAsync(firstInsertTime, getBufferStr());
			}
		}
	
		
		if(isCheckFileLog()&&fileBuffer.size()>0&&LogFileUtil.getNetState(context)!=NetState.NET_NONE){
			// The scan runs on the executor so that file reads and encoding do not block the
			// caller of check().
			executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					long currentTime = System.currentTimeMillis();
					Iterator<Map.Entry<String, Long>> iterator = Log.this.fileBuffer.entrySet().iterator();
					LogInfo.d(Tag, "文件log数量:"+Log.this.fileBuffer.size());
					while (iterator.hasNext()) {
						Map.Entry<String, Long> entry = iterator.next();
						// The size is re-read on every pass, so entries that callbacks remove
						// during the scan lower the count given to the policy.
						if(shouldPostFileLog(currentTime-entry.getValue(), Log.this.fileBuffer.size(), LogFileUtil.getNetState(context)))//检查是否成立按文件上传log条件
						{
							//上传log
							postLogFileStr(entry.getKey());
						}
					}
				}
			});
		}

		checkTimes = 0;
			
		return checkTimes;
	}
	
	

	/**
	 * The file is written on the executor. The map entry uses the bare name that getLogFilesName
	 * would read back from disk, while the write path includes basePath.
	 */
	private void writeLogAsync(final long firstInsertTime,final String data) {
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				LogFileUtil.checkAndCreateDir(basePath);
				LogFileUtil.writeLog2File(getLogFileName(firstInsertTime),getEncodeLogStr(data));
				fileBuffer.put(logFilePrefix+"_"+String.valueOf(firstInsertTime)+logExtName,firstInsertTime);
			}
		});
	}
	
	/**
	 * Same as writeLogAsync but runs on the calling thread, for saveLogSync.
	 */
	private void writeLogSync(final long firstInsertTime,final String data) {
		LogFileUtil.checkAndCreateDir(basePath);
		LogFileUtil.writeLog2File(getLogFileName(firstInsertTime),getEncodeLogStr(data));
		fileBuffer.put(logFilePrefix+"_"+String.valueOf(firstInsertTime)+logExtName,firstInsertTime);
	}
	
	/**
	 * LogBuffer does not override equals, so this is an identity test. With front current, back is
	 * cleared and made current, and front is returned filled.
	 */
	private LogBuffer switchBuffer(){
		if(currentBuffer.equals(frontBuffer)){
			backBuffer.clear();
			currentBuffer = backBuffer;
			return frontBuffer;
		}else{
			frontBuffer.clear();
			currentBuffer = frontBuffer;
			return backBuffer;
		}
	}

	void addLog(String string) {
		// Only the first line after a clear stamps firstTime, so the buffer's age counts from its
		// oldest entry.
		if(currentBuffer.getCount()==0){
			currentBuffer.setFirstTime(System.currentTimeMillis());
		}
		checkTimes = 0;
		currentBuffer.addLog(string);
	}
	/**
	 * Writes the buffer to a file without attempting a post. The sync variant below does the same
	 * on the calling thread.
	 */
	void saveLogAsync(){
		if(currentBuffer.getCount()>0){
			final long firstInsertTime = this.currentBuffer.getFirstTime();
			writeLogAsync(firstInsertTime, getBufferStr());
		}
	}
	
	void saveLogSync(){
		if(currentBuffer.getCount()>0){
			final long firstInsertTime = currentBuffer.getFirstTime();
			writeLogSync(firstInsertTime, getBufferStr());
		}
	}
	
	String getRequestUrl(){
		String reqUrl=null;
		// Falls back to a loopback URL when there is no metadata or its URL is null or empty.
		if(LogMgr.getInstance().getLogMetaData()!=null&&!TextUtils.isEmpty(LogMgr.getInstance().getLogMetaData().getRequestUrl()))
		{
			reqUrl=LogMgr.getInstance().getLogMetaData().getRequestUrl();
		}else
		{
			reqUrl="http://127.0.0.1";
		}
		return reqUrl;
	}

	private void postLog2Server(KCStringRequest kcStringRequest){
		if(kcStringRequest!=null)
		{
			// Headers are read from the metadata on every request, so changes apply to the next
			// upload.
			if(LogMgr.getInstance().getLogMetaData()!=null&&LogMgr.getInstance().getLogMetaData().getHeaders()!=null&&LogMgr.getInstance().getLogMetaData().getHeaders().size()>0)
			{
				Iterator<Map.Entry<String, String>> iterator=LogMgr.getInstance().getLogMetaData().getHeaders().entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry=iterator.next();
					kcStringRequest.addHeader(KCHeader.header(entry.getKey(), entry.getValue()));
				}
			}
			/**
			 *  没有全局请求queue的情况下，由KerNet直接异步执行请求
			 */
			if(FrameWorkEnv.getRequestQueue()==null){
				KerNet.newRequestRunner(null).startAsyn(kcStringRequest);
			}else{
				FrameWorkEnv.getRequestQueue().add(kcStringRequest);
			}
		}
	}
	
	/**
	 * File uploads pause once failures exceed the pending-file count. With 3 files pending, the
	 * fourth failure sets the pause and records its start time.
	 */
	private void logFileTimePlus(){
		logFileFailTime.set(logFileFailTime.get()+1);
		if(logFileFailTime.get()>fileBuffer.size()){
			isServerFailed.set(true);
			failedTime.set(System.currentTimeMillis());
		}
	}
	
	/**
	 * Any successful file upload clears the counter and lifts the pause.
	 */
	private void releaseLogFileTime(){
		this.logFileFailTime.set(0);
		isServerFailed.set(false);
		failedTime.set(-1);
	}
	
	/**
	 * The file already holds encoded text, so it is posted as read. Memory posts, by contrast,
	 * encode in getParams.
	 */
	private void postLogFileStr(final String fileName){
		final String data = LogFileUtil.readLogString(basePath + fileName);
		// readLogString returns null for a missing file, and a missing or empty file only drops
		// the map entry.
		if(TextUtils.isEmpty(data)){
			// 本地log文件不存在，删除内存文件队列
			LogInfo.d(Tag,"log文件已不存在，删除内存文件路劲");
			fileBuffer.remove(fileName);
		}else
		{
			long failedDuration = System.currentTimeMillis()-failedTime.get();
			// If a pause began at t, a call at t+30000 is skipped and a call at t+60000 goes
			// ahead.
			if(isServerFailed.get()&&(failedTime.get()!=-1)&&(failedDuration<FAILED_DURATION)){
				LogInfo.d(Tag, "log 文件传输异常，已暂停上传log文件,一分钟后重试");
			}else
			{
				// add returns false when the name is already in flight, so no second request is
				// built.
				if(!uploadingFiles.add(fileName)){
					return;
				}
				LogInfo.d(Tag,"上传文件log:"+fileName);
				showDecodeLog(data);
				KCStringRequest postLogFileReq= new KCStringRequest(1,getRequestUrl(),null,new KCHttpListener(){

					@Override
					public void onHttpComplete(KCHttpRequest<?> req, KCHttpResponse resp) {
						LogInfo.d(Tag, "删除本地文件log" +fileName);
						fileBuffer.remove(fileName);
						LogFileUtil.deleteLogFile(basePath + fileName);
						releaseLogFileTime();
						uploadingFiles.remove(fileName);
					}

					@Override
					public void onHttpError(KCNetError e) {
						// The file stays on disk and in fileBuffer, so a later check or flush
						// retries it.
						LogInfo.d(Tag,"上传本地log失败,log继续文件保留" +fileName);
						logFileTimePlus();
						uploadingFiles.remove(fileName);
					}

					@Override
					public void onResponseHeaders(KCStatusLine statusLine, KCHeaderGroup headers) {
						
					}				
				})
				{
					/* (non-Javadoc)
					 * @see com.cyvarex.kernet.http.request.KCStringRequest#getParams()
					 */
					@Override
					protected Map<String, String> getParams() throws KCAuthFailureError {
						Map<String, String> params = new HashMap<>();
						params.put(POST_KEY, data);
						return params;
					}				
				};
				
				postLog2Server(postLogFileReq);
			}
			
		}
		
	}
	
	/**
	 * The buffer is switched right away, so lines added while the request is pending go into the
	 * other buffer.
	 */
	private void postLogStr(){
		final long firstInsertTime = currentBuffer.getFirstTime();
		final String data=getBufferStr();
		if(!TextUtils.isEmpty(data)){
			LogInfo.d(Tag, "上传内存log");
			LogInfo.d(Tag, data);
			KCStringRequest postLogReq= new KCStringRequest(1,getRequestUrl(),null,new KCHttpListener(){

				@Override
				public void onHttpComplete(KCHttpRequest<?> req, KCHttpResponse resp) {
					LogInfo.d(Tag,"上传内存log成功!");
				}

				@Override
				public void onHttpError(KCNetError e) {
					LogInfo.d(Tag,"postLogStr上传失败,写入文件");
					// On failure the raw text goes to a file; writeLogAsync encodes it there,
					// keyed by the original firstInsertTime.
					writeLogAsync(firstInsertTime, data);
				}

				@Override
				public void onResponseHeaders(KCStatusLine statusLine, KCHeaderGroup headers) {
					
				}				
			})
			{
				/* (non-Javadoc)
				 * @see com.cyvarex.kernet.http.request.KCStringRequest#getParams()
				 */
				@Override
				protected Map<String, String> getParams() throws KCAuthFailureError {
					Map<String, String> params = new HashMap<>();
					params.put(POST_KEY, getEncodeLogStr(data));
					return params;
				}				
			};
		
			
			postLog2Server(postLogReq);
		}
		
	}


	/**
	 * Runs on the calling thread and ignores checkFileLog. Each file still passes the pause and
	 * in-flight checks in postLogFileStr.
	 */
	void flushFileBuffer() {
		if( fileBuffer.size()>0 && LogFileUtil.getNetState(context)!=NetState.NET_NONE ){
			Iterator<Map.Entry<String, Long>> iterator = this.fileBuffer.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Long> entry = iterator.next();
				//上传log
				postLogFileStr(entry.getKey());
			}
		}
	}


	/**
	 * With a network the buffer is posted, otherwise it is written to a file. An empty buffer does
	 * nothing beyond a debug line.
	 */
	void flushLogBuffer() {
		if(currentBuffer.getCount() > 0 ){
			if(LogFileUtil.getNetState(context)!=NetState.NET_NONE){
				postLogStr();
			}else{
				final long firstInsertTime = currentBuffer.getFirstTime();
				LogInfo.d(Tag, "flush write to file log");
				writeLogAsync(firstInsertTime, getBufferStr());
			}
		}else
		{
			LogInfo.d(Tag, "buffer is null ，flush fail!");
		}
	
	}

	/**
	 * Posts one piece of text at once, bypassing the buffers. On failure the text goes into the
	 * current buffer through addLog, so a later check retries it.
	 */
	void postLogStrNow(final String data){
		if(!TextUtils.isEmpty(data))
		{
			LogInfo.d(Tag, "上传即时log");
			KCStringRequest postEvReq= new KCStringRequest(1,getRequestUrl(),null,new KCHttpListener(){

				@Override
				public void onHttpComplete(KCHttpRequest<?> req, KCHttpResponse resp) {
					LogInfo.d(Tag,"即时log上传成功");
				}

				@Override
				public void onHttpError(KCNetError e) {
					LogInfo.d(Tag,"即时log上传失败放入内存缓存");
					addLog(data);
				}

				@Override
				public void onResponseHeaders(KCStatusLine statusLine, KCHeaderGroup headers) {
					
				}				
			})
			{
				/* (non-Javadoc)
				 * @see com.cyvarex.kernet.http.request.KCStringRequest#getParams()
				 */
				@Override
				protected Map<String, String> getParams() throws KCAuthFailureError {
					Map<String, String> params = new HashMap<>();
					params.put(POST_KEY, getEncodeLogStr(data));
					return params;
				}				
			};
			
			postLog2Server(postEvReq);
		}
		
	}
	
	/**
	 * Order: gzip, Base64 without line breaks, KCDek.encrypt keyed with the bytes of
	 * NativeUtil.getRemoteString("evlalor"), then Base64 again. Returns "" for empty input or when
	 * compression or encryption yields null.
	 */
	static String getEncodeLogStr(final String data){
		// The result is what log files store and what every request posts under POST_KEY.
		String encodeLogStr="";
		
		if(!TextUtils.isEmpty(data)){
			byte[] data1=GZipUtil.gzipCompressToBytes(data);
			if(data1!=null)
			{
				String data2=Base64.encodeToString(data1, Base64.NO_WRAP);
				byte[] data3=KCDek.encrypt(data2.getBytes(), NativeUtil.getRemoteString("evlalor").getBytes());
				if(data3!=null)
				{
					encodeLogStr=Base64.encodeToString(data3, Base64.NO_WRAP);
				}
			}
		}
		return encodeLogStr;
	}
	
	/**
	 * Reverses getEncodeLogStr: Base64 decode, decrypt with the same key, Base64 decode, then
	 * gunzip. It only runs while SHOW_LOGMGR_LOG is true.
	 */
	private static void showDecodeLog(final String data){

		if(!TextUtils.isEmpty(data)&&LogInfo.SHOW_LOGMGR_LOG)
		{			
			byte[] data1= KCDek.decrypt(Base64.decode(data, Base64.NO_WRAP),NativeUtil.getRemoteString("evlalor").getBytes());		
			byte[] data2=Base64.decode(data1, Base64.NO_WRAP);
			byte[] data3=GZipUtil.gzipUnCompressToBytes(data2);
			String s1=new String(data3);	
			LogInfo.d(Tag,"log内容为:"+s1);
		}
	}
}
