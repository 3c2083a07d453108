/*
 * Request sending one dateline value after the two default pairs, with no JSON conversion.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;

/**
 * 获取地图上的酒店列表
 *
 */
public class RequestMapList extends RequestObject{

	public String dateline;

	public RequestMapList() {
		mRequestPath = "http://api.hotelapp.example/appshow/maplist.php";
	}
	@Override
	public BasicNameValuePair[] getData() {

		BasicNameValuePair[] oldData = getDefaultData();

		// Three slots: the first two default pairs plus dateline. Since dateline starts out null,
		// it should be set before getData is called.
		BasicNameValuePair[] newData = new BasicNameValuePair[3];
		newData[0] = oldData[0];
		newData[1] = oldData[1];

		BasicNameValuePair nvp_dateline = new BasicNameValuePair("dateline", dateline);

		newData[2] = nvp_dateline;

		return newData;
	}

}
