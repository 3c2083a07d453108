/*
 * Runs a web payment in a WebView. It builds a form body from the order number (intent extra
 * "order_no") with paytype "3", posts it to the payment page, and checks every navigation. A URL
 * containing "call_back_url.php" with a result parameter ends the activity. If the result is
 * "success", it returns RESULT_OK with the result in the "aliwebpay_result" extra; any other
 * result returns -10 with the same extra. The back key returns -10 and the back icon returns -2,
 * both without data.
 */
package com.obbetor.sky.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.RequestPayUrl;
import com.obbetor.sky.android.utils.StringUtils;

import org.apache.http.message.BasicNameValuePair;

public class AliWebPayActivity extends Activity {

	private static final String TAG = "AliWebPayActivity";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		init();
	}

	private void init() {

		findViewById(R.id.imgView_nearsky_fillorder_back)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(-2);
						finish();
					}
				});

		mWebView = (WebView) findViewById(R.id.web_pay);

		// 设置支持JavaScript脚本
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// 由MyWebViewClient处理页面跳转
		mWebView.setWebViewClient(new MyWebViewClient());

		String url = "https://api.payment.example/appshow/payurl.php";
		String orderno = getIntent().getStringExtra("order_no");
		RequestPayUrl requestObj = new RequestPayUrl();
		requestObj.orderno = orderno;
		requestObj.paytype = "3";
		BasicNameValuePair[] dataArr = requestObj.getData();
		// Joins the pairs as name=value with an '&' after each, then removes the final '&'; for
		// example, orderno=A1 and paytype=3 become "orderno=A1&paytype=3". Values are not
		// URL-encoded.
		String postData = "";
		for (int i = 0; i < dataArr.length; i++) {
			BasicNameValuePair pair = dataArr[i];
			postData += pair.getName() + "=" + pair.getValue() + "&";
		}
		postData = postData.substring(0, postData.length() - 1);
		mWebView.postUrl(url, postData.getBytes());
	}

	private String ifComplete(String url) {

		// For "…/call_back_url.php?x=1&result=success" this returns "success". It takes the first
		// parameter whose name starts with "result" and returns the text after its '='.
		if (url.contains("call_back_url.php")) {
			String params = url
					.substring(url.indexOf("?") + 1, url.length());

			if (params.contains("result")) {
				String[] arr = params.split("&");
				for (int i = 0; i < arr.length; i++) {
					if (arr[i].startsWith("result")) {
						return arr[i].substring(arr[i].indexOf("=") + 1,
								arr[i].length());
					}
				}
			}
		}

		// Null when the URL is not the callback page or carries no result parameter.
		return null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, " ***  url = " + url);

			String result = ifComplete(url);
			// Other URLs are loaded in this same WebView; returning true tells the WebView the
			// load has already been handled.
			if (StringUtils.isNull(result)) {
				mWebView.loadUrl(url);
			} else {
				if (result.equals("success")) {
					Intent intent = new Intent();
					intent.putExtra("aliwebpay_result", result);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("aliwebpay_result", result);
					setResult(-10, intent);
					finish();
				}
			}

			return true;
		}
	}
	
	@Override
	public void onBackPressed() {
		setResult(-10);
		finish();
	}
	
	
}
