// Stand-in for the Baidu map SDK's MyLocationOverlay: keeps the LocationData it is given (draws nothing).
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	private LocationData mData;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		mData = data;
	}

	/** No compass on this plain map. */
	public void enableCompass() {
	}
}
