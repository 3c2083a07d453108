/*
 * Parses the city list reply. On an OK code it turns each entry of data.list into a
 * SectionCityModel and appends it to list. Any JSON error, including a missing data object or list
 * array, replaces the server's code and message with the base class's JSON error values.
 */
package com.obbetor.sky.android.bean;

import com.obbetor.sky.android.ui.citylist.SectionCityModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表(cityshow.php)：data.list中每项为cityid、cityname
 */
public class ResponseCitylist2 extends ResponseObject {

	/**
	 * Starts empty, so callers can iterate it even after a failed parse.
	 */
	public List<SectionCityModel> list = new ArrayList<SectionCityModel>();

	public static ResponseObject parse(String json) {
		ResponseCitylist2 ro = new ResponseCitylist2();
		try {
			JSONObject jsonObj = new JSONObject(json);
			ro.setErrCode(jsonObj.optString("errCode"));
			ro.setErrMsg(jsonObj.optString("errMsg"));
			if (ro.isOk()) {
				// getJSONObject and getJSONArray throw when the key is missing, unlike the opt
				// calls above, which sends the parse into the catch block.
				JSONObject data = jsonObj.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				// If a later entry fails, the entries added before it stay in list while the error
				// code is set.
				for (int i = 0; i < list.length(); i++) {
					ro.list.add(SectionCityModel.createFromJson(list.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			ro.setErrCode(JSON_ERR_CODE);
			ro.setErrMsg(JSON_ERR_MESSAGE);
			e.printStackTrace();
		}
		return ro;
	}
}
