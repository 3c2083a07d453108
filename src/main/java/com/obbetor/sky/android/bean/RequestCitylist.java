/*
 * Sets only mRequestPath and adds no parameters of its own.
 */
package com.obbetor.sky.android.bean;

public class RequestCitylist extends RequestObject {

	public RequestCitylist() {
		mRequestPath = "http://api.hotelapp.example/appshow/cityshow.php";
	}
}
