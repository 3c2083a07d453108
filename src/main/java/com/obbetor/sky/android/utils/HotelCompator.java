package com.obbetor.sky.android.utils;

import com.obbetor.sky.android.bean.HotelItem;

import java.util.Comparator;

public class HotelCompator implements Comparator<HotelItem>{
	
	/**
	 * A result of SMALLER (1) places lhs after rhs, and BIGGER (-1) places lhs before it.
	 */
	public static final int SMALLER = 1;
	public static final int BIGGER = -1;
	
	public static final int FLAG_SORT_BY_PRICE = 1;
	public static final int FLAG_SORT_BY_DISTANCE = 2;
	public static final int FLAG_SORT_BY_COMMENT = 3;
	
	private int mFlag = FLAG_SORT_BY_DISTANCE;
	
	public HotelCompator() {
		super();
	}

	public HotelCompator(int flag) {
		super();
		mFlag = flag;
	}
	
	public void setSortedFlag(int flag){
		mFlag = flag;
	}

	/**
	 * Distance sorts ascending, price ascending and rating descending. An empty, null or "null"
	 * price or rating puts that item after the other, and two such items are equal. Any other
	 * flag treats every pair as equal.
	 */
	@Override
	public int compare(HotelItem lhs, HotelItem rhs) {
		int result = 0;
		if (mFlag == FLAG_SORT_BY_DISTANCE) {
			int adistance = lhs.distance;
			int bdistance = rhs.distance;
			// An unknown distance (-1) goes after every known one.
			if (adistance == -1 || bdistance == -1) {
				return Integer.compare(bdistance, adistance);
			}else {
				if (adistance < bdistance) {
					result = BIGGER;
				}else if (adistance > bdistance) {
					result = SMALLER;
				}
			}
		}else if (mFlag == FLAG_SORT_BY_PRICE) {
			double aprice = 0;
			double bprice = 0;
			if (lhs.wprice != null && lhs.wprice.length() > 0 && !lhs.wprice.equals("null")) {
				// A non-numeric string throws NumberFormatException out of the sort.
				aprice = Double.parseDouble(lhs.wprice);
			}else {
				// Two missing prices are equal, so the order stays consistent.
				return StringUtils.isNull(rhs.wprice) ? 0 : SMALLER;
			}
			
			if (rhs.wprice != null && rhs.wprice.length() > 0 && !rhs.wprice.equals("null")) {
				bprice = Double.parseDouble(rhs.wprice);
			}else {
				return BIGGER;
			}
			
			if (aprice > bprice) {
				result = SMALLER;
			}else if (aprice == bprice) {
				result = 0;
			}else if (aprice < bprice) {
				result = BIGGER;
			}
			
		}else if (mFlag == FLAG_SORT_BY_COMMENT) {
			double acomment = 0;
			double bcomment = 0;
			if (lhs.dianping != null && lhs.dianping.length() > 0 && !lhs.dianping.equals("null")) {
				acomment = Double.parseDouble(lhs.dianping);
			}else {
				return StringUtils.isNull(rhs.dianping) ? 0 : SMALLER;
			}
			
			if (rhs.dianping != null && rhs.dianping.length() > 0 && !rhs.dianping.equals("null")) {
				bcomment = Double.parseDouble(rhs.dianping);
			}else{
				return BIGGER;
			}
			
			if (acomment < bcomment) {
				result = SMALLER;
			}else if (acomment == bcomment) {
				result = 0;
			}else if (acomment > bcomment) {
				result = BIGGER;
			}
		}
		return result;
	}
}
