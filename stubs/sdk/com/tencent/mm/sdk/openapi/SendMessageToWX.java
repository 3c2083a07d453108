// Stand-in for the old WeChat SDK's SendMessageToWX: Req shares a message to a chat (WXSceneSession, the default) or to Moments (WXSceneTimeline); Resp is WeChat's answer.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene = WXSceneSession;
	}

	public static class Resp extends BaseResp {
	}
}
