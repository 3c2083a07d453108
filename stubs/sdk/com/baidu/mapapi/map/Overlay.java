// Stand-in for the Baidu map SDK's Overlay: a layer MapView keeps in its overlay list, draws in order and offers taps to, topmost first.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {

	void draw(Canvas canvas, MapView mapView) {
	}

	/** True when this layer took the tap at view pixel (x, y). */
	boolean tap(MapView mapView, float x, float y) {
		return false;
	}
}
