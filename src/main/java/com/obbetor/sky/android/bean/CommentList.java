/*
 * Parses one hotel comment from JSON, with a card number, score, text and time. Every field is
 * read as a string.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONObject;

/**
 * 酒店评论(commentlist.php)
 */
public class CommentList {

	public String cardno;	// 会员卡号
	public String type;	// 评分
	public String text;	// 评论内容
	public String dateline;	// 评论时间

	/**
	 * A missing key leaves its field as an empty string, never null.
	 */
	public void fromJson(JSONObject json) {
		cardno = json.optString("cardno");
		type = json.optString("type");
		text = json.optString("text");
		dateline = json.optString("dateline");
	}
}
