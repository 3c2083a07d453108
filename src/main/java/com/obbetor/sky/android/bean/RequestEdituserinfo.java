/*
 * Request sending six user fields: cardno, name, mobile, idno, pws and surepw. getData appends
 * them after the first two default pairs. toJson and fromJson copy the same six keys, so
 * createFromJson can rebuild the request; mRequestPath still comes from the constructor.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息
 * 
 * 
 */
public class RequestEdituserinfo extends RequestObject {

	public String cardno;
	public String name;
	public String mobile;
	public String idno;
	public String pws;
	public String surepw;

	public RequestEdituserinfo() {
		mRequestPath = "http://api.hotelapp.example/appshow/edituserinfo.php";
	}

	@Override
	public BasicNameValuePair[] getData() {
		BasicNameValuePair[] oldData = getDefaultData();
		// Eight slots: 2 default pairs plus 6 fields. A seventh field would need size 9 and index
		// 8.
		BasicNameValuePair[] newData = new BasicNameValuePair[8];
		newData[0] = oldData[0];
		newData[1] = oldData[1];

		BasicNameValuePair nvp_cardno = new BasicNameValuePair("cardno", cardno);
		BasicNameValuePair nvp_name = new BasicNameValuePair("name", name);
		BasicNameValuePair nvp_mobile = new BasicNameValuePair("mobile", mobile);
		BasicNameValuePair nvp_idno = new BasicNameValuePair("idno", idno);
		BasicNameValuePair nvp_pws = new BasicNameValuePair("pws", pws);
		BasicNameValuePair nvp_surepw = new BasicNameValuePair("surepw", surepw);

		
		// The pairs follow the field declaration order, index 2 for cardno through index 7 for
		// surepw.
		newData[2] = nvp_cardno;
		newData[3] = nvp_name;
		newData[4] = nvp_mobile;
		newData[5] = nvp_idno;
		newData[6] = nvp_pws;
		newData[7] = nvp_surepw;

		return newData;
	}

	public JSONObject toJson() {
		JSONObject result = new JSONObject();

		try {
			// Fields left null are dropped by put, so they are absent from the resulting JSON.
			result.put("cardno", cardno);
			result.put("name", name);
			result.put("mobile", mobile);
			result.put("idno", idno);
			result.put("pws", pws);
			result.put("surepw", surepw);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public void fromJson(JSONObject json) {
		// optString turns any absent key into the empty string, so no field is null after this
		// call.
		cardno = json.optString("cardno");
		name = json.optString("name");
		mobile = json.optString("mobile");
		idno = json.optString("idno");
		pws = json.optString("pws");
		surepw = json.optString("surepw");
	}

	public static RequestEdituserinfo createFromJson(JSONObject json) {
		RequestEdituserinfo result = new RequestEdituserinfo();
		result.fromJson(json);
		return result;
	}

}
