/*
 * Parses one points record from JSON: hotel name, time and points, each kept as a string.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONObject;

/**
 * 积分记录(jifeninfo.php)
 */
public class Jifeninfo {

	public String hotelname;	// 酒店名称
	public String jftime;	// 积分时间
	public String jifen;	// 积分

	public void fromJson(JSONObject json) {
		hotelname = json.optString("hotelname");
		jftime = json.optString("jftime");
		jifen = json.optString("jifen");
	}
}
