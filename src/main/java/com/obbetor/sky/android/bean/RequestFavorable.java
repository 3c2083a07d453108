/*
 * Sets only mRequestPath and sends no parameters of its own.
 */
package com.obbetor.sky.android.bean;

public class RequestFavorable extends RequestObject {
	public RequestFavorable() {
		mRequestPath = "http://api.hotelapp.example/appshow/marketing.php";
	}
}
