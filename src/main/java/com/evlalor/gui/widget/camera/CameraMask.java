/*
 * Overlay for a camera picture, exposing its top-left position.
 */
package com.evlalor.gui.widget.camera;

/**
 * 拍照时候的蒙版
 */
public interface CameraMask
{

	/**
	 * 蒙版位置坐标
	 */
	public int getX();

	public int getY();

}
