/*
 * Interface with one argument-free method, showCalendar, that implementers define.
 */
package com.obbetor.sky.android.calendar;

public interface ICalendar {
	public void showCalendar();
}
