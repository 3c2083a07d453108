/*
 * Parses the about-us reply: errCode and errMsg, then title and text only when the base class's
 * isOk accepts the code. Text that is not valid JSON yields the JSON error code and message
 * instead of an exception.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们(verinfo.php type=0)：title和text(HTML)在回复的顶层
 */
public class ResponseAboutus extends ResponseObject {

	public String title;
	public String text;

	public static ResponseObject parse(String json) {
		ResponseAboutus ro = new ResponseAboutus();
		try {
			JSONObject jsonObj = new JSONObject(json);
			ro.setErrCode(jsonObj.optString("errCode"));
			ro.setErrMsg(jsonObj.optString("errMsg"));
			// When the reply is not OK, title and text stay null.
			if (ro.isOk()) {
				ro.title = jsonObj.optString("title");
				ro.text = jsonObj.optString("text");
			}
		} catch (JSONException e) {
			ro.setErrCode(JSON_ERR_CODE);
			ro.setErrMsg(JSON_ERR_MESSAGE);
			e.printStackTrace();
		}
		return ro;
	}
}
