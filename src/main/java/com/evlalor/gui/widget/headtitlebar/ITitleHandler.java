package com.evlalor.gui.widget.headtitlebar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *TitleBar 外部控制接口 
 */

public interface ITitleHandler {
	TextView getLeftTextButton();
	TextView getTitleView();
	TextView getRightTextButton();
	ImageView getRightImage();
	View getLineView();
	/**
	 * DefaultTitleBar may shorten the title to the limit set by setTitleLimitCount.
	 */
	void setTitle(String title);
	/**
	 * 设置右边浮窗窗标题 利用int值调整标题 如同Layout里调整隐藏标志
	 * @param visibility
	 */
	void setRightTextButtonVisible(int visibility);
	/**
	 * 设置右边浮窗标题
	 * @param isShow
	 */
	void setRightTextButtonVisible(boolean isShow);
	/**
	 * 设置右边浮窗标题的内容
	 * @param text
	 */
	void setRightTextButtonText(String text);
	/***
	 * 设置右边浮窗窗的监听事件
	 * @param listener
	 */
	void setRightTextButtonOnClickListener(View.OnClickListener listener);
	/**
	 * 设置titleBar 背影颜色
	 * @param color
	 */
	void setTitleBackColor(int color);
	/**
	 * 设置标题左边浮动的事件
	 * @param listener
	 */
	 void setLeftTextButtonOnClickListener(View.OnClickListener listener);
	
	/**
	 * 设置左边浮窗窗标题
	 * @param isShow
	 */
	void setLeftTextButtonVisible(boolean isShow);
	/**
	 * 设置标题左边浮动的窗内容
	 * @param text
	 */
	 void setLeftTextButtonText(String text);
	/**
	 * 设置右边图片可见
	 */
	 void setRightImageVisible(boolean isShow);
	 /**
	  * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
	  */
	 void setRightImageVisible(int visibility);
	 /**
	  * 设置右边图片 
	  */
	 void setRightImage( int resId);
	 
	 /**
	  * 设置标题动画
	  * @param isShow
	  */
	 void setProgressBarVisible(boolean isShow);
	 
	 void setBackImageButtonClick(View.OnClickListener cancelListen);
	 
	 void setBackImageHide(boolean isHide);
	 
	 boolean isRightTextButtonSelected();
	 
	 /**
	  * In DefaultTitleBar this only stores a flag and changes no view.
	  */
	 void setRightTextButtonSelected(boolean isRightTextSelected);
	 
	 /**
	  * Maximum number of title characters shown before the title is cut and "..." is added.
	  */
	 void setTitleLimitCount(int count);
	 
	 TextView getBackText();
	 
	 void setBackText(String text);
	 
	 void setBackTextVisible(boolean isShow);

	 ImageView getBackview();
}
