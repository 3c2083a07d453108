/*
 * Decodes a reply into status fields and a list of Saveorder entries read from data.list when the
 * status code counts as success.
 */
package com.obbetor.sky.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSaveorder extends ResponseObject implements IResponse {

    public List<Saveorder> list = new ArrayList<Saveorder>();

    public static ResponseObject parse(String json) {
        ResponseSaveorder ro = new ResponseSaveorder();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));
            if (ro.isOk()) {
                // With errCode "0" these getters require data and data.list. If either is missing,
                // it throws and the result reports the JSON error code instead.
                JSONObject data = jsonObj.getJSONObject("data");
                JSONArray list = data.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    Saveorder saveorder = new Saveorder();
                    saveorder.fromJson(list.getJSONObject(i));
                    ro.list.add(saveorder);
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
        // Returns a new instance with an empty list rather than a copy.
        return new ResponseSaveorder();
    }
}
