/*
 * Holds the Android resource IDs that style a copy dialog: colors, text sizes, button background
 * drawables and an animation style, each starting at a default from R. Callers read and replace
 * IDs one at a time through paired getters and setters. deepClone yields an independent copy, so a
 * caller can adjust one set of IDs without touching the instance it came from. Nothing here loads
 * or applies the resources; every value stays a plain int until a consumer resolves it.
 */
package com.evlalor.gui.guitheme;

import com.evlalor.gui.R;

/**
 * Extends GuiTheme but gains no fields or methods from it; all state is the int fields below.
 */
public class CopyDialogTheme extends GuiTheme {

	/**
	 * Each field stores a resource ID, not the resolved color, pixel size or drawable. The
	 * initializers are the values a new instance starts with, including the fresh object that
	 * deepClone fills.
	 */
	private int copyDialogBackgroundColorId = R.color.copy_dialog_background_color;
	private int copyDialogContentViewBackgroundColorId = R.color.white;
	/**
	 * Starts as -1 rather than an R.color reference, unlike the subtitle color. -1 is not a valid
	 * resource ID, so passing it straight to a resource lookup would fail.
	 */
	private int copyDialogTitleTextColorId = -1;
	private int copyDialogTitleTextSizeId = R.dimen.text_size_15sp;
	private int copyDialogSubTitleTextColorId = R.color.copy_dialog_subtitle_text_color;
	private int copyDialogSubTitleTextSizeId = R.dimen.text_size_14sp;
	/**
	 * Same -1 start as the title text color, so the same care applies wherever it is read.
	 */
	private int copyDialogDetailTextColorId = -1;
	private int copyDialogDetailTextSizeId = R.dimen.text_size_14sp;
	private int copyDialogConfirmButtonBackgroundDrawableId = R.drawable.confirm_button_background_selector;
	private int copyDialogConfirmButtonTextSizeId = R.dimen.text_size_14sp;
	private int copyDialogConfirmButtonTextColorId = R.color.black;
	private int copyDialogCancelButtonBackgroundDrawableId = R.drawable.cancel_button_background_selector;
	private int copyDialogCancelButtonTextSizeId = R.dimen.text_size_14sp;
	private int copyDialogCancelButtonTextColorId = R.color.black;
	/**
	 * Holds an R.style ID, while the other fields point at colors, dimensions or drawables; the
	 * default reuses filter_menu_pop_background_style.
	 */
	private int copyDialogAnimationStyleId = R.style.filter_menu_pop_background_style;

	/**
	 * Builds a new instance and copies all 15 fields from this one. Because every field is a
	 * primitive int, later setter calls on either object never affect the other. A field added to
	 * the class but left out here would silently take its initializer default in the copy instead
	 * of this object's value. Example: after setCopyDialogTitleTextColorId(R.color.black) on the
	 * source, the clone also reports R.color.black; setting the clone back to -1 leaves the source
	 * unchanged.
	 */
	public CopyDialogTheme deepClone() {
		CopyDialogTheme copyDialogTheme = new CopyDialogTheme();
		copyDialogTheme.copyDialogBackgroundColorId = this.copyDialogBackgroundColorId;
		copyDialogTheme.copyDialogContentViewBackgroundColorId = this.copyDialogContentViewBackgroundColorId;
		copyDialogTheme.copyDialogTitleTextColorId = this.copyDialogTitleTextColorId;
		copyDialogTheme.copyDialogTitleTextSizeId = this.copyDialogTitleTextSizeId;
		copyDialogTheme.copyDialogSubTitleTextColorId = this.copyDialogSubTitleTextColorId;
		copyDialogTheme.copyDialogSubTitleTextSizeId = this.copyDialogSubTitleTextSizeId;
		copyDialogTheme.copyDialogDetailTextColorId = this.copyDialogDetailTextColorId;
		copyDialogTheme.copyDialogDetailTextSizeId = this.copyDialogDetailTextSizeId;
		copyDialogTheme.copyDialogConfirmButtonBackgroundDrawableId = this.copyDialogConfirmButtonBackgroundDrawableId;
		copyDialogTheme.copyDialogConfirmButtonTextSizeId = this.copyDialogConfirmButtonTextSizeId;
		copyDialogTheme.copyDialogConfirmButtonTextColorId = this.copyDialogConfirmButtonTextColorId;
		copyDialogTheme.copyDialogCancelButtonBackgroundDrawableId = this.copyDialogCancelButtonBackgroundDrawableId;
		copyDialogTheme.copyDialogCancelButtonTextSizeId = this.copyDialogCancelButtonTextSizeId;
		copyDialogTheme.copyDialogCancelButtonTextColorId = this.copyDialogCancelButtonTextColorId;
		copyDialogTheme.copyDialogAnimationStyleId = this.copyDialogAnimationStyleId;
		return copyDialogTheme;
	}

	/**
	 * Returns the stored ID as is. No setter checks its value, so this may be any int a caller
	 * last stored.
	 */
	public int getCopyDialogBackgroundColorId() {
		return copyDialogBackgroundColorId;
	}

