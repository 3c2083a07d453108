/*
 * Reads only errCode and errMsg from a reply; callers test the result with isOk.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseEdituserinfo extends ResponseObject implements IResponse {

    public static ResponseObject parse(String json) {
        ResponseEdituserinfo ro = new ResponseEdituserinfo();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));
        } catch (JSONException e) {
            // Invalid JSON is not rethrown: the returned object carries the fixed error code and
            // message instead.
            ro.setErrCode(JSON_ERR_CODE);
            ro.setErrMsg(JSON_ERR_MESSAGE);
            e.printStackTrace();
        }
        return ro;
    }

    public IResponse getInstance() {
        // Returns a fresh instance with both status fields null.
        return new ResponseEdituserinfo();
    }
}
