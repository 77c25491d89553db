/*
 * Groups the callback interfaces for string requests, image loads and file-path preloads, each
 * given the requested url.
 */
package com.evlalor.framework.net;

public class KCListener
{

	public interface Listener<T>
	{
		public void onDataReturned(String url, T root_node);
		
		public void onRequestError(String url, KCError error);
	}

	/**
	 * Bitmap is a type parameter here, not android.graphics.Bitmap; KCImageMgr binds it to the
	 * Android type.
	 */
	public interface ImageListener<Bitmap>
	{
		public void onPrepare(String url);

		public void onDataReturned(String url, Bitmap root_node);

		public void onRequestError(String url, KCError error);
	}

	public interface FileListener<T>
	{
		public void onFilePathReturned(String url, T root_node);

		public void onFilePathError(String url, KCError error);
	}
}
