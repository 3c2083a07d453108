// Stand-in for the Baidu search SDK's MKAddrInfo: a reverse-geocoded address (text, components, point).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

	public String strAddr;
	public MKGeocoderAddressComponent addressComponents;
	public GeoPoint geoPt;
}
