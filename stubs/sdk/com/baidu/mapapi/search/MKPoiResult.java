// Stand-in for the Baidu search SDK's MKPoiResult: POIs found, or the cities that have them.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {

	private ArrayList<MKPoiInfo> mPois = new ArrayList<MKPoiInfo>();
	private ArrayList<MKCityListInfo> mCities = new ArrayList<MKCityListInfo>();

	public int getCurrentNumPois() {
		return mPois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return mPois;
	}

	public int getCityListNum() {
		return mCities.size();
	}

	public MKCityListInfo getCityListInfo(int index) {
		return mCities.get(index);
	}
}
