/*
 * String checks for blank values, web links and the kind of a search keyword.
 */
package com.obbetor.sky.android.utils;

public class StringUtils {

	/** 按地址搜索 */
	private static final int CHECK_ADDRESS = 1;
	/** 按拼音搜索 */
	private static final int CHECK_PINYIN = 2;
	/** 按地址搜索(数字、字母混合等) */
	private static final int CHECK_OTHER = 3;
	/** 无法搜索 */
	private static final int CHECK_FAIL = 0;

	/**
	 * null、空串、全空白或"null"都算空
	 */
	public static boolean isNull(String str) {
		// The literal text "null" also counts, but only in exactly that lower-case, untrimmed
		// form.
		return str == null || str.trim().length() <= 0 || str.equals("null");
	}

	/**
	 * 以http://或https://开头的才算url
	 */
	public static boolean isUrl(String str) {
		if (isNull(str)) {
			return false;
		}
		String s = str.trim().toLowerCase();
		return s.startsWith("http://") || s.startsWith("https://");
	}

	/**
	 * 判断搜索关键字的类型：含汉字为1，全是字母为2(拼音)，其余非空的为3，空为0
	 */
	public static int check(String key) {
		// Unlike isNull, nothing is trimmed here, so " " counts as a non-empty key and returns 3.
		if (key == null || key.length() <= 0) {
			return CHECK_FAIL;
		}
		boolean allLetters = true;
		int length = key.length();
		for (int i = 0; i < length; i++) {
			char c = key.charAt(i);
			// The first character in U+4E00 to U+9FA5 decides at once: "ab1" gives 3, "Xi" gives
			// 2, "a西" gives 1.
			if (c >= '\u4e00' && c <= '\u9fa5') {
				return CHECK_ADDRESS;
			}
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
				allLetters = false;
			}
		}
		return allLetters ? CHECK_PINYIN : CHECK_OTHER;
	}
}
