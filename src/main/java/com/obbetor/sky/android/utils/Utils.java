/*
 * Two small helpers: the running API level, and hiding the soft keyboard.
 */
package com.obbetor.sky.android.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

	/**
	 * 系统版本号(API level)
	 */
	public static int getOsVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the window the view is attached to; a detached view has no window
		// token.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
