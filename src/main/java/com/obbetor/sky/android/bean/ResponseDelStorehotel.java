/*
 * Reads only the status code and message from a reply; this class does not implement IResponse and
 * adds no fields.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDelStorehotel extends ResponseObject {

    public static ResponseObject parse(String json) {
        ResponseDelStorehotel ro = new ResponseDelStorehotel();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));
        } catch (JSONException e) {
            // Malformed JSON is reported through the fixed error code and message instead of an
            // exception.
            ro.setErrCode(JSON_ERR_CODE);
            ro.setErrMsg(JSON_ERR_MESSAGE);
            e.printStackTrace();
        }
        return ro;
    }

}
