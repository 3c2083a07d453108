/*
 * Builds the "more" tab page: rows for an about screen, a hidden problem-comment row, feedback and
 * a version check, plus a switch for push notifications. onCreate inflates the layout and then
 * runs findViews before setListeners, because the listeners are attached to the views that
 * findViews looks up. The push switch is restored from, and saved to, the application's shared
 * "push_state" preference. Tapping the version row reads the installed version and sends it in a
 * GET request. When the reply carries a download URL, a dialog offers to open it.
 */
package com.obbetor.sky.android.ui.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.ThankApplication;
import com.obbetor.sky.android.bean.RequestAboutus;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.bean.ResponseVersion;
import com.obbetor.sky.android.common.CommonIntent;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.ui.AboutUsActivity;
import com.obbetor.sky.android.ui.CommentProblemActivity;
import com.obbetor.sky.android.ui.FeedbackInformationActivity;
import com.obbetor.sky.android.utils.LocalLog;
import com.obbetor.sky.android.view.slip.SlipButton;
import com.umeng.analytics.MobclickAgent;

public class MoreView extends BaseContentView implements View.OnClickListener {

	private RelativeLayout mlayout_aboutus;
	private RelativeLayout mlayout_comment_problem;
	private RelativeLayout mlayout_feedback_information;
	private RelativeLayout mlayout_verson;
	private Activity mactivity;
	private SlipButton mSlipButton_JPush;//推送开关
	/**
	 * Filled from the package info on each version-row click and sent as the request's ver field.
	 */
	private String appVersion;
	private int appversionCode;

	public MoreView(Activity activity, int tabId) {
		super(activity, tabId);
		mactivity = activity;
	}

	@Override
	public void onCreate() {
		mContentView = mActivity.getLayoutInflater()
				.inflate(R.layout.activity_more, null);
		findViews();
		setListeners();
	}

	private void findViews() {
		View parent = mContentView;
		mlayout_aboutus = (RelativeLayout) parent
				.findViewById(R.id.layout_aboutus);
		mlayout_comment_problem = (RelativeLayout) parent
				.findViewById(R.id.layout_comment_problem);
		// The problem-comment row and the separator line2 are hidden, so while the row stays GONE
		// it cannot be tapped, even though it still gets a click listener.
		mlayout_comment_problem.setVisibility(View.GONE);
		parent.findViewById(R.id.line2).setVisibility(View.GONE);
		mlayout_feedback_information = (RelativeLayout) parent
				.findViewById(R.id.layout_feedback_information);
		mlayout_verson = (RelativeLayout) parent
				.findViewById(R.id.layout_verson);
		mSlipButton_JPush = (SlipButton) parent.findViewById(R.id.splitbutton);
		// A missing key defaults to true, so push starts switched on until the user turns it off.
		boolean ifSet = ThankApplication.instance
				.mPreference.getBoolean("push_state", true);
		mSlipButton_JPush.setCheck(ifSet);
	}

	private void setListeners() {
		mlayout_aboutus.setOnClickListener(this);
		mlayout_comment_problem.setOnClickListener(this);
		mlayout_feedback_information.setOnClickListener(this);
		mlayout_verson.setOnClickListener(this);
		mSlipButton_JPush.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				changePushState(CheckState);
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == mlayout_aboutus) {
			Intent it = new Intent(mactivity, AboutUsActivity.class);
			mactivity.startActivity(it);
		} else if (v == mlayout_comment_problem) {
			Intent it = new Intent(mactivity, CommentProblemActivity.class);
			mactivity.startActivity(it);
		} else if (v == mlayout_feedback_information) {
			Intent it = new Intent(mactivity, FeedbackInformationActivity.class);
			mactivity.startActivity(it);
		} else if (v == mlayout_verson) {
			// If the lookup throws, appVersion keeps its value from an earlier click (null on the
			// first one), and the request is still sent.
			PackageManager manager = mactivity.getPackageManager();
			PackageInfo info;
			try {
				info = manager.getPackageInfo(mactivity.getPackageName(), 0);
				appversionCode = info.versionCode;
				appVersion = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			RequestAboutus reqverson = new RequestAboutus();
			reqverson.type = "1";
			reqverson.ver = appVersion;
			requestverson(reqverson);
		}
	}

	private void requestverson(RequestAboutus reqverson) {
		Request<ResponseVersion> request = new Request<ResponseVersion>(
				mActivity);
		request.setHttpMethod("get");
		request.load(reqverson, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {

				try {
					ResponseVersion res = (ResponseVersion) ResponseVersion.parse(result);

					// There are three outcomes. An ok reply with a non-empty url shows the update
					// dialog. An ok reply with a null or empty url shows nothing. A reply that is
					// not ok shows the server's message as a toast.
					if (res.isOk()) {
						if (res.url != null && res.url.length() > 0) {
							showNewVersion(res.ver,res.url);
						}
					} else {
						Toast.makeText(mactivity, res.getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Parse or display errors are only logged, and the user gets no message.
					LocalLog.e("MoreView", "version reply not shown", e);
					return;
				}
			}
		});
	}
	
	/**
	 * Puts versionName into the message text. The download button passes url to CommonIntent.url
	 * and starts the resulting intent, while cancel only closes the dialog.
	 */
	private void showNewVersion(String versionName,final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		Resources res = mActivity.getResources();
		builder.setTitle(res.getString(R.string.title_promt));
		builder.setMessage(res.getString(R.string.message_version,versionName));
		builder.setPositiveButton(R.string.goto_download,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = CommonIntent.url(url);
						mActivity.startActivity(intent);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onBack() {
		// Always false, so this view never consumes the back key.
		return false;
	}

	@Override
	public void refresh() {

	}

	/**
	 * commit writes synchronously, so the new value is stored before changeJpushState runs.
	 * findViews reads the same key to restore the switch.
	 */
	private void changePushState(boolean state) {
		SharedPreferences pre = ThankApplication.instance
				.mPreference;
		SharedPreferences.Editor edit = pre.edit();
		edit.putBoolean("push_state", state);
		edit.commit();
		ThankApplication.instance.changeJpushState();
	}
	
	@Override
	public void onResume() {
		// Paired with onPageEnd in onPause under the same page name for Umeng page tracking.
		MobclickAgent.onPageStart("MoreView");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("MoreView");
	}

}
