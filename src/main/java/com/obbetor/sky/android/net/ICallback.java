/*
 * Receives a request's outcome as a response object and a result string.
 */
package com.obbetor.sky.android.net;

import com.obbetor.sky.android.bean.ResponseObject;

/**
 * 请求结果回调；Request传入的response为null，调用者自行解析result
 */
public interface ICallback {
	void callback(ResponseObject response, String result);
}
