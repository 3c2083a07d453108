/*
 * Parses a contact's name from JSON, with "" if the key is absent.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONObject;

/**
 * 常用联系人(comname.php)
 */
public class Comname {

	public String name;	// 联系人姓名

	public void fromJson(JSONObject json) {
		name = json.optString("name");
	}
}
