/*
 * Decodes a reply into status fields plus a list of Comname items taken from data.list, each
 * filled by its own fromJson.
 */
package com.obbetor.sky.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseComname extends ResponseObject implements IResponse {

    public List<Comname> list = new ArrayList<Comname>();

    public static ResponseObject parse(String json) {
        ResponseComname ro = new ResponseComname();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));
            // On a failing code the list stays empty. A reply with no errCode key gives an empty
            // code, which isOk also treats as success.
            if (ro.isOk()) {
                JSONObject data = jsonObj.getJSONObject("data");
                JSONArray list = data.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    Comname comname = new Comname();
                    comname.fromJson(list.getJSONObject(i));
                    ro.list.add(comname);
                }
            }
        } catch (JSONException e) {
            ro.setErrCode(JSON_ERR_CODE);
            ro.setErrMsg(JSON_ERR_MESSAGE);
            e.printStackTrace();
        }
        return ro;
    }

    /**
     * Returns a fresh response whose list is empty and whose status fields are null.
     */
    public IResponse getInstance() {
        return new ResponseComname();
    }
}
