/*
 * Shows CameraMask overlays as child views of rootView during preview and later paints them into a
 * captured bitmap at the same offsets. addMask builds an ImageView or TextView placed by top and
 * left margins and posts addView to rootView; removeMask posts removeView.
 */
package com.evlalor.gui.widget.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.gui.utils.UiUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MaskHandler
{
	/**
	 * Holds one view per mask; a mask already present is not added again, and this HashMap's
	 * iteration order decides which masks are painted first.
	 */
	private HashMap<CameraMask, View> cameraMasks = new HashMap<CameraMask, View>();
	private RelativeLayout rootView;

	public MaskHandler(RelativeLayout rootView)
	{
		this.rootView = rootView;
	}

	public void addMask(CameraMask cameraMask)
	{
		privateAddMask(cameraMask);
	}

	public void removeMask(CameraMask cameraMask)
	{
		privateRemoveMask(cameraMask);
	}

	private void privateAddMask(final CameraMask cameraMask)
	{
		if (cameraMask == null || cameraMasks.containsKey(cameraMask))
		{
			return;
		}

		// The view is built here, but it is attached later, in the Runnable posted to rootView.
		final View view = buildMask(cameraMask);
		cameraMasks.put(cameraMask, view);

		if (rootView != null)
		{
			rootView.post(new Runnable() {

				@Override
				public void run()
				{
					rootView.addView(view);
				}
			});

		}

	}

	private void privateRemoveMask(final CameraMask cameraMask)
	{
		if (cameraMask == null || !cameraMasks.containsKey(cameraMask))
		{
			return;
		}

		final View view = cameraMasks.get(cameraMask);

		if (rootView != null)
		{
			rootView.post(new Runnable() {

				@Override
				public void run()
				{
					rootView.removeView(view);
				}
			});

		}

		// The entry is removed at once, so a repeated removeMask returns early even before the
		// posted removal has run.
		cameraMasks.remove(cameraMask);
	}

	/**
	 * Gives the mask a reference to its view through its imageView or textView field; a mask of
	 * any other type yields null.
	 */
	private View buildMask(CameraMask cameraMask)
	{
		View view = null;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(cameraMask.getX(), cameraMask.getY(), 0, 0);

		if (cameraMask instanceof BitmapCameraMask)
		{
			BitmapCameraMask bitmapCameraMask = (BitmapCameraMask) cameraMask;

			ImageView imageView = new ImageView(rootView.getContext());
			imageView.setImageBitmap(bitmapCameraMask.getBitmap());
			imageView.setLayoutParams(layoutParams);
			imageView.buildDrawingCache();

			bitmapCameraMask.imageView = imageView;
			view = imageView;

		}
		else if (cameraMask instanceof TextCameraMask)
		{
			TextCameraMask textCameraMask = (TextCameraMask) cameraMask;

			TextView textView = new TextView(rootView.getContext());
			textView.setText(textCameraMask.getText());
			// TextView reads this size as sp; buildFinalImage converts it with sp2px so the saved
			// text matches what was shown.
			textView.setTextSize(textCameraMask.getTextSize());
			textView.setTextColor(textCameraMask.getTextColor());
			textView.setLayoutParams(layoutParams);

			textCameraMask.textView = textView;
			view = textView;
		}

		return view;
	}

	public Bitmap buildFinalImage(File backBitMapFile)
	{
		// Canvas needs a mutable bitmap, hence the ARGB_8888 copy of the decoded file.
		Bitmap backBitmap = BitmapFactory.decodeFile(backBitMapFile.getAbsolutePath()).copy(
				Bitmap.Config.ARGB_8888, true);
		return buildFinalImage(backBitmap);
	}

	/**
	 * Ignores the registered masks and stretches the given overlay to the photo's size: a 512x384
	 * overlay on a 1024x768 photo is doubled both ways.
	 */
	public Bitmap buildFinalImage(File backBitMapFile, Bitmap bitmapCameraMask)
	{
		Bitmap backBitmap = BitmapFactory.decodeFile(backBitMapFile.getAbsolutePath()).copy(
				Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(backBitmap);
		Bitmap temp = Bitmap.createScaledBitmap(bitmapCameraMask, backBitmap.getWidth(),
				backBitmap.getHeight(), true);
		canvas.save();
		canvas.drawBitmap(temp, 0, 0, null);
		canvas.restore();
		return backBitmap;
	}

	/**
	 * Paints into backBitmap itself, which must be mutable, and returns that same object; null is
	 * returned unchanged.
	 */
	public Bitmap buildFinalImage(Bitmap backBitmap)
	{

		if (backBitmap != null)
		{
			Canvas canvas = new Canvas(backBitmap);

			for (Map.Entry<CameraMask, View> entry : cameraMasks.entrySet())
			{

				// save and restore around each mask undo the text translation, so offsets don't
				// add up from one mask to the next.
				canvas.save();

				if (entry.getKey() instanceof BitmapCameraMask)
				{
					BitmapCameraMask bitmapCameraMask = (BitmapCameraMask) entry.getKey();

					// x/y are raw pixels, as in the on-screen margins.
					canvas.drawBitmap(
							bitmapCameraMask.getBitmap(),
							bitmapCameraMask.getX(),
							bitmapCameraMask.getY(), null);

				}
				else if (entry.getKey() instanceof TextCameraMask)
				{
					TextCameraMask textCameraMask = (TextCameraMask) entry.getKey();
					TextPaint textPaint = new TextPaint();

					textPaint.setColor(textCameraMask.getTextColor());
					textPaint.setTextSize(UiUtils.sp2px(textCameraMask.getTextSize(),
							rootView.getContext()));

					// Lines wrap at rootView's current width, not at the bitmap's width.
					StaticLayout staticLayout = new StaticLayout(textCameraMask.getText(),
							textPaint, rootView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F,
							0.0F, true);
					// Moves the origin to the mask's position, because StaticLayout draws from (0,
					// 0).
					canvas.translate(textCameraMask.getX(), textCameraMask.getY());
					staticLayout.draw(canvas);
				}

				canvas.restore();
			}

		}
		return backBitmap;
	}

}
