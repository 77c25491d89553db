package com.evlalor.gui.widget.camera;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片蒙版
 */
public class BitmapCameraMask implements CameraMask
{
	private Bitmap bitmap;
	private int x;
	private int y;

	/**
	 * The view that shows this mask over the preview; MaskHandler sets it.
	 */
	ImageView imageView;

	public BitmapCameraMask(Bitmap bitmap, int x, int y)
	{
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	@Override
	public int getX()
	{
		return x;
	}

	@Override
	public int getY()
	{
		return y;
	}

}
