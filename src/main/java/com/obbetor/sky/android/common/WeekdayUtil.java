/*
 * Labels a Calendar's day of week.
 */
package com.obbetor.sky.android.common;

import java.util.Calendar;

public class WeekdayUtil {

	private static final String[] WEEKDAYS = {
		"周日", "周一", "周二", "周三", "周四", "周五", "周六"
	};

	/**
	 * 日期对应的星期，如"周一"
	 */
	public static String getWeekday(Calendar calendar) {
		// DAY_OF_WEEK runs 1 (SUNDAY) to 7, so Sunday indexes 0 and Saturday 6.
		return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
	}
}
