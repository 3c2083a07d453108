// Stand-in for the Baidu map SDK's ItemizedOverlay: draws each item's marker with its bottom centre on the item's point; a tap on a marker calls the subclass's onTap(index).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {

	private Drawable mDefaultMarker;
	private MapView mMapView;
	private List<T> mItems = new ArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
		mMapView = mapView;
	}

	public void addItem(T item) {
		mItems.add(item);
	}

	public void addItem(List<T> items) {
		mItems.addAll(items);
	}

	public void removeAll() {
		mItems.clear();
	}

	/** Called when the marker of item index is tapped; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}

	private Drawable markerOf(T item) {
		return item.mMarker != null ? item.mMarker : mDefaultMarker;
	}

	private Rect boundsOf(T item, Drawable marker, MapView mapView) {
		Point p = mapView.toPixels(item.mPoint);
		int w = Math.max(marker.getIntrinsicWidth(), 0);
		int h = Math.max(marker.getIntrinsicHeight(), 0);
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (T item : mItems) {
			Drawable marker = markerOf(item);
			if (marker != null) {
				marker.setBounds(boundsOf(item, marker, mapView));
				marker.draw(canvas);
			}
		}
	}

	/** The last drawn (topmost) marker under the tap wins. */
	@Override
	boolean tap(MapView mapView, float x, float y) {
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Drawable marker = markerOf(mItems.get(i));
			if (marker != null && boundsOf(mItems.get(i), marker, mapView).contains((int) x, (int) y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
