// Stand-in for the old WeChat SDK's WXWebpageObject: the web page a shared message links to.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
