// Stand-in for the Baidu map SDK's MapController: moves and zooms its MapView (centre, zoom level, zoom to a span).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/** No base-map POIs to click on this plain map. */
	public void enableClick(boolean enable) {
	}

	public void setZoom(float zoom) {
		mMapView.setZoomLevel(zoom);
	}

	public void setCenter(GeoPoint point) {
		mMapView.setCenter(point);
	}

	/** Moves at once (no animation). */
	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
	}

	/** True once the view has been given a size. */
	public boolean isMapLoadFinish() {
		return mMapView.isLoadFinish();
	}

	/** Picks the closest zoom at which both spans (microdegrees) fit the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mMapView.zoomToSpan(latSpanE6, lonSpanE6);
	}
}
