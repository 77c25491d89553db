// Stand-in for the kerkee net library's handle on one download: cancel it and resume it later.
package com.cyvarex.kernet.download;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class KCDownloadTask
{
	private static final int TIMEOUT = 15000;

	private final ExecutorService mPool;
	private final URL mUrl;
	private final File mDesFile;
	private final File mCfgFile;
	private final KCDownloadListener mListener;
	private final int mThreadCount;
	private Run mRun;

	KCDownloadTask( ExecutorService aPool, URL aUrl, File aDesFile, KCDownloadListener aListener, int aThreadCount )
	{
		mPool = aPool;
		mUrl = aUrl;
		mDesFile = aDesFile;
		mCfgFile = new File( aDesFile.getPath( ) + ".cfg" );
		mListener = aListener;
		mThreadCount = aThreadCount;
	}

	/**
	 * Stops the download; the .cfg file keeps what is done so that resume can go on from there.
	 */
	public synchronized void cancel( )
	{
		if ( mRun != null )
		{
			mRun.mCancelled = true;
		}
	}

	/**
	 * Starts the download again once the former run has stopped.
	 *
	 * @param aResume continue from the .cfg state instead of starting over
	 */
	public synchronized void resume( boolean aResume )
	{
		cancel( );
		mRun = new Run( mRun, aResume );
		mPool.execute( mRun );
	}

	private static class Segment
	{
		final long mStart;
		volatile long mCurrent;
		/** inclusive, or Long.MAX_VALUE when the file length is unknown */
		final long mEnd;

		Segment( long aStart, long aCurrent, long aEnd )
		{
			mStart = aStart;
			mCurrent = aCurrent;
			mEnd = aEnd;
		}

		boolean isDone( )
		{
			return mCurrent > mEnd;
		}
	}

	private class Run implements Runnable
	{
		private Run mPrev;
		private final boolean mResume;
		private final CountDownLatch mFinished = new CountDownLatch( 1 );
		volatile boolean mCancelled;
		private volatile Throwable mError;
		private long mFileLength;
		private Segment[] mSegments;

		Run( Run aPrev, boolean aResume )
		{
			mPrev = aPrev;
			mResume = aResume;
		}

		public void run( )
		{
			try
			{
				if ( mPrev != null )
				{
					mPrev.mFinished.await( );
					mPrev = null;
				}
				download( );
			}
			catch ( Throwable e )
			{
				if ( !mCancelled )
				{
					mListener.onError( getDownloadedBytes( ), e );
				}
			}
			finally
			{
				mFinished.countDown( );
			}
		}

		private void download( ) throws Throwable
		{
			long startTime = System.currentTimeMillis( );
			mListener.onPrepare( );
			if ( !( mResume && loadCfg( ) ) )
			{
				prepareSegments( );
			}
			mListener.onReceiveFileLength( getDownloadedBytes( ), mFileLength );

			final CountDownLatch workers = new CountDownLatch( mSegments.length );
			for ( final Segment segment : mSegments )
			{
				mPool.execute( new Runnable( )
				{
					public void run( )
					{
						try
						{
							if ( !segment.isDone( ) )
							{
								fetch( segment );
							}
						}
						catch ( Throwable e )
						{
							mError = e;
						}
						finally
						{
							workers.countDown( );
						}
					}
				} );
			}

			long lastBytes = getDownloadedBytes( );
			long lastTime = System.currentTimeMillis( );
			while ( !workers.await( 1, TimeUnit.SECONDS ) )
			{
				long now = System.currentTimeMillis( );
				long bytes = getDownloadedBytes( );
				saveCfg( );
				if ( !mCancelled && mError == null )
				{
					mListener.onProgressUpdate( bytes, mFileLength, (int) ( ( bytes - lastBytes ) * 1000 / Math.max( 1, now - lastTime ) ) );
				}
				lastBytes = bytes;
				lastTime = now;
			}
			if ( mCancelled || mError != null )
			{
				saveCfg( );
				if ( mError != null )
				{
					throw mError;
				}
				return;
			}
			long downloaded = getDownloadedBytes( );
			if ( mFileLength < 0 )
			{
				mFileLength = downloaded;
			}
			mCfgFile.delete( );
			mListener.onComplete( downloaded, mFileLength, (int) ( ( System.currentTimeMillis( ) - startTime ) / 1000 ) );
		}

		/**
		 * Asks for the whole file as a range: a 206 answer gives the length and allows the split.
		 */
		private void prepareSegments( ) throws IOException
		{
			HttpURLConnection conn = open( "bytes=0-" );
			int code = conn.getResponseCode( );
			String range = conn.getHeaderField( "Content-Range" );
			mFileLength = conn.getContentLengthLong( );
			conn.disconnect( );
			if ( code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL )
			{
				throw new IOException( "HTTP " + code + " for " + mUrl );
			}
			if ( code == HttpURLConnection.HTTP_PARTIAL && range != null && range.indexOf( '/' ) > 0 )
			{
				mFileLength = Long.parseLong( range.substring( range.indexOf( '/' ) + 1 ).trim( ) );
			}
			int count = code == HttpURLConnection.HTTP_PARTIAL && mFileLength > 0 ? (int) Math.min( mThreadCount, mFileLength ) : 1;
			mSegments = new Segment[count];
			long size = mFileLength / count;
			for ( int i = 0; i < count; i++ )
			{
				long start = i * size;
				mSegments[i] = new Segment( start, start, i < count - 1 ? start + size - 1 : mFileLength >= 0 ? mFileLength - 1 : Long.MAX_VALUE );
			}
			RandomAccessFile file = new RandomAccessFile( mDesFile, "rw" );
			try
			{
				file.setLength( Math.max( mFileLength, 0 ) );
			}
			finally
			{
				file.close( );
			}
		}

		private void fetch( Segment aSegment ) throws IOException
		{
			HttpURLConnection conn = open( "bytes=" + aSegment.mCurrent + "-" + ( aSegment.mEnd < Long.MAX_VALUE ? aSegment.mEnd : "" ) );
			try
			{
				int code = conn.getResponseCode( );
				if ( code == HttpURLConnection.HTTP_OK )
				{
					// The server sent the whole file: only a single segment gets here, and it starts over.
					aSegment.mCurrent = aSegment.mStart;
				}
				else if ( code != HttpURLConnection.HTTP_PARTIAL )
				{
					throw new IOException( "HTTP " + code + " for " + mUrl );
				}
				RandomAccessFile file = new RandomAccessFile( mDesFile, "rw" );
				InputStream is = conn.getInputStream( );
				try
				{
					file.seek( aSegment.mCurrent );
					byte[] buf = new byte[8192];
					int len;
					while ( !mCancelled && mError == null && ( len = is.read( buf ) ) != -1 )
					{
						file.write( buf, 0, len );
						aSegment.mCurrent += len;
					}
					if ( !mCancelled && mError == null && aSegment.mEnd < Long.MAX_VALUE && !aSegment.isDone( ) )
					{
						throw new IOException( "connection closed early for " + mUrl );
					}
				}
				finally
				{
					is.close( );
					file.close( );
				}
			}
			finally
			{
				conn.disconnect( );
			}
		}

		private HttpURLConnection open( String aRange ) throws IOException
		{
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection( );
			conn.setConnectTimeout( TIMEOUT );
			conn.setReadTimeout( TIMEOUT );
			conn.setRequestProperty( "Range", aRange );
			conn.setRequestProperty( "Accept-Encoding", "identity" );
			return conn;
		}

		private long getDownloadedBytes( )
		{
			long bytes = 0;
			if ( mSegments != null )
			{
				for ( Segment segment : mSegments )
				{
					bytes += segment.mCurrent - segment.mStart;
				}
			}
			return bytes;
		}

		/**
		 * .cfg format: the file length on the first line, then "start current end" per segment.
		 */
		private void saveCfg( ) throws IOException
		{
			StringBuilder sb = new StringBuilder( ).append( mFileLength ).append( '\n' );
			for ( Segment segment : mSegments )
			{
				sb.append( segment.mStart ).append( ' ' ).append( segment.mCurrent ).append( ' ' ).append( segment.mEnd ).append( '\n' );
			}
			Writer writer = new FileWriter( mCfgFile );
			try
			{
				writer.write( sb.toString( ) );
			}
			finally
			{
				writer.close( );
			}
		}

		/**
		 * @return false when there is no usable state, for example when the file it belongs to is gone
		 */
		private boolean loadCfg( )
		{
			if ( !mCfgFile.exists( ) || !mDesFile.exists( ) )
			{
				return false;
			}
			try
			{
				BufferedReader reader = new BufferedReader( new FileReader( mCfgFile ) );
				try
				{
					long fileLength = Long.parseLong( reader.readLine( ) );
					List< Segment > segments = new ArrayList< Segment >( );
					String line;
					while ( ( line = reader.readLine( ) ) != null && line.length( ) > 0 )
					{
						String[] parts = line.split( " " );
						segments.add( new Segment( Long.parseLong( parts[0] ), Long.parseLong( parts[1] ), Long.parseLong( parts[2] ) ) );
					}
					if ( segments.isEmpty( ) || fileLength >= 0 && mDesFile.length( ) != fileLength )
					{
						return false;
					}
					mFileLength = fileLength;
					mSegments = segments.toArray( new Segment[0] );
					return true;
				}
				finally
				{
					reader.close( );
				}
			}
			catch ( Exception e )
			{
				return false;
			}
		}
	}
}
