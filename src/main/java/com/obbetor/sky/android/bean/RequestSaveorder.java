/*
 * Builds the order submission request: the two default parameters followed by seventeen public
 * string fields in a fixed order, sent to saveorder.php. Each field is sent exactly as set, with
 * no checks.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;

/**
 * 提交订单
 *
 */
public class RequestSaveorder extends RequestObject {

	public String hotelid;
	public String cardno;
	public String roomid;
	public String roomnum;
	public String customernum;
	public String customername;
	public String contactname;
	public String contactphone;
	public String contactemail;
	public String checkin;
	public String checkout;
	public String arrivetime;
	public String ratecode;
	public String totalprice;
	public String firstdayprice;
	public String remark;
	public String market;

	public RequestSaveorder() {
		mRequestPath = "http://api.hotelapp.example/appshow/saveorder.php";
	}

	@Override
	public BasicNameValuePair[] getData() {

		BasicNameValuePair[] oldData = getDefaultData();

		// 19 is the 2 default entries plus the 17 fields from hotelid to market; adding a field
		// means growing this size and placing the new pair in the next free slot.
		BasicNameValuePair[] newData = new BasicNameValuePair[19];
		newData[0] = oldData[0];
		newData[1] = oldData[1];

		// Slots 2 through 18 follow the field order above; any field left unset is sent with a
		// null value.
		newData[2] = new BasicNameValuePair("hotelid", hotelid);
		newData[3] = new BasicNameValuePair("cardno", cardno);
		newData[4] = new BasicNameValuePair("roomid", roomid);
		newData[5] = new BasicNameValuePair("roomnum", roomnum);
		newData[6] = new BasicNameValuePair("customernum", customernum);
		newData[7] = new BasicNameValuePair("customername", customername);
		newData[8] = new BasicNameValuePair("contactname", contactname);
		newData[9] = new BasicNameValuePair("contactphone", contactphone);
		newData[10] = new BasicNameValuePair("contactemail", contactemail);
		newData[11] = new BasicNameValuePair("checkin", checkin);
		newData[12] = new BasicNameValuePair("checkout", checkout);
		newData[13] = new BasicNameValuePair("arrivetime", arrivetime);
		newData[14] = new BasicNameValuePair("ratecode", ratecode);
		newData[15] = new BasicNameValuePair("totalprice", totalprice);
		newData[16] = new BasicNameValuePair("firstdayprice", firstdayprice);
		newData[17] = new BasicNameValuePair("remark", remark);
		newData[18] = new BasicNameValuePair("market", market);

		return newData;
	}
}
