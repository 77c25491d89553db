package com.evlalor.framework.ability.InstanceHolder;

import android.os.Bundle;

/**
 * Activity 生命周期接口
 *
 */
public interface LifeCallBack
{
	/**
	 * Activity onRestoreInstanceState 生命周期回调
	 *
	 * @param savedInstanceState 数据Bundle
	 */
	void onRestoreInstanceState(Bundle savedInstanceState);


	/**
	 * Activity onSaveInstanceState 生命周期回调
	 *
	 * @param outState 数据Bundle
	 */
	void onSaveInstanceState(Bundle outState);


	/**
	 * Activity onResume 生命周期回调
	 */
	void onResume();


	/**
	 * Activity onPause 生命周期回调
	 */
	void onPause();


	/**
	 * Activity onStop 生命周期回调
	 */
	void onStop();


	/**
	 * Activity onFinish生命周期回调
	 */
	void onFinish();


	/**
	 * Activity onDestroy 生命周期回调
	 */
	void onDestroy();


	/**
	 * Activity onBackPressed生命周期回调
	 */
	boolean onBackPressed();
}
