// Stand-in for the Baidu search SDK's MKGeocoderAddressComponent: the city of an address.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {

	public String city;
}
