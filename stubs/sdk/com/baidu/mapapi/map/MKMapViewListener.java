// Stand-in for the Baidu map SDK's MKMapViewListener: map view events (MapView calls onMapLoadFinish once it has a size).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {

	void onMapMoveFinish();

	void onMapLoadFinish();

	void onGetCurrentMap(Bitmap bitmap);

	void onMapAnimationFinish();

	void onClickMapPoi(MapPoi mapPoi);
}
