/*
 * Decodes a reply into status fields and a list of Orderlist entries from data.list, read only
 * when isOk holds.
 */
package com.obbetor.sky.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseOrderlist extends ResponseObject implements IResponse {

    public List<Orderlist> list = new ArrayList<Orderlist>();

    public static ResponseObject parse(String json) {
        ResponseOrderlist ro = new ResponseOrderlist();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));
            if (ro.isOk()) {
                // Both lookups throw when the key is absent, turning an otherwise successful reply
                // into the JSON error code.
                JSONObject data = jsonObj.getJSONObject("data");
                JSONArray list = data.getJSONArray("list");
                // Items are appended in array order, each built empty and then filled by fromJson.
                for (int i = 0; i < list.length(); i++) {
                    Orderlist orderlist = new Orderlist();
                    orderlist.fromJson(list.getJSONObject(i));
                    ro.list.add(orderlist);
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
        // Returns a new instance with an empty list, not this one.
        return new ResponseOrderlist();
    }
}
