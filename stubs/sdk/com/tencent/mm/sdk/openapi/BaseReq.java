// Stand-in for the old WeChat SDK's BaseReq: a request to WeChat, named by its transaction.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;
}
