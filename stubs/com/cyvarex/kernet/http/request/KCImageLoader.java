// Stand-in for the kernet HTTP library: loads bitmaps over a request queue, scaled to a size, through a cache.
package com.cyvarex.kernet.http.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.KCRequestQueue;
import com.cyvarex.kernet.http.error.KCParseError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

public class KCImageLoader
{
	public interface ImageCache
	{
		Bitmap getBitmap( String aKey );

		void putBitmap( String aKey, Bitmap aBitmap );
	}

	/**
	 * onResponse comes after onResponseHeaders and before onHttpComplete.
	 */
	public interface KCImageListener extends KCHttpListener
	{
		void onResponse( KCImageContainer aContainer, boolean aIsImmediate );
	}

	public class KCImageContainer
	{
		private Bitmap mBitmap;

		public Bitmap getBitmap( )
		{
			return mBitmap;
		}
	}

	private final KCRequestQueue mQueue;
	private final ImageCache mCache;

	public KCImageLoader( KCRequestQueue aQueue, ImageCache aCache )
	{
		mQueue = aQueue;
		mCache = aCache;
	}

	/**
	 * A cached bitmap is handed over at once (isImmediate true); otherwise the image is fetched,
	 * scaled to fit aMaxWidth x aMaxHeight (0 for no limit), cached and handed over later.
	 */
	public KCImageContainer get( String aUrl, final KCImageListener aListener, int aMaxWidth, int aMaxHeight )
	{
		final String key = aUrl + "#" + aMaxWidth + "x" + aMaxHeight;
		final KCImageContainer container = new KCImageContainer( );
		container.mBitmap = mCache.getBitmap( key );
		if ( container.mBitmap != null )
		{
			aListener.onResponse( container, true );
			return container;
		}
		mQueue.add( new KCImageRequest( aUrl, aMaxWidth, aMaxHeight, new KCHttpResult.KCHttpResultListener<Bitmap>( )
		{
			@Override
			public void onHttpResult( KCHttpResponse aResponse, Bitmap aResult )
			{
				container.mBitmap = aResult;
				mCache.putBitmap( key, aResult );
				aListener.onResponse( container, false );
			}
		}, aListener ) );
		return container;
	}

	private static class KCImageRequest extends KCHttpRequest<Bitmap>
	{
		private final int mMaxWidth;
		private final int mMaxHeight;

		KCImageRequest( String aUrl, int aMaxWidth, int aMaxHeight, KCHttpResult.KCHttpResultListener<Bitmap> aResultListener, KCHttpListener aListener )
		{
			super( 0, aUrl, aResultListener, aListener );
			mMaxWidth = aMaxWidth;
			mMaxHeight = aMaxHeight;
		}

		@Override
		protected Bitmap parseHttpResponse( KCHttpResponse aResponse ) throws KCParseError
		{
			byte[] data = aResponse.getContent( );
			BitmapFactory.Options options = new BitmapFactory.Options( );
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray( data, 0, data.length, options );
			int width = options.outWidth;
			int height = options.outHeight;
			if ( width <= 0 || height <= 0 )
			{
				throw new KCParseError( );
			}
			// Fit inside the limits, keeping the aspect ratio.
			float scale = 1f;
			if ( mMaxWidth > 0 && width > mMaxWidth )
			{
				scale = (float) mMaxWidth / width;
			}
			if ( mMaxHeight > 0 && height * scale > mMaxHeight )
			{
				scale = (float) mMaxHeight / height;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while ( width / ( options.inSampleSize * 2 ) >= width * scale && height / ( options.inSampleSize * 2 ) >= height * scale )
			{
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray( data, 0, data.length, options );
			if ( bitmap == null )
			{
				throw new KCParseError( );
			}
			int targetWidth = Math.max( 1, Math.round( width * scale ) );
			int targetHeight = Math.max( 1, Math.round( height * scale ) );
			if ( bitmap.getWidth( ) > targetWidth || bitmap.getHeight( ) > targetHeight )
			{
				bitmap = Bitmap.createScaledBitmap( bitmap, targetWidth, targetHeight, true );
			}
			return bitmap;
		}
	}
}
