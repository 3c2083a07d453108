/*
 * Reads only the status code and message of a reply; success is tested through isOk.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseRegister extends ResponseObject implements IResponse{


    public static ResponseObject parse(String json) {
        ResponseRegister ro = new ResponseRegister();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));
        } catch (JSONException e) {
            // Any JSONException, such as non-JSON text, yields the fixed error code and message.
            ro.setErrCode(JSON_ERR_CODE);
            ro.setErrMsg(JSON_ERR_MESSAGE);
            e.printStackTrace();
        }
        return ro;
    }

    public IResponse getInstance() {
        // Returns a new instance with null status fields.
        return new ResponseRegister();
    }
}
