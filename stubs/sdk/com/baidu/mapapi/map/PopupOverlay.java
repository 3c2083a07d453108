// Stand-in for the Baidu map SDK's PopupOverlay: shows one bitmap above a point (raised by an offset) until hidden; a tap on it calls the listener with index 0.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	private MapView mMapView;
	private PopupClickListener mListener;
	private Bitmap mBitmap;
	private GeoPoint mPoint;
	private int mYOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		mMapView = mapView;
		mListener = listener;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		mBitmap = bitmap;
		mPoint = point;
		mYOffset = yOffset;
		mMapView.invalidate();
	}

	public void hidePop() {
		mBitmap = null;
		mMapView.invalidate();
	}

	private Rect bounds(MapView mapView) {
		Point p = mapView.toPixels(mPoint);
		int left = p.x - mBitmap.getWidth() / 2;
		int bottom = p.y - mYOffset;
		return new Rect(left, bottom - mBitmap.getHeight(), left + mBitmap.getWidth(), bottom);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, null, bounds(mapView), null);
		}
	}

	@Override
	boolean tap(MapView mapView, float x, float y) {
		if (mBitmap != null && bounds(mapView).contains((int) x, (int) y)) {
			if (mListener != null) {
				mListener.onClickedPopup(0);
			}
			return true;
		}
		return false;
	}
}
