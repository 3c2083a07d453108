/*
 * Sets only mRequestPath and takes no parameters of its own.
 */
package com.obbetor.sky.android.bean;

/**
 * 常见问题
 *
 */
public class RequestCommentProblem extends RequestObject {

	public RequestCommentProblem() {
		mRequestPath = "http://api.hotelapp.example/appshow/problem.php";
	}
}
