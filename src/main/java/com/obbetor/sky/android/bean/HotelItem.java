/*
 * Holds one hotel list entry and converts it to and from JSON. The same JSON text can be put into
 * a Bundle under the key "hotelitem". Coordinates and prices stay strings exactly as received;
 * only distance is numeric.
 */
package com.obbetor.sky.android.bean;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店列表(hotellist.php)中的一项。location_x为经度，location_y为纬度(度)
 */
public class HotelItem {

	/** 距离未知 */
	private static final int DISTANCE_UNKNOWN = -1;

	public String hotelid;		// 酒店id
	public String hotelname;	// 酒店名称
	public String picurl;		// 图片地址
	public String location_x;	// 经度
	public String location_y;	// 纬度
	public String wprice;		// 最低价
	public String dianping;		// 点评分
	/**
	 * Starts at -1 so that an item never loaded from JSON also reads as unknown.
	 */
	public int distance = DISTANCE_UNKNOWN;	// 距离(米)，-1为未知

	public void fromJson(JSONObject json) {
		hotelid = json.optString("hotelid");
		hotelname = json.optString("hotelname");
		picurl = json.optString("picurl");
		location_x = json.optString("location_x");
		location_y = json.optString("location_y");
		wprice = json.optString("wprice");
		dianping = json.optString("dianping");
		// optInt also accepts a numeric string, so "350" gives 350, while a missing or non-numeric
		// value gives -1.
		distance = json.optInt("distance", DISTANCE_UNKNOWN);
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("hotelid", hotelid);
			json.put("hotelname", hotelname);
			json.put("picurl", picurl);
			json.put("location_x", location_x);
			json.put("location_y", location_y);
			json.put("wprice", wprice);
			json.put("dianping", dianping);
			// Written as a number, so fromJson reads the same value back.
			json.put("distance", distance);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public Bundle toBundle(Bundle bundle) {
		bundle.putString("hotelitem", toJson().toString());
		return bundle;
	}
}
