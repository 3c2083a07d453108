/*
 * Integer result codes: -1 error, 1 success, 0 failure.
 */
package com.obbetor.sky.android.net;

public class Results {

	/**
	 * 错误
	 */
	public static final int ERROR = -1;
	/**
	 * 成功
	 */
	public static final int SUCCESS = 1;

	public static final int FAILURE = 0;
}
