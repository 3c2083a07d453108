package com.obbetor.sky.android.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.obbetor.sky.android.ui.MapActivity;
import com.obbetor.sky.android.utils.LocalLog;

/**
 * 地图上的酒店图层：点中酒店标记时在MapActivity中弹出该酒店的气泡
 */
public class HotelOverlay extends ItemizedOverlay<OverlayItem> {

	private static final String TAG = "HotelOverlay";

	private Activity mActivity;

	public HotelOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The index is the marker's position among the added items, which MapActivity keeps equal to
	 * the hotel's position in its list.
	 */
	@Override
	protected boolean onTap(int index) {
		LocalLog.i(TAG, "onTap index = " + index);
		if (mActivity instanceof MapActivity) {
			((MapActivity) mActivity).showPopup(index);
		}
		return true;
	}
}
