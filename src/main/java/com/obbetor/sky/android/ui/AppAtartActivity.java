/*
 * Splash screen. onCreate sets analytics options, registers a broadcast receiver for a message
 * action, and runs the hotel map table check. Each onResume animates the logo and schedules goHome
 * after two seconds. onPause removes the pending runnable, so leaving and returning restarts the
 * full delay. goHome opens MainActivity and finishes this screen. The static isForeground is true
 * between onResume and onPause.
 */
package com.obbetor.sky.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.ThankApplication;
import com.obbetor.sky.android.bean.RequestLogin;
import com.obbetor.sky.android.bean.RequestMapList;
import com.obbetor.sky.android.bean.ResponseLogin;
import com.obbetor.sky.android.bean.ResponseMapList;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.business.HotelMapTableCheck;
import com.obbetor.sky.android.jpush.JpushUtil;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.utils.DataCache;
import com.umeng.analytics.MobclickAgent;

public class AppAtartActivity extends Activity {

	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Delay in milliseconds before goHome runs: 2000, counted from each onResume.
	 */
	private static final long SPLASH_DELAY_MILLIS = 2000;
	private MessageReceiver mMessageReceiver;
	/**
	 * Created with no looper argument, so it binds to the thread that constructs the activity, and
	 * mRunnable runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private Activity mActivity;
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			goHome();
		}
	};
	private ImageView mImageView_Logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appstart);
		mActivity = this;
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);

		mImageView_Logo = (ImageView) findViewById(R.id.logo2);

		registerMessageReceiver();

		HotelMapTableCheck.getInstance(ThankApplication.instance).check();
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Highest priority, so for ordered broadcasts this receiver is asked before lower-priority
		// ones.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the matching action is handled; the extras line is added only when extras is
			// not empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!JpushUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}

			}
		}
	}

	@Override
	protected void onResume() {

		isForeground = true;
		super.onResume();
		MobclickAgent.onPageStart("AppAtartActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		mImageView_Logo.startAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.anim_logo));

		mHandler.postDelayed(mRunnable, SPLASH_DELAY_MILLIS);

	}

	@Override
	protected void onPause() {
		isForeground = false;
		// onResume posts the splash delay again.
		mHandler.removeCallbacks(mRunnable);
		super.onPause();
		MobclickAgent.onPageEnd("AppAtartActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {

		mHandler.removeCallbacks(mRunnable);
		// Pairs with the registration in onCreate.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	private void goHome() {
		Intent intent = new Intent(mActivity, MainActivity.class);
		startActivity(intent);
		// Finishing the splash means Back from MainActivity does not return to it.
		finish();
	}

	private void checkAndInsert() {
		// Sends the stored dateline, or "" when none is stored; the reply is handed to
		// ResponseMapList.parse_2.
		String dateline = ThankApplication.instance.mPreference.getString(
				"hotel_map_dateline2", "");

		RequestMapList requestObj = new RequestMapList();
		requestObj.dateline = dateline;

		Request<ResponseMapList> task = new Request<ResponseMapList>(mActivity);
		task.setHttpMethod("get");
		task.setProgressShow(false);
		task.load(requestObj, new ICallback() {
			@Override
			public void callback(ResponseObject response, String result) {
				ResponseMapList.parse_2(result);
			}
		});
	}

	private void autoLogin() {

		// Logs in only when no cardno is cached and both the stored username and password are
		// non-empty.
		if (DataCache.getValue("cardno") == null) {
			SharedPreferences preferences = ThankApplication.getContext().mPreference;
			String username = preferences.getString("username_key", "");

			String pwd = preferences.getString("password_key", "");
			if (username != null && username.length() > 0 && pwd != null
					&& pwd.length() > 0) {
				RequestLogin reqLogin = new RequestLogin();
				reqLogin.setUsername(username);
				reqLogin.setPassword(pwd);
				login(reqLogin);
			}
		}

	}

	private void login(RequestLogin reqlogin) {

		Request<ResponseLogin> request = new Request<ResponseLogin>(mActivity);
		request.setHttpMethod("post");
		request.setProgressShow(false);
		request.load(reqlogin, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				ResponseLogin res = (ResponseLogin) ResponseLogin.parse(result);

				if (res.isOk()) {

					// On success the card number and type are cached; a failed reply leaves the
					// cache unchanged and shows nothing.
					DataCache.setValue("cardno", res.cardno);
					DataCache.setValue("cardtype", res.cardtype);
				}
			}
		});
	}
}
