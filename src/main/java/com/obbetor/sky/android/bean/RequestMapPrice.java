/*
 * Builds the form parameters for the map price request: the two default channel parameters
 * followed by shopid, checkin and checkout. The endpoint is fixed in the constructor.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;

/**
 * 获取地图上酒店的价格，shopid为逗号分隔的酒店id
 *
 */
public class RequestMapPrice extends RequestObject {

	public String shopid;
	public String checkin;
	public String checkout;

	public RequestMapPrice() {
		mRequestPath = "http://api.hotelapp.example/appshow/mapprice.php";
	}

	@Override
	public BasicNameValuePair[] getData() {

		BasicNameValuePair[] oldData = getDefaultData();

		// Size 5 is the 2 default entries plus the 3 fields below; adding a field means growing
		// the array.
		BasicNameValuePair[] newData = new BasicNameValuePair[5];
		newData[0] = oldData[0];
		newData[1] = oldData[1];

		// The fields are sent as they are, so an unset field goes out as a null value.
		newData[2] = new BasicNameValuePair("shopid", shopid);
		newData[3] = new BasicNameValuePair("checkin", checkin);
		newData[4] = new BasicNameValuePair("checkout", checkout);

		return newData;
	}
}
