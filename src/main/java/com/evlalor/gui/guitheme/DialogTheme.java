/*
 * Holds the resource IDs that style a simple dialog: a top image, title and message text, and the
 * left and right buttons' backgrounds, text colors and text sizes. Each ID starts at a default
 * from R and is read or replaced through getters and setters. deepClone returns an independent
 * copy for changes that should not reach the source instance.
 */
package com.evlalor.gui.guitheme;

import com.evlalor.gui.R;

public class DialogTheme extends GuiTheme {

	/**
	 * Read and written through getDialogTopImageId and setDialogTopImageId, whose names differ
	 * from this field's, so search for those accessors rather than for ones named after the field.
	 */
	private int dialogNormalImageId = R.drawable.simple_dialog_topimg_common;
	
	private int dialogTitleTextColorId = R.color.simple_dialog_title_color;
	
	private int dialogTitleTextSizeId = R.dimen.text_size_18sp;
	
	private int dialogMessageTextColorId = R.color.simple_dialog_message_color;
	
	private int dialogMessageTextSizeId = R.dimen.text_size_14sp;
	
	
	/**
	 * The left and right button groups have the same text color and size defaults and differ only
	 * in their background drawable.
	 */
	private int dialogLeftBtnDrawableId = R.drawable.dialog_bg_left_button;
	
	private int dialogLeftBtnTextColorId = R.color.simple_dialog_button_color;
	
	private int dialogLeftBtnTextSizeId = R.dimen.text_size_16sp;
	
	
	private int dialogRightBtnDrawableId = R.drawable.dialog_bg_right_button;
	
	private int dialogRightBtnTextColorId = R.color.simple_dialog_button_color;
	
	private int dialogRightBtnTextSizeId = R.dimen.text_size_16sp;
	
	
	/**
	 * Copies all 11 fields into a fresh instance; since each is an int, the copy shares no state
	 * with this object. A new field needs its own line here, or the copy keeps the initializer
	 * default instead of this instance's value. Example: after
	 * setDialogRightBtnTextSizeId(R.dimen.text_size_18sp), the clone's right button size is also
	 * text_size_18sp, while the left stays text_size_16sp.
	 */
	public DialogTheme deepClone() {
		DialogTheme dialogTheme = new DialogTheme();
		dialogTheme.dialogNormalImageId = this.dialogNormalImageId;
		dialogTheme.dialogTitleTextColorId = this.dialogTitleTextColorId;
		dialogTheme.dialogTitleTextSizeId = this.dialogTitleTextSizeId;
		dialogTheme.dialogMessageTextColorId = this.dialogMessageTextColorId;
		dialogTheme.dialogMessageTextSizeId = this.dialogMessageTextSizeId;
		dialogTheme.dialogLeftBtnDrawableId = this.dialogLeftBtnDrawableId;
		dialogTheme.dialogLeftBtnTextColorId = this.dialogLeftBtnTextColorId;
		dialogTheme.dialogLeftBtnTextSizeId = this.dialogLeftBtnTextSizeId;
		dialogTheme.dialogRightBtnDrawableId = this.dialogRightBtnDrawableId;
		dialogTheme.dialogRightBtnTextColorId = this.dialogRightBtnTextColorId;
		dialogTheme.dialogRightBtnTextSizeId = this.dialogRightBtnTextSizeId;
		return dialogTheme;
	}

	/**
	 * Returns dialogNormalImageId, whose default is a drawable ID.
	 */
	public int getDialogTopImageId() {
		return dialogNormalImageId;
	}

	public void setDialogTopImageId(int dialogNormalImageId) {
		this.dialogNormalImageId = dialogNormalImageId;
	}

	public int getDialogTitleTextColorId() {
		return dialogTitleTextColorId;
	}

	public void setDialogTitleTextColorId(int dialogTitleTextColorId) {
		this.dialogTitleTextColorId = dialogTitleTextColorId;
	}

	public int getDialogTitleTextSizeId() {
		return dialogTitleTextSizeId;
	}

	public void setDialogTitleTextSizeId(int dialogTitleTextSizeId) {
		this.dialogTitleTextSizeId = dialogTitleTextSizeId;
	}

	public int getDialogMessageTextColorId() {
		return dialogMessageTextColorId;
	}

	public void setDialogMessageTextColorId(int dialogMessageTextColorId) {
		this.dialogMessageTextColorId = dialogMessageTextColorId;
	}

	public int getDialogMessageTextSizeId() {
		return dialogMessageTextSizeId;
	}

	public void setDialogMessageTextSizeId(int dialogMessageTextSizeId) {
		this.dialogMessageTextSizeId = dialogMessageTextSizeId;
	}

	public int getDialogLeftBtnDrawableId() {
		return dialogLeftBtnDrawableId;
	}

	public void setDialogLeftBtnDrawableId(int dialogLeftBtnDrawableId) {
		this.dialogLeftBtnDrawableId = dialogLeftBtnDrawableId;
	}

	public int getDialogLeftBtnTextColorId() {
		return dialogLeftBtnTextColorId;
	}

	public void setDialogLeftBtnTextColorId(int dialogLeftBtnTextColorId) {
		this.dialogLeftBtnTextColorId = dialogLeftBtnTextColorId;
	}

	public int getDialogLeftBtnTextSizeId() {
		return dialogLeftBtnTextSizeId;
	}

	public void setDialogLeftBtnTextSizeId(int dialogLeftBtnTextSizeId) {
		this.dialogLeftBtnTextSizeId = dialogLeftBtnTextSizeId;
	}

	public int getDialogRightBtnDrawableId() {
		return dialogRightBtnDrawableId;
	}

	public void setDialogRightBtnDrawableId(int dialogRightBtnDrawableId) {
		this.dialogRightBtnDrawableId = dialogRightBtnDrawableId;
	}

	public int getDialogRightBtnTextColorId() {
		return dialogRightBtnTextColorId;
	}

	public void setDialogRightBtnTextColorId(int dialogRightBtnTextColorId) {
		this.dialogRightBtnTextColorId = dialogRightBtnTextColorId;
	}

	/**
	 * Returns a dimension resource ID, not a pixel size.
	 */
	public int getDialogRightBtnTextSizeId() {
		return dialogRightBtnTextSizeId;
	}

	public void setDialogRightBtnTextSizeId(int dialogRightBtnTextSizeId) {
		this.dialogRightBtnTextSizeId = dialogRightBtnTextSizeId;
	}
	
	

}
