/*
 * Request sending cardno, message, name and mobile after the two default pairs. toJson and
 * fromJson copy the same four fields, and createFromJson builds a fresh instance whose
 * mRequestPath the constructor sets.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class RequestFeedbackInformation extends RequestObject {

	public String cardno;
	public String message;
	public String name;
	public String mobile;

	public RequestFeedbackInformation() {
		mRequestPath = "http://api.hotelapp.example/appshow/idea.php";
	}

	@Override
	public BasicNameValuePair[] getData() {

		BasicNameValuePair[] oldData = getDefaultData();

		// Six entries: 2 default pairs plus 4 fields.
		BasicNameValuePair[] newData = new BasicNameValuePair[6];
		newData[0] = oldData[0];
		newData[1] = oldData[1];

		BasicNameValuePair cardno_nvp = new BasicNameValuePair("cardno", cardno);
		BasicNameValuePair message_nvp = new BasicNameValuePair("message", message);
		BasicNameValuePair name_nvp = new BasicNameValuePair("name", name);
		BasicNameValuePair mobile_nvp = new BasicNameValuePair("mobile", mobile);

		// Sending order is cardno, message, name, mobile at indexes 2 through 5.
		newData[2] = cardno_nvp;
		newData[3] = message_nvp;
		newData[4] = name_nvp;
		newData[5] = mobile_nvp;

		return newData;
	}

	public JSONObject toJson() {
		JSONObject result = new JSONObject();

		try {
			// A null field is omitted from the JSON by put.
			result.put("cardno", cardno);
			result.put("message", message);
			result.put("name", name);
			result.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public void fromJson(JSONObject json)
	{
		// Each absent key is read as the empty string.
		cardno=json.optString("cardno");
		message=json.optString("message");
		name=json.optString("name");
		mobile=json.optString("mobile");
	}
	public static RequestFeedbackInformation createFromJson(JSONObject json)
	{
		RequestFeedbackInformation result = new RequestFeedbackInformation();
		result.fromJson(json);
		return result;
	}

}
