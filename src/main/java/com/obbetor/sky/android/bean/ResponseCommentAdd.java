/*
 * Parses the add-comment reply into errCode and errMsg. Text that is not valid JSON yields the
 * base class's JSON error code and message.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加评论的结果：只有errCode和errMsg
 */
public class ResponseCommentAdd extends ResponseObject {

	/**
	 * Always returns an object, never null, even when parsing fails.
	 */
	public static ResponseObject parse(String json) {
		ResponseCommentAdd ro = new ResponseCommentAdd();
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
}