	public void setCopyDialogBackgroundColorId(int copyDialogBackgroundColorId) {
		this.copyDialogBackgroundColorId = copyDialogBackgroundColorId;
	}

	public int getCopyDialogContentViewBackgroundColorId() {
		return copyDialogContentViewBackgroundColorId;
	}

	public void setCopyDialogContentViewBackgroundColorId(int copyDialogContentViewBackgroundColorId) {
		this.copyDialogContentViewBackgroundColorId = copyDialogContentViewBackgroundColorId;
	}

	public int getCopyDialogTitleTextColorId() {
		return copyDialogTitleTextColorId;
	}

	public void setCopyDialogTitleTextColorId(int copyDialogTitleTextColorId) {
		this.copyDialogTitleTextColorId = copyDialogTitleTextColorId;
	}

	public int getCopyDialogTitleTextSizeId() {
		return copyDialogTitleTextSizeId;
	}

	public void setCopyDialogTitleTextSizeId(int copyDialogTitleTextSizeId) {
		this.copyDialogTitleTextSizeId = copyDialogTitleTextSizeId;
	}

	public int getCopyDialogSubTitleTextColorId() {
		return copyDialogSubTitleTextColorId;
	}

	public void setCopyDialogSubTitleTextColorId(int copyDialogSubTitleTextColorId) {
		this.copyDialogSubTitleTextColorId = copyDialogSubTitleTextColorId;
	}

	public int getCopyDialogSubTitleTextSizeId() {
		return copyDialogSubTitleTextSizeId;
	}

	public void setCopyDialogSubTitleTextSizeId(int copyDialogSubTitleTextSizeId) {
		this.copyDialogSubTitleTextSizeId = copyDialogSubTitleTextSizeId;
	}

	public int getCopyDialogDetailTextColorId() {
		return copyDialogDetailTextColorId;
	}

	public void setCopyDialogDetailTextColorId(int copyDialogDetailTextColorId) {
		this.copyDialogDetailTextColorId = copyDialogDetailTextColorId;
	}

	public int getCopyDialogDetailTextSizeId() {
		return copyDialogDetailTextSizeId;
	}

	public void setCopyDialogDetailTextSizeId(int copyDialogDetailTextSizeId) {
		this.copyDialogDetailTextSizeId = copyDialogDetailTextSizeId;
	}

	public int getCopyDialogConfirmButtonBackgroundDrawableId() {
		return copyDialogConfirmButtonBackgroundDrawableId;
	}

	public void setCopyDialogConfirmButtonBackgroundDrawableId(int copyDialogConfirmButtonBackgroundDrawableId) {
		this.copyDialogConfirmButtonBackgroundDrawableId = copyDialogConfirmButtonBackgroundDrawableId;
	}

	public int getCopyDialogConfirmButtonTextSizeId() {
		return copyDialogConfirmButtonTextSizeId;
	}

	public void setCopyDialogConfirmButtonTextSizeId(int copyDialogConfirmButtonTextSizeId) {
		this.copyDialogConfirmButtonTextSizeId = copyDialogConfirmButtonTextSizeId;
	}

	public int getCopyDialogConfirmButtonTextColorId() {
		return copyDialogConfirmButtonTextColorId;
	}

	public void setCopyDialogConfirmButtonTextColorId(int copyDialogConfirmButtonTextColorId) {
		this.copyDialogConfirmButtonTextColorId = copyDialogConfirmButtonTextColorId;
	}

	public int getCopyDialogCancelButtonBackgroundDrawableId() {
		return copyDialogCancelButtonBackgroundDrawableId;
	}

	public void setCopyDialogCancelButtonBackgroundDrawableId(int copyDialogCancelButtonBackgroundDrawableId) {
		this.copyDialogCancelButtonBackgroundDrawableId = copyDialogCancelButtonBackgroundDrawableId;
	}

	public int getCopyDialogCancelButtonTextSizeId() {
		return copyDialogCancelButtonTextSizeId;
	}

	public void setCopyDialogCancelButtonTextSizeId(int copyDialogCancelButtonTextSizeId) {
		this.copyDialogCancelButtonTextSizeId = copyDialogCancelButtonTextSizeId;
	}

	public int getCopyDialogCancelButtonTextColorId() {
		return copyDialogCancelButtonTextColorId;
	}

	public void setCopyDialogCancelButtonTextColorId(int copyDialogCancelButtonTextColorId) {
		this.copyDialogCancelButtonTextColorId = copyDialogCancelButtonTextColorId;
	}

	public int getCopyDialogAnimationStyleId() {
		return copyDialogAnimationStyleId;
	}

	/**
	 * Expects an R.style ID; storing a color or dimension ID here is not rejected.
	 */
	public void setCopyDialogAnimationStyleId(int copyDialogAnimationStyleId) {
		this.copyDialogAnimationStyleId = copyDialogAnimationStyleId;
	}

}
