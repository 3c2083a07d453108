/*
 * Decodes a reply into status fields and a single price string, which is set only when the status
 * code counts as success.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMapPrice extends ResponseObject {

    public String price;//酒店价格

    public static ResponseObject parse(String json) {
        // parse keeps the ResponseObject return type, while parse_2 returns the concrete one.
        return parse_2(json);
    }

    public static ResponseMapPrice parse_2(String json) {
    	ResponseMapPrice ro = new ResponseMapPrice();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));

            if (ro.isOk()) {
                // Empty string when the key is absent.
                ro.price = jsonObj.optString("price");
            }
        } catch (JSONException e) {
            ro.setErrCode(JSON_ERR_CODE);
            ro.setErrMsg(JSON_ERR_MESSAGE);
            e.printStackTrace();
        }
        return ro;
    }
}
