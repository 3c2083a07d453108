/*
 * Holds the status code and message shared by the reply classes in this package, and supplies the
 * fallback values set when a reply is not valid JSON. Subclasses fill these through the setters
 * and read their payload only when isOk holds.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseObject {
    /**
     * Written by the parse methods' catch blocks in place of the server's code and message.
     */
    protected static final String JSON_ERR_CODE = "-1024";
    protected static final String JSON_ERR_MESSAGE = "数据出错!";
    private static final String TAG = "ResponseObject";
    public String errCode;
    public String errMsg;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(final String code) {
        this.errCode = code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(final String msg) {
        this.errMsg = msg;
    }

    public static ResponseObject parse(final String json) {
        ResponseObject ro = new ResponseObject();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));
        } catch (JSONException e) {
            ro.setErrCode(JSON_ERR_CODE);
            ro.setErrMsg(JSON_ERR_MESSAGE);
            e.printStackTrace();
        }
        return ro;
    }

    public boolean isOk() {
        // Null, "0" and the empty string all count as success. For example, "0" and a missing
        // errCode (empty via optString) pass, while "-1024" fails.
        if (this.errCode == null) {
            return true;
        }

        if (this.errCode.equals("0") || this.errCode.length() <= 0) {
            return true;
        }
        return false;
    }
}
