/*
 * Request carrying type and ver. The constructor sets mRequestPath. getData sends the two fields
 * after the default pairs, and toJson, fromJson and createFromJson copy the same two fields to and
 * from JSON.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAboutus extends RequestObject{
	
	public String type;
	public String ver;
	
	public RequestAboutus() {
		mRequestPath = "http://api.hotelapp.example/appshow/verinfo.php";
	}
	
	@Override
	public BasicNameValuePair[] getData() {
		
		BasicNameValuePair[] oldData = getDefaultData();
		
		// Four slots: the first two entries of getDefaultData, then type and ver. Any further
		// default entries are dropped, and a new field needs a bigger array and the next index.
		BasicNameValuePair[] newData = new BasicNameValuePair[4];
		newData[0] = oldData[0];
		newData[1] = oldData[1];
		
		BasicNameValuePair nvp_type = new BasicNameValuePair("type", type);
		BasicNameValuePair nvp_ver = new BasicNameValuePair("ver", ver);
		
		newData[2] = nvp_type;
		newData[3] = nvp_ver;
		
		return newData;
	}
	
	public JSONObject toJson(){
		JSONObject result = new JSONObject();
		
		try {
			result.put("type", type);
			result.put("ver", ver);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void fromJson(JSONObject json)
	{
		 type=json.optString("type");
		 ver=json.optString("ver");
	}
	
	public static RequestAboutus createFromJson(JSONObject json){
		RequestAboutus result = new RequestAboutus();
		result.fromJson(json);
		return result;
	}

}
