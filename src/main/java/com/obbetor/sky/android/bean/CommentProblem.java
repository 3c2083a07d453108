/*
 * Parses a frequently asked question and its answer from JSON.
 */
package com.obbetor.sky.android.bean;

import org.json.JSONObject;

/**
 * 常见问题(problem.php)
 */
public class CommentProblem {

	public String title;	// 问题
	public String content;	// 解答

	public void fromJson(JSONObject json) {
		title = json.optString("title");
		content = json.optString("content");
	}
}
