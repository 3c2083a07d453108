/*
 * Decodes a reply into a timestamp string and a list of HotelMapModel objects, built with the
 * static createFromJson factory instead of fromJson.
 */
package com.obbetor.sky.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMapList extends ResponseObject {
    //没有分页处理
    public List<HotelMapModel> list = new ArrayList<HotelMapModel>();
    public String dateline;//返回的时间戳

    public static ResponseObject parse(String json) {
        // Delegates to parse_2, which returns the concrete type so callers that need list or
        // dateline avoid a cast.
        return parse_2(json);
    }

    public static ResponseMapList parse_2(String json) {
        ResponseMapList ro = new ResponseMapList();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));
            // Read before the isOk check, so dateline is filled even on a failing status code.
            ro.dateline = jsonObj.optString("dateline");

            if (ro.isOk()) {

                // data and list are read with the opt getters, so their absence raises no
                // JSONException and gives an empty list.
                JSONObject data = jsonObj.optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("list");

                int count = list == null ? 0 : list.length();
                for (int i = 0; i < count; ++i) {
                	// optJSONObject returns null for a non-object element rather than throwing,
                	// and that value goes straight to createFromJson.
                	JSONObject json_obj = list.optJSONObject(i);
                	HotelMapModel model = HotelMapModel.createFromJson(json_obj);

                    ro.list.add(model);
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
