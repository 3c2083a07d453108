/*
 * Turns a JSON reply into a status code, a message and a list of CommentProblem entries, reading
 * data.list only when the status code counts as success.
 */
package com.obbetor.sky.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCommentProblem extends ResponseObject implements IResponse {

    public List<CommentProblem> list = new ArrayList<CommentProblem>();

    public static ResponseObject parse(String json) {
        ResponseCommentProblem ro = new ResponseCommentProblem();
        try {
            JSONObject jsonObj = new JSONObject(json);
            ro.setErrCode(jsonObj.optString("errCode"));
            ro.setErrMsg(jsonObj.optString("errMsg"));
            if (ro.isOk()) {
                JSONObject data = jsonObj.getJSONObject("data");
                JSONArray list = data.getJSONArray("list");
                // getJSONObject throws if an element is not an object. The catch then replaces the
                // code and message with the JSON error values, while entries already added remain
                // in list.
                for (int i = 0; i < list.length(); i++) {
                    CommentProblem commentProblem = new CommentProblem();
                    commentProblem.fromJson(list.getJSONObject(i));
                    ro.list.add(commentProblem);
                }
            }
        } catch (JSONException e) {
            ro.setErrCode(JSON_ERR_CODE);
            ro.setErrMsg(JSON_ERR_MESSAGE);
            e.printStackTrace();
        }
        return ro;
    }

    /**
     * Returns a new empty instance, not a copy of this one.
     */
    public IResponse getInstance() {
        return new ResponseCommentProblem();
    }
}
