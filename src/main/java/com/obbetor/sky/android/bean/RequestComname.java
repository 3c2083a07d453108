/*
 * Request whose single own parameter is cardno. getData sends it after the two default pairs.
 * toJson and fromJson copy only that field, and createFromJson gets mRequestPath from the
 * constructor.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestComname extends RequestObject{
	

	public String cardno;
	
	public RequestComname() {
		mRequestPath = "http://api.hotelapp.example/appshow/comname.php";
	}
	
	@Override
	public BasicNameValuePair[] getData() {
		
		BasicNameValuePair[] oldData = getDefaultData();
		
		// Three slots: the first two default pairs plus cardno at index 2.
		BasicNameValuePair[] newData = new BasicNameValuePair[3];
		newData[0] = oldData[0];
		newData[1] = oldData[1];
		
		BasicNameValuePair nvp_cardno = new BasicNameValuePair("cardno", cardno);
		
		newData[2] = nvp_cardno;
		
		return newData;
	}
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		
		try {
			result.put("cardno", cardno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	public void fromJson(JSONObject json)
	{
		// An absent key yields the empty string.
		cardno=json.optString("cardno");
	}
	
	public static RequestComname createFromJson(JSONObject json){
		RequestComname result = new RequestComname();
		result.fromJson(json);
		return result;
	}
	
	

}
