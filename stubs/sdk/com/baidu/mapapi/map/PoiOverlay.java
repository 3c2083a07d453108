// Stand-in for the Baidu map SDK's PoiOverlay: keeps the POIs it is given (draws nothing).
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

public class PoiOverlay extends Overlay {

	private ArrayList<MKPoiInfo> mData;

	public PoiOverlay(Activity activity, MapView mapView) {
	}

	public void setData(ArrayList<MKPoiInfo> data) {
		mData = data;
	}
}
