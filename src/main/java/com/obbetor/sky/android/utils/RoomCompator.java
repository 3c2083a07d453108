/*
 * Orders rooms so those with a positive usenum come before the rest, and among those rooms by
 * ascending mprice.
 */
package com.obbetor.sky.android.utils;

import com.obbetor.sky.android.bean.Roominfo;

import java.util.Comparator;

public class RoomCompator implements Comparator<Roominfo> {

	private static final int SMALLER = -1;
	private static final int BIGGER = 1;

	@Override
	public int compare(Roominfo lhs, Roominfo rhs) {
		int result = 0;

		int lusenum = -1;
		int rusenum = -1;

		// A null or empty usenum sorts lhs after rhs; Integer.parseInt throws on non-numeric text.
		if (lhs.usenum != null && lhs.usenum.length() > 0) {
			lusenum = Integer.parseInt(lhs.usenum);
		} else {
			return BIGGER;
		}

		if (rhs.usenum != null && rhs.usenum.length() > 0) {
			rusenum = Integer.parseInt(rhs.usenum);
		} else {
			return SMALLER;
		}

		if (lusenum == 0 && rusenum == 0) {
			return result;
		}

		if (lusenum > 0 && rusenum > 0) {
			double lprice = 0;
			double rprice = 0;

			// A missing or "null" price puts that room after the other.
			if (lhs.mprice != null && lhs.mprice.length() > 0 && !lhs.mprice.equals("null")) {
				lprice = Double.parseDouble(lhs.mprice);
			} else {
				return BIGGER;
			}

			if (rhs.mprice != null && rhs.mprice.length() > 0 && !rhs.mprice.equals("null")) {
				rprice = Double.parseDouble(rhs.mprice);
			} else {
				return SMALLER;
			}

			// Example: prices 300 and 200 give BIGGER, so the 200 room sorts first.
			if (lprice > rprice) {
				result = BIGGER;
			} else if (lprice < rprice) {
				result = SMALLER;
			}

		} else if (lusenum > 0) {
			// Only lhs has a positive usenum, so it goes first.
			result = SMALLER;
		} else if (rusenum > 0) {
			result = BIGGER;
		}
		return result;
	}

}
