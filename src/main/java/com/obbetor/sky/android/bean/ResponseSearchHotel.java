/*
 * Decodes a hotel search reply into status fields and a list of HotelItem objects, and can rebuild
 * the same JSON shape through toJson. parse reads the status, returns early on failure, then
 * collects items from data.list. toJson writes errCode, errMsg and data.list back out.
 */
package com.obbetor.sky.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSearchHotel extends ResponseObject implements IResponse {

	public List<HotelItem> list = new ArrayList<HotelItem>();

	public static ResponseObject parse(String json) {
		ResponseSearchHotel ro = new ResponseSearchHotel();
		try {
			JSONObject jsonObj = new JSONObject(json);
			ro.setErrCode(jsonObj.optString("errCode"));
			ro.setErrMsg(jsonObj.optString("errMsg"));

			// This test matches isOk: a null, empty or "0" code continues, and any other code
			// returns the object with an empty list.
			if (ro.errCode != null && ro.errCode.length() > 0) {
				if (!ro.errCode.equals("0")) {
					return ro;
				}
			}

            // data and list are read with the opt getters, so their absence raises no
            // JSONException and gives an empty list.
            JSONObject data = jsonObj.optJSONObject("data");
            JSONArray list = data == null ? null : data.optJSONArray("list");
			int count = list == null ? 0 : list.length();
			for (int i = 0; i < count; ++i) {
				HotelItem item = new HotelItem();
                // getJSONObject throws on a non-object element, so parsing stops there with the
                // JSON error code and earlier items kept.
                item.fromJson(list.getJSONObject(i));
                ro.list.add(item);
			}
		} catch (JSONException e) {
			ro.setErrCode(JSON_ERR_CODE);
			ro.setErrMsg(JSON_ERR_MESSAGE);
			e.printStackTrace();
		}
		return ro;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			
			
			json.put("errCode", errCode);
			json.put("errMsg", errMsg);
			
			
			
			JSONArray array = new JSONArray();
			int size = list.size();
			for( int i = 0; i < size; ++i ) {
				HotelItem item = list.get(i);
				JSONObject element =item.toJson();
				array.put(element);
			}
			
			JSONObject data = new JSONObject();
			data.put("list", array);
			
			json.put("data", data);
			
		} catch (Exception ex) {
			// Errors are only printed; whatever was put into json so far is returned.
			ex.printStackTrace();
		}
		return json;
	}

	@Override
	public IResponse getInstance() {
		return new ResponseSearchHotel();
	}
}
