/*
 * Content view for a sign-in form: it inflates the layout, keeps the login button disabled until
 * both fields pass a length check, and on a click posts the username and password through Request.
 * A single TextWatcher on both fields checks again after every edit. The server reply is parsed
 * from the result string, and its message is shown in a short toast whether or not the login
 * succeeded. onStart and onStop mark the analytics page, and the other hooks are empty.
 */
package com.obbetor.sky.android.ui.tab;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.RequestLogin;
import com.obbetor.sky.android.bean.ResponseLogin;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.umeng.analytics.MobclickAgent;

public class LoginView extends BaseContentView {


	public LoginView(Activity activity, int tabId) {
		super(activity, tabId);
	}

	@Override
	public void onCreate() {
		mContentView = mActivity.getLayoutInflater().inflate(R.layout.activity_memberlogin, null);
		findViews();
		setListeners();
		
	}

	private AutoCompleteTextView username;
	private EditText password;
	private Button login_button;

	private void findViews() {
		View view = mContentView;
		username = (AutoCompleteTextView) view.findViewById(R.id.username);
		password = (EditText) view.findViewById(R.id.password);
		login_button = (Button) view.findViewById(R.id.login_button);
		// The button starts disabled and only the watcher enables it, so no request can be sent
		// while the fields are still empty.
		login_button.setEnabled(false);
	}

	private void setListeners() {
		login_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestLogin reqLogin = new RequestLogin();
				// Sends the text untrimmed, although the watcher checks trimmed text, so " abc "
				// passes as 3 characters and is sent with its spaces.
				reqLogin.setUsername(username.getText().toString());
				reqLogin.setPassword(password.getText().toString());
				login(reqLogin);
			}
		});
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String usernameStr = username.getText().toString().trim();
				String pwdStr = password.getText().toString().trim();
				// The trimmed username must be 1 to 11 characters and the trimmed password
				// non-empty; a 12-character username keeps the button disabled.
				if (usernameStr.length() > 0 && usernameStr.length() <= 11
						&& pwdStr.length() > 0) {
					login_button.setEnabled(true);
				} else {
					login_button.setEnabled(false);
				}
			}
		};
		// The same watcher is on both fields, so an edit in either one checks both current values.
		this.username.addTextChangedListener(watcher);
		this.password.addTextChangedListener(watcher);
	}

	private void login(RequestLogin reqlogin) {
		Request<ResponseLogin> request = new Request<ResponseLogin>(
				this.mActivity);
		request.setHttpMethod("post");
		request.load(reqlogin, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				ResponseLogin res = (ResponseLogin) ResponseLogin.parse(result);
				// Both branches show getErrMsg in a short toast, and success leads to no
				// navigation or stored state.
				if (res.isOk()) {
					Toast.makeText(mActivity, res.getErrMsg(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mActivity, res.getErrMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onStart() {
		// Tracking starts in onStart and ends in onStop, which BaseTab calls only on the top view.
		MobclickAgent.onPageStart("LoginView");
	}

	@Override
	public void onStop() {
		MobclickAgent.onPageEnd("LoginView");
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void refresh() {

	}

	@Override
	public boolean onBack() {

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}
}
