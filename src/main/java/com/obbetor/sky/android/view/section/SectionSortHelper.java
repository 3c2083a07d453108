/*
 * Regroups a list so items with the same section sit together, keeping sections in
 * first-appearance order and items in their original order within each section.
 */
package com.obbetor.sky.android.view.section;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//按照section给list分类
public class SectionSortHelper<T extends SectionListItem> {

	/**
	 * 将list中的每个元素按照section归类,重新排序
	 */
	public List<T> sortBySection(List<T> list) {
		// 按照section归类,得到这样一个map
		Map<String, List<T>> map = new LinkedHashMap<String, List<T>>();
		int listSize = list.size();

		for (int i = 0; i < listSize; i++) {
			T si = list.get(i);
			// Example: sections A, B, A end up as A, A, B.
			if (map.containsKey(si.section)) {
				List<T> newList = map.get(si.section);
				newList.add(si);
			} else {
				// 如果这个section不存在,则创建一个新的列表
				List<T> newList = new ArrayList<T>();
				newList.add(si);
				map.put(si.section, newList);
			}
		}

		// 重新生成list
		Set<String> keySet = map.keySet();
		Iterator<String> it = keySet.iterator();
		// The caller's list is cleared and refilled in place, and that same list is returned.
		list.clear();
		while (it.hasNext()) {
			String key = it.next();
			List<T> newList = map.get(key);
			list.addAll(newList);
		}

		return list;
	}

	public class SectionComparator implements Comparator<T> {
		@Override
		public int compare(T lhs, T rhs) {
			String lhsString = lhs.section;
			String rhsString = rhs.section;
			// Equal sections compare as 0, and any other pair as 1.
			return (lhsString.equals(rhsString) ? 0 : 1);
		}
	}
}
