/*
 * Request sending mobile and sms after the two default pairs. Both fields are private and set
 * through setters, and there is no JSON conversion.
 */
package com.obbetor.sky.android.bean;

import org.apache.http.message.BasicNameValuePair;

/**
 * 找回密码
 *
 */
public class RequestFindPwd extends RequestObject{
	/**
	 * Both start as empty strings, so getData sends empty values, not null, if a setter is never
	 * called.
	 */
	private String mobile = "";
	private String sms = "";

	public RequestFindPwd() {
		mRequestPath = "http://api.hotelapp.example/appshow/pwget.php";
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getSms()
	{
		return sms;
	}

	public void setSms(String sms)
	{
		this.sms = sms;
	}

	@Override
	public BasicNameValuePair[] getData() {
		BasicNameValuePair[] oldData = getDefaultData();
		// Size 4: two default pairs, then mobile and sms.
		BasicNameValuePair[] newData = new BasicNameValuePair[4]; 
		newData[0] = oldData[0];
		newData[1] = oldData[1];
		
		BasicNameValuePair nvp_mobile = new BasicNameValuePair("mobile", mobile);
		BasicNameValuePair nvp_sms = new BasicNameValuePair("sms",sms);
		
		newData[2] = nvp_mobile;
		newData[3] = nvp_sms;
		
		return newData;
	}

}
