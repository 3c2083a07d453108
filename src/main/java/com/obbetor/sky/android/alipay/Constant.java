/*
 * Holds one fixed HTTPS server address as a public string constant.
 */
package com.obbetor.sky.android.alipay;

public class Constant {

	public static final String server_url = "https://msp.alipay.com/x.htm";

}
