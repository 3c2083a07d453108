/*
 * Request sending cardno and id after the two default pairs, with the same fields and layout as
 * RequestAddcollect but its own mRequestPath. The JSON methods copy both fields, and
 * createFromJson rebuilds an instance from them.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除收藏酒店
 *
 */
public class RequestDelStorehotel extends RequestObject{
	
	public String cardno;
	public String id;
	
	public RequestDelStorehotel() {
		mRequestPath = "http://api.hotelapp.example/appshow/delhotel.php";
	}
	
	@Override
	public BasicNameValuePair[] getData() {
		
		BasicNameValuePair[] oldData = getDefaultData();
		
		// 2 default pairs plus cardno and id gives 4 entries. Anything past the first two default
		// entries is not sent.
		BasicNameValuePair[] newData = new BasicNameValuePair[4];
		newData[0] = oldData[0];
		newData[1] = oldData[1];
		
		BasicNameValuePair nvp_cardno = new BasicNameValuePair("cardno", cardno);
		BasicNameValuePair nvp_id = new BasicNameValuePair("id", id);
		
		newData[2] = nvp_cardno;
		newData[3] = nvp_id;
		
		return newData;
	}
	
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		
		try {
			result.put("cardno", cardno);
			result.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void fromJson(JSONObject json)
	{
		cardno=json.optString("cardno");
		// Missing keys become empty strings rather than null.
		id=json.optString("id");
	}
	
	public static RequestDelStorehotel createFromJson(JSONObject json){
		RequestDelStorehotel result = new RequestDelStorehotel();
		result.fromJson(json);
		return result;
	}

}
