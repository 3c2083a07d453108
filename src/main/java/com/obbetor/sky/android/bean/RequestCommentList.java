/*
 * Request sending type and hotelid after the two default pairs. The JSON methods copy the same two
 * fields both ways, and createFromJson relies on the constructor for mRequestPath.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取评论列表
 *
 */
public class RequestCommentList extends RequestObject {

	public String type;
	public String hotelid;

	public RequestCommentList() {
		mRequestPath = "http://api.hotelapp.example/appshow/commentlist.php";
	}

	@Override
	public BasicNameValuePair[] getData() {

		BasicNameValuePair[] oldData = getDefaultData();

		// Size 4: two default entries, then type at index 2 and hotelid at index 3.
		BasicNameValuePair[] newData = new BasicNameValuePair[4];
		newData[0] = oldData[0];
		newData[1] = oldData[1];

		BasicNameValuePair nvp_type = new BasicNameValuePair("type", type);
		BasicNameValuePair nvp_hotelid = new BasicNameValuePair("hotelid", hotelid);
		
		newData[2] = nvp_type;
		newData[3] = nvp_hotelid;

		return newData;
	}

	public JSONObject toJson() {
		JSONObject result = new JSONObject();

		try {
			result.put("type", type);
			result.put("hotelid", hotelid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public void fromJson(JSONObject json) {
		// optString gives the empty string where a key is absent.
		type = json.optString("type");
		hotelid = json.optString("hotelid");
	}

	public static RequestCommentList createFromJson(JSONObject json) {
		RequestCommentList result = new RequestCommentList();
		result.fromJson(json);
		return result;
	}

}
