/*
 * Parses one promotion from JSON: id, title, thumbnail URL and details URL.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONObject;

/**
 * 优惠活动(marketing.php)
 */
public class Favorable {

	public String id;	// 活动id
	public String title;	// 标题
	public String thumb;	// 缩略图地址
	public String url;	// 详情页地址

	public void fromJson(JSONObject json) {
		id = json.optString("id");
		title = json.optString("title");
		thumb = json.optString("thumb");
		url = json.optString("url");
	}
}
