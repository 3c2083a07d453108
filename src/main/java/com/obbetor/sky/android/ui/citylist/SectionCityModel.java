/*
 * Holds one city entry for the sectioned list: its id, name and pinyin, plus the section title it
 * inherits. It converts to and from a JSON object using the same four keys, and it passes through
 * a Bundle as that JSON text under "city".
 */
package com.obbetor.sky.android.ui.citylist;

import android.os.Bundle;

import com.obbetor.sky.android.view.section.SectionListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionCityModel extends SectionListItem {

	public String cityid;
	public String cityname;
	public String citypinyin;
	
	/**
	 * Parse json to object of SectionCityModel
	 * @param json {@link JSONObject}
	 */
	public void fromJson(JSONObject json) {
		// Missing keys don't throw, because optString returns a default value instead.
		cityid = json.optString("cityid");
		cityname = json.optString("cityname");
		citypinyin = json.optString("citypinyin");
		section = json.optString("section");
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cityid", cityid);
			json.put("cityname", cityname);
			json.put("citypinyin", citypinyin);
			json.put("section", section);
		} catch (JSONException e) {
			// If a put fails, the error is printed and the partly filled object is still returned.
			e.printStackTrace();
		}
		return json;
	}
	
	public static SectionCityModel createFromJson(JSONObject json) {
		SectionCityModel city = new SectionCityModel();
		city.fromJson(json);
		return city;
	}
	
	public static SectionCityModel createFromBundle(Bundle bundle) {
		SectionCityModel city = null;
		try {
			city = SectionCityModel.createFromJson(new JSONObject(bundle.getString("city")));
		} catch (JSONException e) {
			// Text that isn't valid JSON is printed, and null is returned.
			e.printStackTrace();
		}
		return city;
	}
	
	public Bundle toBundle(Bundle bundle) {
		// Writes into the given bundle and returns it, so calls can be chained; createFromBundle
		// reads the same key.
		bundle.putString("city", toJson().toString());
		return bundle;
	}
}
