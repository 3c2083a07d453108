/*
 * Builds the payment URL request: the two default parameters followed by orderno and paytype, sent
 * to payurl.php.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;

/**
 * 支付页面参数
 *
 */
public class RequestPayUrl extends RequestObject {

	public String orderno;
	public String paytype;

	public RequestPayUrl() {
		mRequestPath = "http://api.hotelapp.example/appshow/payurl.php";
	}

	@Override
	public BasicNameValuePair[] getData() {

		BasicNameValuePair[] oldData = getDefaultData();

		// 4 slots are the 2 default entries plus orderno and paytype.
		BasicNameValuePair[] newData = new BasicNameValuePair[4];
		newData[0] = oldData[0];
		newData[1] = oldData[1];

		newData[2] = new BasicNameValuePair("orderno", orderno);
		newData[3] = new BasicNameValuePair("paytype", paytype);

		return newData;
	}
}
