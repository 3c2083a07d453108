/*
 * Builds the hotel search request: the two default parameters followed by cityname, checkin and
 * checkout, sent to hotellist.php.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;

/**
 * 查询酒店列表
 *
 */
public class RequestSearchHotel extends RequestObject {

	public String cityname;
	public String checkin;
	public String checkout;

	public RequestSearchHotel() {
		mRequestPath = "http://api.hotelapp.example/appshow/hotellist.php";
	}

	@Override
	public BasicNameValuePair[] getData() {

		BasicNameValuePair[] oldData = getDefaultData();

		// 5 slots are the 2 default entries plus the 3 search fields.
		BasicNameValuePair[] newData = new BasicNameValuePair[5];
		newData[0] = oldData[0];
		newData[1] = oldData[1];

		newData[2] = new BasicNameValuePair("cityname", cityname);
		newData[3] = new BasicNameValuePair("checkin", checkin);
		newData[4] = new BasicNameValuePair("checkout", checkout);

		return newData;
	}
}
