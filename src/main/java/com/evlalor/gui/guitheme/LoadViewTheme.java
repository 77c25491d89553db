/*
 * Holds the resource IDs that style a loading view across its states: loading, failed, no data and
 * no network. It covers a general background color, a background color for each state, an image
 * for each state, and the failed text's color and size. Values are read and replaced through
 * getters and setters, and deepClone produces an independent copy. Four of the five background
 * color defaults point at the same color; the loading one uses a separate transparent-named color.
 */
package com.evlalor.gui.guitheme;

import com.evlalor.gui.R;

public class LoadViewTheme extends GuiTheme {

	/**
	 * Despite the Resource suffix, holds a drawable ID like the other image fields.
	 */
	private int loadViewLoadingImageResource = R.drawable.loading;
	/**
	 * General background color, separate from the per-state backgrounds below even though it
	 * shares their default.
	 */
	private int loadViewBackGroundColorId = R.color.load_view_bg_color;
	/**
	 * The only background default that differs from R.color.load_view_bg_color.
	 */
	private int loadViewLoadingBackGroundColorId = R.color.load_view_bg_transparent_color;
	private int loadViewFailedBackGroundColorId = R.color.load_view_bg_color;
	private int loadViewNoDataBackGroundColorId = R.color.load_view_bg_color;
	private int loadViewNoNetBackGroundColorId = R.color.load_view_bg_color;
	
	
	private int loadViewNoDataImageDrawableId = R.drawable.no_data;
	private int loadViewNoNetImageDrawableId = R.drawable.no_signal;
	private int loadViewFailedImageDrawableId = R.drawable.load_failed;
	private int loadViewFailedTextColorId = R.color.load_view_failed_text_color;
	/**
	 * Dimension resource ID for the failed text, not a pixel size.
	 */
	private int loadViewFailedTextSizeId = R.dimen.text_size_14sp;

	/**
	 * Copies all 11 fields into a fresh instance in a different order from their declarations;
	 * because each field is an int, the two objects share no state afterwards. The order does not
	 * matter here, but a field missing from this list would take its initializer default in the
	 * copy. Example: a source given
	 * setLoadViewFailedBackGroundColorId(R.color.load_view_bg_transparent_color) yields a clone
	 * whose failed background is that same ID.
	 */
	public LoadViewTheme deepClone() {
		LoadViewTheme loadViewTheme = new LoadViewTheme();
		loadViewTheme.loadViewBackGroundColorId = this.loadViewBackGroundColorId;
		loadViewTheme.loadViewLoadingBackGroundColorId = this.loadViewLoadingBackGroundColorId;
		loadViewTheme.loadViewFailedBackGroundColorId = this.loadViewFailedBackGroundColorId;
		loadViewTheme.loadViewNoDataBackGroundColorId = this.loadViewNoDataBackGroundColorId;
		loadViewTheme.loadViewNoNetBackGroundColorId = this.loadViewNoNetBackGroundColorId;
		loadViewTheme.loadViewNoDataImageDrawableId = this.loadViewNoDataImageDrawableId;
		loadViewTheme.loadViewNoNetImageDrawableId = this.loadViewNoNetImageDrawableId;
		loadViewTheme.loadViewFailedImageDrawableId = this.loadViewFailedImageDrawableId;
		loadViewTheme.loadViewFailedTextColorId = this.loadViewFailedTextColorId;
		loadViewTheme.loadViewFailedTextSizeId = this.loadViewFailedTextSizeId;
		loadViewTheme.loadViewLoadingImageResource = this.loadViewLoadingImageResource;
		return loadViewTheme;
	}

	public int getLoadViewLoadingImageResource() {
		return loadViewLoadingImageResource;
	}

	public void setLoadViewLoadingImageResource(int loadViewLoadingImageResource) {
		this.loadViewLoadingImageResource = loadViewLoadingImageResource;
	}

	public int getLoadViewBackGroundColorId() {
		return loadViewBackGroundColorId;
	}

	public void setLoadViewBackGroundColorId(int loadViewBackGroundColorId) {
		this.loadViewBackGroundColorId = loadViewBackGroundColorId;
	}

	public int getLoadViewNoDataImageDrawableId() {
		return loadViewNoDataImageDrawableId;
	}

	public void setLoadViewNoDataImageDrawableId(int loadViewNoDataImageDrawableId) {
		this.loadViewNoDataImageDrawableId = loadViewNoDataImageDrawableId;
	}

	public int getLoadViewNoNetImageDrawableId() {
		return loadViewNoNetImageDrawableId;
	}

	public void setLoadViewNoNetImageDrawableId(int loadViewNoNetImageDrawableId) {
		this.loadViewNoNetImageDrawableId = loadViewNoNetImageDrawableId;
	}

	public int getLoadViewFailedImageDrawableId() {
		return loadViewFailedImageDrawableId;
	}

	public void setLoadViewFailedImageDrawableId(int loadViewFailedImageDrawableId) {
		this.loadViewFailedImageDrawableId = loadViewFailedImageDrawableId;
	}

	public int getLoadViewFailedTextColorId() {
		return loadViewFailedTextColorId;
	}

	public void setLoadViewFailedTextColorId(int loadViewFailedTextColorId) {
		this.loadViewFailedTextColorId = loadViewFailedTextColorId;
	}

	public int getLoadViewFailedTextSizeId() {
		return loadViewFailedTextSizeId;
	}

	public void setLoadViewFailedTextSizeId(int loadViewFailedTextSizeId) {
		this.loadViewFailedTextSizeId = loadViewFailedTextSizeId;
	}

	/**
	 * Setting one state's background leaves the general background and the other states'
	 * backgrounds unchanged.
	 */
	public int getLoadViewLoadingBackGroundColorId() {
		return loadViewLoadingBackGroundColorId;
	}

	public void setLoadViewLoadingBackGroundColorId(int loadViewLoadingBackGroundColorId) {
		this.loadViewLoadingBackGroundColorId = loadViewLoadingBackGroundColorId;
	}

	public int getLoadViewFailedBackGroundColorId() {
		return loadViewFailedBackGroundColorId;
	}

	public void setLoadViewFailedBackGroundColorId(int loadViewFailedBackGroundColorId) {
		this.loadViewFailedBackGroundColorId = loadViewFailedBackGroundColorId;
	}

	public int getLoadViewNoDataBackGroundColorId() {
		return loadViewNoDataBackGroundColorId;
	}

	public void setLoadViewNoDataBackGroundColorId(int loadViewNoDataBackGroundColorId) {
		this.loadViewNoDataBackGroundColorId = loadViewNoDataBackGroundColorId;
	}

	public int getLoadViewNoNetBackGroundColorId() {
		return loadViewNoNetBackGroundColorId;
	}

	public void setLoadViewNoNetBackGroundColorId(int loadViewNoNetBackGroundColorId) {
		this.loadViewNoNetBackGroundColorId = loadViewNoNetBackGroundColorId;
	}
	
	
	
}
