/*
 * Integer codes for a data load's state: started, failed or succeeded.
 */
package com.galmetra.android.defaults.me.model.enums;

public class LoadState {
	//加载中
	public static final int START_LOAD = 0;
	//加载数据失败
	public static final int LOAD_FAILURE = 1;
	//加载数据成功
	public static final int LOAD_SUCCEED = 2;

}
