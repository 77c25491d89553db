/*
 * Holds the text, size in sp, colour and x, y position of a text overlay for the camera preview,
 * along with the TextView that shows it; the values are set once by the constructor and only read
 * afterwards.
 */
package com.evlalor.gui.widget.camera;

import android.widget.TextView;

/**
 * 文字蒙版
 */
public class TextCameraMask implements CameraMask
{
	private CharSequence text;
	/**
	 * 字号，单位sp
	 */
	private float textSize;
	private int textColor;
	private int x;
	private int y;

	/**
	 * The view that shows this mask over the preview; MaskHandler sets it.
	 */
	TextView textView;

	public TextCameraMask(CharSequence text, float textSize, int textColor, int x, int y)
	{
		this.text = text;
		this.textSize = textSize;
		this.textColor = textColor;
		this.x = x;
		this.y = y;
	}

	public CharSequence getText()
	{
		return text;
	}

	public float getTextSize()
	{
		return textSize;
	}

	public int getTextColor()
	{
		return textColor;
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
