/*
 * Holds one test for missing or blank strings.
 */
package com.obbetor.sky.android.jpush;

public class JpushUtil {

	/**
	 * null、空串或全空白都算空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() <= 0;
	}
}
