/*
 * Parses a reply into status fields and four member strings read from the top level of the JSON
 * object, but only on success.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does not implement IResponse and has no getInstance, unlike several sibling responses.
 */
public class ResponseLogin extends ResponseObject {

    public String cardno;//会员卡号
    public String cardtype;//卡等级
    public String name;//联系人姓名
    public String mobile;//手机号

    public static ResponseObject parse(String json) {
        ResponseLogin ro = new ResponseLogin();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));

            if (ro.isOk()) {
                // Each value comes from optString, so a missing key leaves an empty string rather
                // than null. On failure the four fields stay null.
                ro.cardno = jsonObj.optString("cardno");
                ro.cardtype = jsonObj.optString("cardtype");
                ro.name = jsonObj.optString("name");
                ro.mobile = jsonObj.optString("mobile");
            }
        } catch (JSONException e) {
            ro.setErrCode(JSON_ERR_CODE);
            ro.setErrMsg(JSON_ERR_MESSAGE);
            e.printStackTrace();
        }
        return ro;
    }
}
