/*
 * Converts Chinese text to pinyin through pinyin4j's PinyinHelper, using a caller-supplied output
 * format.
 */
package com.obbetor.sky.android.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	private static final String TAG = "PinyinUtils";

	/** 转换结果为空时的返回值，保证调用者能取首字母 */
	private static final String EMPTY_PINYIN = "#";

	/**
	 * 汉字转为拼音(多音字按词取读音，如厦门为xiamen、重庆为chongqing)，其它字符原样保留；结果不会为空串
	 */
	public static String toPinyin(HanyuPinyinOutputFormat format, String text) {
		String pinyin = "";
		if (text != null) {
			try {
				// The empty separator joins syllables with nothing between them.
				pinyin = PinyinHelper.toHanYuPinyinString(text, format, "", true);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				LocalLog.e(TAG, "bad format", e);
			}
		}
		// Null text, a format combination pinyin4j rejects and empty input all end here with "#".
		if (pinyin.length() <= 0) {
			return EMPTY_PINYIN;
		}
		return pinyin;
	}
}
