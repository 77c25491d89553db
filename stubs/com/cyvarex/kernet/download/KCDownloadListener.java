// Stand-in for the kerkee net library's download listener. Called on the download's own thread.
package com.cyvarex.kernet.download;

public interface KCDownloadListener
{
	void onPrepare( );

	void onReceiveFileLength( long aDownloadedBytes, long aFileLength );

	void onProgressUpdate( long aDownloadedBytes, long aFileLength, int aSpeed );

	void onComplete( long aDownloadedBytes, long aFileLength, int aTotalTimeInSeconds );

	void onError( long aDownloadedBytes, Throwable aError );
}
