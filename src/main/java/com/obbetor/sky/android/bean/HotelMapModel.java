/*
 * Holds one hotel map record, loadable from JSON. The string fields start as "" and fromJson
 * replaces them with optString results, which give "" for missing keys. createFromJson accepts a
 * null JSON object and returns the defaults in that case.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONObject;

/**
 * hotel_map表的一行，也是maplist.php中的一项。字段从不为null
 */
public class HotelMapModel {

	/**
	 * Empty-string defaults mean an object built from null JSON still has no null fields.
	 */
	public String hotelid = "";		// 酒店id
	public String hotelname = "";	// 酒店名称
	public String picurl = "";		// 图片地址
	public String address = "";		// 地址
	public String cityname = "";	// 城市
	public String citypinyin = "";	// 城市拼音
	public String location_x = "";	// 经度
	public String location_y = "";	// 纬度
	public String type = "";		// 1开通 5关闭
	public String status = "";		// 1新增 3删除 5更新 7已读

	public void fromJson(JSONObject json) {
		hotelid = json.optString("hotelid");
		hotelname = json.optString("hotelname");
		picurl = json.optString("picurl");
		address = json.optString("address");
		cityname = json.optString("cityname");
		citypinyin = json.optString("citypinyin");
		location_x = json.optString("location_x");
		location_y = json.optString("location_y");
		type = json.optString("type");
		status = json.optString("status");
	}

	/**
	 * json为null时返回各字段为空串的对象
	 */
	public static HotelMapModel createFromJson(JSONObject json) {
		// Always returns a new object, so callers need no null check.
		HotelMapModel model = new HotelMapModel();
		if (json != null) {
			model.fromJson(json);
		}
		return model;
	}
}
