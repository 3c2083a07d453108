/*
 * Parses a version-check JSON reply into errCode and errMsg. When isOk holds it also reads ver and
 * url. Malformed JSON returns an object carrying JSON_ERR_CODE and JSON_ERR_MESSAGE instead of
 * throwing.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseVersion extends ResponseObject implements IResponse {
	
	public String ver;
	public String url;
	
	public static ResponseObject parse(String json) {
		ResponseVersion ro = new ResponseVersion();
		try {
			JSONObject jsonObj = new JSONObject(json);
			ro.errCode = jsonObj.optString("errCode");
			ro.errMsg = jsonObj.optString("errMsg");
			// ver and url stay null unless isOk passes.
			if(ro.isOk()){				
				ro.ver = jsonObj.optString("ver");
				ro.url = jsonObj.optString("url");
			}
		} catch (JSONException e) {
			ro.errCode = JSON_ERR_CODE;
			ro.errMsg = JSON_ERR_MESSAGE;
			e.printStackTrace();
		}
		return ro;
	}

	@Override
	public IResponse getInstance() {
		return new ResponseVersion();
	}

}
