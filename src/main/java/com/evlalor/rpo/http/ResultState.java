/*
 * Pairs a load-state code, meant to be one of the four constants 1000 to 1003, with an optional
 * error message; the constructor accepts any int unchecked.
 */
package com.evlalor.rpo.http;

public class ResultState {
	/**初始化空页面*/
	public final static int LOADING = 1000;
	/**加载成功*/
	public final static int LOAD_SUCCESS = 1001;
	/**加载失败*/
	public final static int LOAD_FAILED = 1002;
	/**加载默认*/
	public final static int LOAD_DEFAULT = 1003;

	public int resultState = LOADING;
	public String errorMessage;

	public ResultState(int aResultState){
		resultState = aResultState;
	}

}
