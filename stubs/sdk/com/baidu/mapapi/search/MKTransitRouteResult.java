// Stand-in for the Baidu search SDK's MKTransitRouteResult: the transit plans found.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKTransitRouteResult {

	private ArrayList<MKTransitRoutePlan> mPlans = new ArrayList<MKTransitRoutePlan>();

	public MKTransitRoutePlan getPlan(int index) {
		return mPlans.get(index);
	}
}
