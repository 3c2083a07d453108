// Stand-in for the Baidu map SDK's MapView: a plain View (no map tiles) that keeps its overlays, centre, zoom and spans, draws the overlays and passes taps to them, topmost first, else to its OnClickListener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 19;

	private MapController mController = new MapController(this);
	private List<Overlay> mOverlays = new ArrayList<Overlay>();
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private float mZoom = 12;
	private boolean mLoadFinish;
	private MKMapViewListener mListener;
	private float mDownX, mDownY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mListener = listener;
	}

	public void refresh() {
		invalidate();
	}

	public float getZoomLevel() {
		return mZoom;
	}

	/** Microdegrees of longitude per pixel at the current zoom (256-pixel world at zoom 0). */
	private double lonE6PerPixel() {
		return 360e6 / (256 * Math.pow(2, mZoom));
	}

	/** Mercator: a pixel covers fewer degrees of latitude away from the equator. */
	private double latE6PerPixel() {
		return lonE6PerPixel() * Math.cos(Math.toRadians(mCenter.getLatitudeE6() / 1e6));
	}

	public int getLatitudeSpan() {
		return (int) (getHeight() * latE6PerPixel());
	}

	public int getLongitudeSpan() {
		return (int) (getWidth() * lonE6PerPixel());
	}

	void setCenter(GeoPoint point) {
		mCenter = point;
		invalidate();
	}

	void setZoomLevel(float zoom) {
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		invalidate();
	}

	boolean isLoadFinish() {
		return mLoadFinish;
	}

	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (getWidth() <= 0 || getHeight() <= 0 || latSpanE6 <= 0 || lonSpanE6 <= 0) {
			return;
		}
		double cos = Math.cos(Math.toRadians(mCenter.getLatitudeE6() / 1e6));
		double zoomLon = Math.log(getWidth() * 360e6 / (256 * (double) lonSpanE6)) / Math.log(2);
		double zoomLat = Math.log(getHeight() * 360e6 * cos / (256 * (double) latSpanE6)) / Math.log(2);
		setZoomLevel((float) Math.min(zoomLon, zoomLat));
	}

	/** The view pixel of a point at the current centre and zoom. */
	Point toPixels(GeoPoint point) {
		int x = (int) (getWidth() / 2 + (point.getLongitudeE6() - mCenter.getLongitudeE6()) / lonE6PerPixel());
		int y = (int) (getHeight() / 2 - (point.getLatitudeE6() - mCenter.getLatitudeE6()) / latE6PerPixel());
		return new Point(x, y);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!mLoadFinish && w > 0 && h > 0) {
			mLoadFinish = true;
			if (mListener != null) {
				mListener.onMapLoadFinish();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			overlay.draw(canvas, this);
		}
	}

	/** A touch that ends where it began is a tap: overlays first (last added on top), then the click listener. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
				List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).tap(this, event.getX(), event.getY())) {
						return true;
					}
				}
				performClick();
			}
			return true;
		default:
			return true;
		}
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("mapview_center_lat", mCenter.getLatitudeE6());
		outState.putInt("mapview_center_lon", mCenter.getLongitudeE6());
		outState.putFloat("mapview_zoom", mZoom);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState.containsKey("mapview_zoom")) {
			mCenter = new GeoPoint(savedInstanceState.getInt("mapview_center_lat"),
					savedInstanceState.getInt("mapview_center_lon"));
			mZoom = savedInstanceState.getFloat("mapview_zoom");
		}
	}
}
