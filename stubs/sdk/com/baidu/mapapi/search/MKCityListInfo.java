// Stand-in for the Baidu search SDK's MKCityListInfo: a city where a POI search found results.
package com.baidu.mapapi.search;

public class MKCityListInfo {

	public String city;
}
