// Stand-in for the Baidu map SDK's MapPoi: a base-map POI (name and point); this plain map has none to tap.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {

	public String strText;
	public GeoPoint geoPt;
}
