/*
 * Decodes a reply into status fields, a cardno and a list of Storehotel entries, both read from
 * the data object on success.
 */
package com.obbetor.sky.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseStorehotel extends ResponseObject implements IResponse {

    public List<Storehotel> list = new ArrayList<Storehotel>();
    public String cardno;//会员卡号

    public static ResponseObject parse(String json) {
        ResponseStorehotel ro = new ResponseStorehotel();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));
            if (ro.isOk()) {
                JSONObject data = jsonObj.getJSONObject("data");
                // cardno is read before the list, so it is kept even when a missing list key then
                // raises the JSON error.
                ro.cardno = data.optString("cardno");
                JSONArray list = data.getJSONArray("list");
                // Each element must be an object; getJSONObject throws otherwise, leaving earlier
                // entries in list.
                for (int i = 0; i < list.length(); i++) {
                    Storehotel storehotel = new Storehotel();
                    storehotel.fromJson(list.getJSONObject(i));
                    ro.list.add(storehotel);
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
        return new ResponseStorehotel();
    }
}
