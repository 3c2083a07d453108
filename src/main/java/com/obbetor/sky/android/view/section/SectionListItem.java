/*
 * Base item holding the section key that lists are grouped by.
 */
package com.obbetor.sky.android.view.section;

/**
 * 带有section索引的列表项
 */
public class SectionListItem {
	public String section; // 记录属于什么section
}
