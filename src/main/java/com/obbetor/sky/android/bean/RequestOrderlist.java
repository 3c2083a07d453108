/*
 * Builds the order list request: the two default parameters followed by cardno, sent to
 * orderlist.php.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;

/**
 * 获取订单列表
 *
 */
public class RequestOrderlist extends RequestObject {

	public String cardno;

	public RequestOrderlist() {
		mRequestPath = "http://api.hotelapp.example/appshow/orderlist.php";
	}

	@Override
	public BasicNameValuePair[] getData() {

		BasicNameValuePair[] oldData = getDefaultData();

		// 3 slots are the 2 default entries plus cardno.
		BasicNameValuePair[] newData = new BasicNameValuePair[3];
		newData[0] = oldData[0];
		newData[1] = oldData[1];

		newData[2] = new BasicNameValuePair("cardno", cardno);

		return newData;
	}
}
