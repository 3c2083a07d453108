/*
 * Decodes a reply that holds a total at the top level, plus a cardno and a list of Jifeninfo
 * entries inside the data object.
 */
package com.obbetor.sky.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJifeninfo extends ResponseObject implements IResponse {

    public List<Jifeninfo> list = new ArrayList<Jifeninfo>();
    public String cardno;
    public String totaljifen;//总积分

    public static ResponseObject parse(String json) {
        ResponseJifeninfo ro = new ResponseJifeninfo();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));
            if (ro.isOk()) {
                // totaljifen is set before data is looked up, so it survives even when a missing
                // data key later raises the JSON error.
                ro.totaljifen = jsonObj.optString("totaljifen");
                JSONObject data = jsonObj.getJSONObject("data");
                ro.cardno = data.optString("cardno");
                // getJSONArray makes list required: if data lacks it, cardno is already set but
                // errCode becomes the JSON error code.
                JSONArray list = data.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    Jifeninfo jifeninfo = new Jifeninfo();
                    jifeninfo.fromJson(list.getJSONObject(i));
                    ro.list.add(jifeninfo);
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
        return new ResponseJifeninfo();
    }
}
