/*
 * Static pass-throughs to android.util.Log at debug, info and error level, with or without a
 * throwable; nothing is filtered or reformatted.
 */
package com.obbetor.sky.android.utils;

import android.util.Log;

/**
 * 日志输出，统一经由android.util.Log
 */
public class LocalLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		Log.i(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
