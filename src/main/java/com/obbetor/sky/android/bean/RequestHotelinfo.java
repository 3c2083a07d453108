/*
 * Request sending hotelid, cardno, checkin and checkout after the two default pairs. toJson and
 * fromJson copy the same four fields, and createFromJson rebuilds an instance whose mRequestPath
 * comes from the constructor.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHotelinfo extends RequestObject{

	public String hotelid;
	public String cardno;
	public String checkin;
	public String checkout;
	
	public RequestHotelinfo() {
		mRequestPath = "http://api.hotelapp.example/appshow/hotelinfo.php";
	}
	
	
	@Override
	public BasicNameValuePair[] getData() {
		BasicNameValuePair[] oldData = getDefaultData();

		// 2 default pairs plus 4 fields gives 6. Any extra default entries beyond the first two
		// are not copied.
		BasicNameValuePair[] newData = new BasicNameValuePair[6];
		newData[0] = oldData[0];
		newData[1] = oldData[1];

		BasicNameValuePair nvp_hotelid = new BasicNameValuePair("hotelid", hotelid);
		BasicNameValuePair nvp_cardno = new BasicNameValuePair("cardno", cardno);
		BasicNameValuePair nvp_checkin = new BasicNameValuePair("checkin", checkin);
		BasicNameValuePair nvp_checkout = new BasicNameValuePair("checkout", checkout);
		
		// Indexes 2 to 5 follow the field order: hotelid, cardno, checkin, checkout.
		newData[2] = nvp_hotelid;
		newData[3] = nvp_cardno;
		newData[4] = nvp_checkin;
		newData[5] = nvp_checkout;

		return newData;
	}
	
	public JSONObject toJson()
	{
		JSONObject result = new JSONObject();
		
		try {
			// Fields that are null are left out of the JSON.
			result.put("hotelid", hotelid);
			result.put("cardno", cardno);
			result.put("checkin", checkin);
			result.put("checkout", checkout);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;		
	}
	public void fromJson(JSONObject json)
	{
		// Missing keys read back as empty strings, so an instance rebuilt from partial JSON has no
		// null fields.
		hotelid=json.optString("hotelid");
		cardno=json.optString("cardno");
		checkin=json.optString("checkin");
		checkout=json.optString("checkout");
	}
	
	public static RequestHotelinfo createFromJson(JSONObject json)
	{
		RequestHotelinfo result = new RequestHotelinfo();
		result.fromJson(json);
		return result;
	}

}
