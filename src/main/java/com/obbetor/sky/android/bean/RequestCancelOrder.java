/*
 * Request sending cardno and orderno. getData appends them to the first two default pairs. toJson
 * and fromJson carry only these two fields, and mRequestPath is always set by the constructor,
 * including for instances built by createFromJson.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCancelOrder extends RequestObject{
	
	public String cardno;
	public String orderno;
	
	public RequestCancelOrder() {
		mRequestPath = "http://api.hotelapp.example/appshow/cancelorder.php";
	}
	
	@Override
	public BasicNameValuePair[] getData() {
		
		BasicNameValuePair[] oldData = getDefaultData();
		
		// Array size is 2 default pairs plus 2 fields, so 4; indexes 2 and 3 hold this class's own
		// values.
		BasicNameValuePair[] newData = new BasicNameValuePair[4];
		newData[0] = oldData[0];
		newData[1] = oldData[1];
		
		BasicNameValuePair nvp_cardno = new BasicNameValuePair("cardno", cardno);
		BasicNameValuePair nvp_orderno = new BasicNameValuePair("orderno", orderno);
		
		newData[2] = nvp_cardno;
		newData[3] = nvp_orderno;
		
		return newData;
	}
	
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		
		try {
			result.put("cardno", cardno);
			result.put("orderno", orderno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void fromJson(JSONObject json)
	{
		// optString fills absent keys with the empty string.
		cardno=json.optString("cardno");
		orderno=json.optString("orderno");
	}
	
	public static RequestCancelOrder createFromJson(JSONObject json){
		RequestCancelOrder result = new RequestCancelOrder();
		result.fromJson(json);
		return result;
	}

}
