// Stand-in for the Baidu map SDK's CoordinateConvert: all coordinates here are taken as Baidu's already, so each point is returned as given.
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordinateConvert {

	public static GeoPoint fromGcjToBaidu(GeoPoint point) {
		return point;
	}

	public static GeoPoint fromWgs84ToBaidu(GeoPoint point) {
		return point;
	}
}
