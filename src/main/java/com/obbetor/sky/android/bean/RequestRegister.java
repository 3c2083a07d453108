/*
 * Builds the registration request to regsms.php from mobile, sms and password, which are set
 * through setters. Each field starts as "", so anything not set is sent as an empty value rather
 * than null.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;

/**
 * 注册：sms 为空时请求验证码，带验证码时注册
 *
 */
public class RequestRegister extends RequestObject{
	/**
	 * For example, a first request that sets only mobile sends sms="" and password="", which
	 * matches the code-request case in the class comment.
	 */
	private String mobile = "";
	private String sms = "";
	private String password = "";

	public RequestRegister() {
		mRequestPath = "http://api.hotelapp.example/appshow/regsms.php";
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public void setSms(String sms)
	{
		this.sms = sms;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	@Override
	public BasicNameValuePair[] getData() {
		BasicNameValuePair[] oldData = getDefaultData();
		// 5 slots are the 2 default entries plus mobile, sms and password.
		BasicNameValuePair[] newData = new BasicNameValuePair[5];
		newData[0] = oldData[0];
		newData[1] = oldData[1];
		
		newData[2] = new BasicNameValuePair("mobile", mobile);
		newData[3] = new BasicNameValuePair("sms", sms);
		newData[4] = new BasicNameValuePair("password", password);
		
		return newData;
	}

}
