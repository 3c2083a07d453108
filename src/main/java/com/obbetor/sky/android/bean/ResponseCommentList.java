/*
 * Turns a JSON reply into a status code, a message and a list of CommentList entries. parse first
 * copies errCode and errMsg, then reads data.list only when isOk holds, filling each entry through
 * its fromJson.
 */
package com.obbetor.sky.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCommentList extends ResponseObject implements IResponse {

    public List<CommentList> list = new ArrayList<CommentList>();

    public static ResponseObject parse(String json) {
        ResponseCommentList ro = new ResponseCommentList();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));
            // A missing data or list key throws here, so a successful reply without them ends as
            // the JSON error code. Entries added before the throw stay in list.
            if (ro.isOk()) {
                JSONObject data = jsonObj.getJSONObject("data");
                JSONArray list = data.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    CommentList comment = new CommentList();
                    comment.fromJson(list.getJSONObject(i));
                    ro.list.add(comment);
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
        return new ResponseCommentList();
    }
}
