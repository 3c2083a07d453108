/*
 * Decodes a reply into status fields plus four strings read from the top level of the JSON object
 * when isOk holds.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUserinfo extends ResponseObject implements IResponse {

    public String cardno;//会员卡号
    public String name;//联系人姓名
    public String mobile;//手机号
    public String idno;//身份证号

    public static ResponseObject parse(String json) {
        ResponseUserinfo ro = new ResponseUserinfo();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));
            if (ro.isOk()) {
                // optString gives an empty string for a missing key, so on success none of the
                // four is null; on failure all four stay null.
                ro.cardno = jsonObj.optString("cardno");
                ro.name = jsonObj.optString("name");
                ro.mobile = jsonObj.optString("mobile");
                ro.idno = jsonObj.optString("idno");
            }
        } catch (JSONException e) {
            ro.setErrCode(JSON_ERR_CODE);
            ro.setErrMsg(JSON_ERR_MESSAGE);
            e.printStackTrace();
        }
        return ro;
    }

    public IResponse getInstance() {
        // Returns a new instance with every field null.
        return new ResponseUserinfo();
    }
}
