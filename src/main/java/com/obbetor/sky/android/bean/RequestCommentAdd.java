/*
 * Request sending orderno, type and text. getData places them after the two default pairs. toJson
 * and fromJson copy the same three fields, and createFromJson builds an instance whose
 * mRequestPath comes from the constructor.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加评论
 *
 */
public class RequestCommentAdd extends RequestObject {

	public String orderno;
	public String type;
	public String text;

	public RequestCommentAdd() {
		mRequestPath = "http://api.hotelapp.example/appshow/commentadd.php";
	}

	@Override
	public BasicNameValuePair[] getData() {

		BasicNameValuePair[] oldData = getDefaultData();

		// Five slots: 2 default pairs plus 3 fields. Adding a field means raising this size and
		// using index 5.
		BasicNameValuePair[] newData = new BasicNameValuePair[5];
		newData[0] = oldData[0];
		newData[1] = oldData[1];

		BasicNameValuePair nvp_orderno = new BasicNameValuePair("orderno", orderno);
		BasicNameValuePair nvp_type = new BasicNameValuePair("type", type);
		BasicNameValuePair nvp_text = new BasicNameValuePair("text", text);

		newData[2] = nvp_orderno;
		newData[3] = nvp_type;
		newData[4] = nvp_text;

		return newData;
	}

	public JSONObject toJson() {
		JSONObject result = new JSONObject();

		// Unset fields are null, and put leaves them out of the JSON.
		try {
			result.put("orderno", orderno);
			result.put("type", type);
			result.put("text", text);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public void fromJson(JSONObject json) {
		// Missing keys read back as empty strings.
		orderno = json.optString("orderno");
		type = json.optString("type");
		text = json.optString("text");
	}

	public static RequestCommentAdd createFromJson(JSONObject json) {
		RequestCommentAdd result = new RequestCommentAdd();
		result.fromJson(json);
		return result;
	}

}
