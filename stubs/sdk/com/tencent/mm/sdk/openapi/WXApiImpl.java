// Stand-in for the old WeChat SDK's IWXAPI implementation (with WeChat itself): accepts every request and keeps the last one sent (getLastReq() lets a run read what was shared); handleIntent passes WeChat's answer to onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.util.Log;

public class WXApiImpl implements IWXAPI {

	private static final String TAG = "WXApiImpl";

	private static BaseReq mLastReq;

	private String mAppId;

	WXApiImpl(String appId) {
		mAppId = appId;
	}

	/** The last request given to sendReq by any instance, or null. */
	public static BaseReq getLastReq() {
		return mLastReq;
	}

	@Override
	public boolean registerApp(String appId) {
		mAppId = appId;
		return true;
	}

	/** WeChat's answer to a share comes back as an intent carrying _wxapi_baseresp_errcode; it goes to onResp. */
	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
			return false;
		}
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
		handler.onResp(resp);
		return true;
	}

	/** WeChat counts as installed. */
	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		Log.i(TAG, "sendReq " + req.transaction + " app " + mAppId);
		mLastReq = req;
		return true;
	}
}
