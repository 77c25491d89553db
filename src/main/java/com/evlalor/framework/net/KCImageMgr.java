/*
 * Loads bitmaps over the network through one process-wide request queue, backed by an image cache
 * that can be registered in a shared cache pool. getKCBitmap and preLoadBitmap each build a new
 * loader per call whose cache adapter reads the shared cache. Both track pending work in maps
 * keyed by url and drop those entries when the request succeeds or fails. The instance is a lazily
 * created singleton; stop() shuts down the queue, clears the cache and discards the instance so
 * the next getKCImageMgr call starts over.
 */
package com.evlalor.framework.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evlalor.framework.cache.KCCachePool;
import com.evlalor.framework.cache.KCImageCache;
import com.cyvarex.kernet.KerNet;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCRequestQueue;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.request.KCImageLoader;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KCImageMgr
{

	private static KCImageMgr mKCImageMgr;

	/**
	 * Static, unlike the rest of the state, so the static stop() can reach it without an instance;
	 * each new instance replaces it.
	 */
	private static KCRequestQueue mQueue;

	/**
	 * Keyed by url, so a later request for the same url replaces the stored listener.
	 */
	private Map<String, KCListener.ImageListener<Bitmap>> mImageListener;

	private Map<String, String> headerMap;

	private Map<String, KCListener.FileListener<String>> mFilePathListener;

	private KCImageCache mImageCache;

	/**
	 * Loaders in flight, keyed by url; an entry is removed when its request responds or fails.
	 */
	private Map<String, KCImageLoader> mRequestMap;

	private KCCachePool mCachePool;

	/**
	 * Builds the queue and an image cache stored under a Cache directory in the app cache dir; the
	 * pool is optional, and without one the cache is not registered anywhere.
	 */
	private KCImageMgr(Context aContext, KCCachePool aCachePool)
	{
		mQueue = KerNet.newRequestQueue(aContext);

		mImageListener = new ConcurrentHashMap<String, KCListener.ImageListener<Bitmap>>();

		mFilePathListener = new ConcurrentHashMap<String, KCListener.FileListener<String>>();

		// The second argument is 1024 * 1024 * 5 = 5,242,880 bytes.
		mImageCache = new KCImageCache(100, 1024 * 1024 * 5, new File(
				aContext.getCacheDir(), "Cache"));

		if (aCachePool != null)
		{
			mCachePool = aCachePool;

			mCachePool.add(mImageCache);
		}

		mRequestMap = new ConcurrentHashMap<String, KCImageLoader>();
	}

	/**
	 * Context and pool are used only on the first call; later calls return the existing instance
	 * and ignore both arguments.
	 */
	public static KCImageMgr getKCImageMgr(Context aContext, KCCachePool aCachePool)
	{
		if (mKCImageMgr == null)
		{
			mKCImageMgr = new KCImageMgr(aContext, aCachePool);
		}

		return mKCImageMgr;
	}

	public Bitmap getBitmapFromCache(String url)
	{
		return mImageCache.getBitmap(url);
	}

	public void setHeaders(Map<String, String> map)
	{
		headerMap = map;
	}

	public void getKCBitmap(final String url, final KCListener.ImageListener<Bitmap> listener, int maxWidth, int maxHeight)
	{
		// An empty or null url is reported at once with a null error, and nothing is queued.
		if (TextUtils.isEmpty(url))
		{
			listener.onRequestError(url, null);
		}
		else
		{
			if (mImageListener != null)
			{
				mImageListener.put(url, listener);
			}

			// A new loader for each call, whose cache adapter closes over this call's url.
			KCImageLoader mImageLoader = new KCImageLoader(mQueue,
					new KCImageLoader.ImageCache()
					{

						@Override
						public void putBitmap(String aKey, Bitmap bitmap)
						{
							// Stores the bitmap under the requested url rather than under the
							// loader's key aKey, so getBitmapFromCache(url) finds it.
							mImageCache.putBitmap(url, bitmap);
						}

						@Override
						public Bitmap getBitmap(String aKey)
						{
							Bitmap cacheBitmap = null;

							if (mImageCache != null && url != null)
							{
								cacheBitmap = mImageCache.getBitmap(url);
							}

							// A miss notifies the listener registered for this url through
							// onPrepare; a hit returns the bitmap without that call.
							if(cacheBitmap == null)
							{
								mImageListener.get(url).onPrepare(url);
							}

							return cacheBitmap;
						}

					});

			KCImageLoader.KCImageListener mListener = new KCImageLoader.KCImageListener()
			{
				@Override
				public void onResponseHeaders(KCStatusLine aStatusLine,
						KCHeaderGroup aHeaderGroup)
				{

				}

				@Override
				public void onHttpError(KCNetError error)
				{
					if (listener != null)
					{
						// The KCNetError details are not passed on; the listener gets an empty
						// KCError.
						listener.onRequestError(url, new KCError());
					}

					mImageListener.remove(url);

					mRequestMap.remove(url);
				}

				@Override
				public void onHttpComplete(KCHttpRequest<?> request,
						KCHttpResponse response)
				{

				}
				
				@Override
				public void onResponse(final KCImageLoader.KCImageContainer response,
						boolean isImmediate)
				{
					if (listener != null)
					{
						listener.onDataReturned(url,
								response.getBitmap());
					}

					// Entries are removed in onResponse and in onHttpError.
					mImageListener.remove(url);

					mRequestMap.remove(url);
				}
			};

			// Recorded before get, so if a response arrives during get, its remove still finds the
			// entry.
			mRequestMap.put(url, mImageLoader);

			mImageLoader.get(url, mListener, maxWidth, maxHeight);
		}
	}

	/**
	 * Uses the queue passed in, which hides the static queue, with a cache adapter whose putBitmap
	 * does nothing, so this loader stores no fetched bitmap in the shared cache.
	 */
	public void preLoadBitmap(KCRequestQueue mQueue, final String url, final KCListener.FileListener<String> listener, int maxWidth, int maxHeight)
	{
		mFilePathListener.put(url, listener);

		KCImageLoader mImageLoader = new KCImageLoader(mQueue,
				new KCImageLoader.ImageCache()
				{

					@Override
					public void putBitmap(String url, Bitmap bitmap)
					{
						
					}

					@Override
					public Bitmap getBitmap(String url)
					{
						// Bitmaps already in the shared cache are still served, looked up by the
						// loader's own key.
						return mImageCache.getBitmap(url);
					}
				});

		KCImageLoader.KCImageListener mListener = new KCImageLoader.KCImageListener()
		{
			@Override
			public void onResponseHeaders(KCStatusLine aStatusLine,
					KCHeaderGroup aHeaderGroup)
			{

			}

			@Override
			public void onHttpError(KCNetError error)
			{
				if (listener != null)
				{
					// Failure is reported as an empty path through onFilePathReturned.
					listener.onFilePathReturned(url, "");
				}

				mFilePathListener.remove(url);

				mRequestMap.remove(url);
			}

			@Override
			public void onHttpComplete(KCHttpRequest<?> request,
					KCHttpResponse response)
			{

			}

			@Override
			public void onResponse(final KCImageLoader.KCImageContainer response, boolean isImmediate)
			{
				mFilePathListener.remove(url);

				mRequestMap.remove(url);
			}
		};

		mImageLoader.get(url, mListener, maxWidth, maxHeight);

		mRequestMap.put(url, mImageLoader);
	}

	/**
	 * Calls clearMemoryCache, then unregisters the image cache from the pool if one was given at
	 * construction.
	 */
	public void clearCache()
	{
		if (mImageCache != null)
		{
			mImageCache.clearMemoryCache();
		}

		if (mKCImageMgr.mCachePool != null)
		{
			mCachePool.remove(mKCImageMgr.mImageCache);
		}
	}

	/**
	 * Acts only while a queue exists, so a second call does nothing; afterwards getKCImageMgr
	 * builds a fresh queue and cache.
	 */
	public static void stop()
	{
		if (mQueue != null)
		{
			mQueue.stop();

			mKCImageMgr.clearCache();

			mKCImageMgr = null;

			mQueue = null;
		}
	}
}
