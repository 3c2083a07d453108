/*
 * Decodes a reply into status fields and a list of Favorable items from data.list, filled only
 * when the status code counts as success.
 */
package com.obbetor.sky.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseFavorable extends ResponseObject implements IResponse {

    public List<Favorable> list = new ArrayList<Favorable>();

    public static ResponseObject parse(String json) {
        ResponseFavorable ro = new ResponseFavorable();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));
            // For example, errCode "3" skips this block and returns an empty list. With "0" or an
            // absent errCode, data and data.list become required, and if either is missing the
            // result carries the JSON error code.
            if (ro.isOk()) {
                JSONObject data = jsonObj.getJSONObject("data");
                JSONArray list = data.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    Favorable favorable = new Favorable();
                    favorable.fromJson(list.getJSONObject(i));
                    ro.list.add(favorable);
                }
            }
        } catch (JSONException e) {
            ro.setErrCode(JSON_ERR_CODE);
            ro.setErrMsg(JSON_ERR_MESSAGE);
            e.printStackTrace();
        }
        return ro;
    }

    public IResponse getInstance() {
        // Returns a fresh instance with an empty list.
        return new ResponseFavorable();
    }
}
