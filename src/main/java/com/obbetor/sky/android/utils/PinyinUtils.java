package com.obbetor.sky.android.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	private static final String TAG = "PinyinUtils";

	/** 转换结果为空时的返回值，保证调用者能取首字母 */
	private static final String EMPTY_PINYIN = "#";

	/**
	 * 汉字转为拼音(多音字取第一个读音)，其它字符原样保留；结果不会为空串
	 */
	public static String toPinyin(HanyuPinyinOutputFormat format, String text) {
		StringBuilder sb = new StringBuilder();
		if (text != null) {
			int length = text.length();
			for (int i = 0; i < length; i++) {
				char c = text.charAt(i);
				String[] pinyins = null;
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					LocalLog.e(TAG, "bad format", e);
				}
				if (pinyins != null && pinyins.length > 0) {
					sb.append(pinyins[0]);
				} else {
					sb.append(c);
				}
			}
		}
		if (sb.length() <= 0) {
			return EMPTY_PINYIN;
		}
		return sb.toString();
	}
}
