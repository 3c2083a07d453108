/*
 * Base request that pairs an endpoint path with name-value form parameters. Subclasses set
 * mRequestPath in their constructors and override getData, copying getDefaultData's two entries
 * into slots 0 and 1 before adding their own.
 */
package com.obbetor.sky.android.bean;

import com.obbetor.sky.android.common.Constant;

import org.apache.http.message.BasicNameValuePair;

/**
 * 所有请求的基类：子类在构造时设定mRequestPath，并以getDefaultData()的前两项(渠道和密码)开头组装参数
 */
public class RequestObject {

	/**
	 * Stays null unless a subclass constructor sets it.
	 */
	protected String mRequestPath;

	public String getRequestPath() {
		return mRequestPath;
	}

	/**
	 * 请求参数，默认只有渠道和密码
	 */
	public BasicNameValuePair[] getData() {
		return getDefaultData();
	}

	/**
	 * A new array is built on each call, so subclasses can copy from it without sharing state.
	 */
	public BasicNameValuePair[] getDefaultData() {
		BasicNameValuePair[] data = new BasicNameValuePair[2];
		data[0] = new BasicNameValuePair(Constant.Net.KEY_CHANNAL, Constant.Net.CHANNAL_DEFAULT);
		data[1] = new BasicNameValuePair(Constant.Net.KEY_CHANNAL_PASSWORD,
				Constant.Net.CHANNAL_PASSWORD_DEFAULT);
		return data;
	}
}
