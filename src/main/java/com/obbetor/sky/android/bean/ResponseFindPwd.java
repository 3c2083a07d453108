/*
 * Extracts only the status code and message from a reply; no payload is read, even on success.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseFindPwd extends ResponseObject {

    public static ResponseObject parse(String json) {
        ResponseFindPwd ro = new ResponseFindPwd();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));

        } catch (JSONException e) {
            // A parse failure leaves the fixed error code and message in place of the server's.
            ro.setErrCode(JSON_ERR_CODE);
            ro.setErrMsg(JSON_ERR_MESSAGE);
            e.printStackTrace();
        }
        return ro;
    }
}
