// Stand-in for the old WeChat SDK's IWXAPIEventHandler: receives WeChat's requests and answers from IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
