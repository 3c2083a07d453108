/*
 * Decides from the errCode field whether a server reply means success. It stores errCode and
 * errMsg on the instance so the caller can read them after check.
 */
package com.obbetor.sky.android.net;

import com.obbetor.sky.android.utils.LocalLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCheck {

	private static final String TAG = "ResultCheck";
	public static final String RESULT_OK = "0";
	public String errCode;
	public String errMsg;

	/**
	 * 检测返回的json对象
	 * 
	 * @param json
	 * @return true 不包含errcode或errcode为0 false errcode不为0
	 */
	public boolean check(JSONObject json) {

		// A missing or JSON-null errCode counts as success; {"errCode":"0"} returns true and
		// {"errCode":"3"} returns false.
		if (!json.isNull("errCode")) {

			errCode = json.optString("errCode");
			errMsg = json.optString("errMsg");

			if (!errCode.equals(RESULT_OK)) {
				return false;
			}

			return true;
		}

		return true;
	}

	public boolean check(String result) {

		try {
			JSONObject json = new JSONObject(result);

			return check(json);

		} catch (JSONException e) {
			LocalLog.e(TAG, "not a json", e);
		}
		
		// A string that does not parse as JSON is logged and treated as success.
		return true;

	}

}
