/*
 * Runs one form request per conn call on a fresh background thread and posts the string back
 * through a main-looper Handler. conn snapshots the method, listener, path and parameters; request
 * does the blocking HTTP exchange; encode builds the form string used either as the GET query or
 * the POST body. request turns a non-200 status or any exception into ERROR_RESULT instead of
 * throwing.
 */
package com.obbetor.sky.android.net;

import android.os.Handler;
import android.os.Looper;

import com.obbetor.sky.android.bean.RequestObject;
import com.obbetor.sky.android.utils.LocalLog;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 用HttpURLConnection在后台线程发送请求，结果在主线程交给监听者。
 * 失败时交回一个错误JSON(errCode为Results.ERROR)，结果从不为null。
 */
public class HttpConn {

	private static final String TAG = "HttpConn";
	private static final String CHARSET = "UTF-8";
	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 20000;
	private static final String ERROR_RESULT = "{\"errCode\":\"" + Results.ERROR
			+ "\",\"errMsg\":\"网络连接失败，请稍后重试\"}";

	public interface IReceivedListener {
		void onReceived(String result);
	}

	/**
	 * Anything other than "get", in any letter case, is sent as POST.
	 */
	private String mHttpMethod = "post";
	private IReceivedListener mReceivedListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public void setHttpMethod(String method) {
		mHttpMethod = method;
	}

	public void setReceivedListener(IReceivedListener listener) {
		mReceivedListener = listener;
	}

	/**
	 * 方法、监听者和参数在调用时取定，之后对本对象的修改不影响这次请求
	 */
	public void conn(RequestObject requestObject) {
		final IReceivedListener listener = mReceivedListener;
		final boolean isGet = "get".equalsIgnoreCase(mHttpMethod);
		final String path = requestObject.getRequestPath();
		final BasicNameValuePair[] data = requestObject.getData();

		new Thread(new Runnable() {

			@Override
			public void run() {
				final String result = request(path, data, isGet);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// With no listener set at conn time, the result is dropped.
						if (listener != null) {
							listener.onReceived(result);
						}
					}
				});
			}
		}).start();
	}

	private String request(String path, BasicNameValuePair[] data, boolean isGet) {
		HttpURLConnection conn = null;
		try {
			String params = encode(data);
			String url = path;
			// Parameters go into the query only for GET; an empty parameter string adds no "?".
			if (isGet && params.length() > 0) {
				url = path + "?" + params;
			}
			LocalLog.i(TAG, (isGet ? "GET " : "POST ") + url);

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (isGet) {
				conn.setRequestMethod("GET");
			} else {
				conn.setRequestMethod("POST");
				// Writing the body opens the connection, so the method and headers must be set
				// before getOutputStream.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes(CHARSET));
				out.close();
			}

			int code = conn.getResponseCode();
			// Any status other than 200, even another 2xx, yields the error JSON.
			if (code != HttpURLConnection.HTTP_OK) {
				LocalLog.e(TAG, "status code = " + code + ", url = " + url);
				return ERROR_RESULT;
			}

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// Collects the whole body before decoding, so multibyte UTF-8 characters split across
			// reads stay intact.
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			in.close();
			return new String(bytes.toByteArray(), CHARSET);
		} catch (Exception e) {
			LocalLog.e(TAG, "request failed, path = " + path, e);
			return ERROR_RESULT;
		} finally {
			// Runs on every path, including the early error returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * name=value&name=value，UTF-8编码；值为null时只写name
	 */
	private String encode(BasicNameValuePair[] data) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (data == null) {
			return "";
		}
		// Example: pairs (a,"1 2") and (b,null) give "a=1+2&b", since URLEncoder writes spaces as
		// '+'.
		for (int i = 0; i < data.length; i++) {
			BasicNameValuePair pair = data[i];
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), CHARSET));
			if (pair.getValue() != null) {
				sb.append('=').append(URLEncoder.encode(pair.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}
}
