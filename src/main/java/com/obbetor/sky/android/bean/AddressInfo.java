/*
 * Holds the current address and location, with coordinates stored as integer millionths of a
 * degree. The object round-trips through JSON and, via that JSON text, through a Bundle under the
 * key "addressinfo".
 */
package com.obbetor.sky.android.bean;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前位置：地址、定位城市、用户选的搜索城市，以及百万分之一度的纬度/经度
 */
public class AddressInfo {

	public String address;		// 地址
	public String city;			// 定位城市
	public String citySearch;	// 用户选择的城市
	public int latitudeE6;		// 纬度*1e6
	public int longitudeE6;		// 经度*1e6

	/**
	 * Missing keys become empty strings or 0, so a partial object still loads.
	 */
	public void fromJson(JSONObject json) {
		address = json.optString("address");
		city = json.optString("city");
		citySearch = json.optString("citySearch");
		latitudeE6 = json.optInt("latitudeE6");
		longitudeE6 = json.optInt("longitudeE6");
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// On Android, JSONObject.put with a null value removes the key, so null fields are
			// left out and come back as empty strings after fromJson.
			json.put("address", address);
			json.put("city", city);
			json.put("citySearch", citySearch);
			json.put("latitudeE6", latitudeE6);
			json.put("longitudeE6", longitudeE6);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public Bundle toBundle(Bundle bundle) {
		// The key must match the one read in createFromBundle.
		bundle.putString("addressinfo", toJson().toString());
		return bundle;
	}

	/**
	 * 从不返回null：bundle中没有或不是合法JSON时返回一个空的AddressInfo
	 */
	public static AddressInfo createFromBundle(Bundle bundle) {
		AddressInfo info = new AddressInfo();
		String json = bundle.getString("addressinfo");
		if (json != null) {
			try {
				info.fromJson(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
}
