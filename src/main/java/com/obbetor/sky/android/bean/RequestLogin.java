/*
 * Request sending username and password after the two default pairs. The fields are public and
 * also reachable through getters and setters, and there is no JSON conversion.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;

public class RequestLogin extends RequestObject {
	
	/**
	 * Both default to the empty string, so getData never builds a pair from an unset null field
	 * unless a setter stores null.
	 */
	public String username = "";
	public String password = "";

	public RequestLogin() {
		mRequestPath = "http://api.hotelapp.example/appshow/login.php";
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	@Override
	public BasicNameValuePair[] getData() {
		BasicNameValuePair[] oldData = getDefaultData();
		// Four slots: two default pairs, then username and password.
		BasicNameValuePair[] newData = new BasicNameValuePair[4];
		newData[0] = oldData[0];
		newData[1] = oldData[1];
		
		BasicNameValuePair nvp_username = new BasicNameValuePair("username", username);
		BasicNameValuePair nvp_password = new BasicNameValuePair("password",password);
		
		newData[2] = nvp_username;
		newData[3] = nvp_password;
		
		return newData;

	}
}
