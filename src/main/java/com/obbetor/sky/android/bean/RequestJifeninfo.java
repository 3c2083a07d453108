/*
 * Request whose own parameter is cardno, sent after the two default pairs. toJson and fromJson
 * copy only that field, and createFromJson takes mRequestPath from the constructor.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取积分信息
 *
 */
public class RequestJifeninfo extends RequestObject{

	public String cardno;

	public RequestJifeninfo() {
		mRequestPath = "http://api.hotelapp.example/appshow/jifeninfo.php";
	}
	@Override
	public BasicNameValuePair[] getData() {

		BasicNameValuePair[] oldData = getDefaultData();

		// Three entries: the first two default pairs plus cardno.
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

	public void fromJson(JSONObject json) {
		// optString gives the empty string for an absent key.
		cardno=json.optString("cardno");
	}

	public static RequestJifeninfo createFromJson(JSONObject json) {
		RequestJifeninfo result = new RequestJifeninfo();
		result.fromJson(json);
		return result;
	}

}
