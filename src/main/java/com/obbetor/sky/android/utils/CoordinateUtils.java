/*
 * Converts a map point into Baidu coordinates from either GCJ or WGS84 input.
 */
package com.obbetor.sky.android.utils;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordinateUtils {
	
	public static final int FLAG_FROM_GCJ_TO_BAIDU = 1;
	public static final int FLAG_FROM_WGS84_TO_BAIDU = 2;
	public static final int FLAG_COORDINATE = FLAG_FROM_GCJ_TO_BAIDU | FLAG_FROM_WGS84_TO_BAIDU;
	
	/**
	 * Only an exact flag of 1 or 2 converts; FLAG_COORDINATE (3) or any other value returns
	 * srcPoint unchanged.
	 */
	public static final GeoPoint toBaidu(GeoPoint srcPoint, int flag){
		if (flag == FLAG_FROM_GCJ_TO_BAIDU) {
			srcPoint = CoordinateConvert.fromGcjToBaidu(srcPoint);
		}else if (flag == FLAG_FROM_WGS84_TO_BAIDU) {
			srcPoint = CoordinateConvert.fromWgs84ToBaidu(srcPoint);
		}
		return srcPoint;
	}
}
