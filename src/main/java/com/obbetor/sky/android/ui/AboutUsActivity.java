/*
 * Shows the about page. onCreate reads the app's version name, sends it with type "0" as a GET
 * request, and fills a title view and a web view from the parsed reply; it also writes the version
 * into its own text view. The request is kept in mRequestTask so onDestroy can cancel it, which
 * stops a late reply from reaching the callback. Page and duration analytics start in onResume and
 * end in onPause.
 */
package com.obbetor.sky.android.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.RequestAboutus;
import com.obbetor.sky.android.bean.ResponseAboutus;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.utils.LocalLog;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends Activity {
	private Activity mactivity;
	private ImageView mimgView_nearsky_fillorder_back;
	private TextView mTextView_Title;
	private WebView mWebView_Content;

	private TextView mTextView_Contact;

	/**
	 * Raw type. It holds the request so onDestroy can cancel it, and it stays null if the version
	 * lookup in reqAboutus fails before a request is made.
	 */
	private Request mRequestTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		mactivity = this;
		reqAboutus();

		mimgView_nearsky_fillorder_back = (ImageView) findViewById(R.id.imgView_nearsky_fillorder_back);
		mimgView_nearsky_fillorder_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTextView_Title = (TextView) findViewById(R.id.txt_versioninformation_aboutskytitle);

		mWebView_Content = (WebView) findViewById(R.id.webview);

		mTextView_Contact = (TextView) findViewById(R.id.tv_support_contact);

		// Looks up this app's own package. If NameNotFoundException is thrown, it is only printed
		// and the version view keeps its layout text.
		PackageManager pm = mactivity.getPackageManager();
		try {
			PackageInfo packInfo = pm.getPackageInfo(mactivity.getPackageName(),
					0);
			String version = packInfo.versionName;
			TextView tv_versionTextView = (TextView) findViewById(R.id.tv_version_name);
			tv_versionTextView.setText("版本号:V" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutUsActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutUsActivity");
		MobclickAgent.onPause(this);
	}

	private void reqAboutus() {
		// 获取packagemanager的实例
		PackageManager pm = mactivity.getPackageManager();
		try {
			PackageInfo packInfo = pm.getPackageInfo(mactivity.getPackageName(),
					0);
			String version = packInfo.versionName;
			// The same version name shown on screen is sent as ver, so no request is sent if the
			// package lookup fails.
			RequestAboutus reqaboutus = new RequestAboutus();
			reqaboutus.type = "0";
			reqaboutus.ver = version;
			resaboutus(reqaboutus);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void resaboutus(RequestAboutus reqaboutus) {
		Request<ResponseAboutus> request = new Request<ResponseAboutus>(
				mactivity);
		request.setHttpMethod("get");

		mRequestTask = request;

		request.load(reqaboutus, new ICallback() {
			
			@Override
			public void callback(ResponseObject response, String result) {
				
				try {
					ResponseAboutus res = (ResponseAboutus) ResponseAboutus.parse(result);
					
					mTextView_Title.setText(res.title);
					// The reply text is wrapped in an HTML body with inline colours, font size and
					// a run of non-breaking spaces as an indent. The base URL and history URL are
					// both null.
					mWebView_Content
							.loadDataWithBaseURL(
									null,
									"<body style='background:#E5E5E5;color:#494949;font-size:16px;line-height:25px;text-align:left;'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
											+ res.text + "</body>", "text/html",
									"utf-8", null);
				} catch (Exception e) {
					// Any exception from parsing, the cast or setting the views is logged, and the
					// page keeps its previous content.
					LocalLog.e("AboutUsActivity", "about us reply not shown", e);
				}
				

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestTask != null) {
			// cancel() dismisses any showing progress dialog and sets the flag, so a reply that
			// arrives later is not passed to the callback.
			mRequestTask.cancel();
		}
	}
}
