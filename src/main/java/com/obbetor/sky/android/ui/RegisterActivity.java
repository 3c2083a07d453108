/*
 * Runs a two-step signup. A phone number of full length enables the code button, whose click sends
 * a code request and starts a countdown thread; filled code and password fields enable the
 * register button. Both steps share one Request object and one callback that toasts the server
 * message. The thread posts the elapsed second to mHandler, which updates the button and, at the
 * end, clears mIsInCountDown, the flag the phone watcher checks before enabling the code button.
 */
package com.obbetor.sky.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.RequestRegister;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.bean.ResponseRegister;
import com.obbetor.sky.android.common.Constant;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册：输入11位手机号获取验证码（60秒倒计时），再凭手机号、验证码和密码注册
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends Activity implements OnClickListener {

	private Activity mActivity;
	private ImageView mimgView_nearsky_fillorder_back;
	private EditText met_phone;
	private EditText met_identify_code;
	private EditText mpassword;
	private Button mbtn_get_identify_code;
	private Button mbtn_register;
	/** 倒计时中，手机号输入不能重新启用获取验证码按钮 */
	private boolean mIsInCountDown = false;
	/**
	 * Made on first use and reused by both steps, so onDestroy has a single task to cancel.
	 */
	private Request mRequestTask = null;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_register );
		mActivity = this;
		mimgView_nearsky_fillorder_back = (ImageView) findViewById( R.id.imgView_nearsky_fillorder_back );
		mimgView_nearsky_fillorder_back.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick( View v ) {
				finish();
			}
		} );

		met_phone = (EditText) findViewById( R.id.et_phone );
		met_identify_code = (EditText) findViewById( R.id.et_identify_code );
		mpassword = (EditText) findViewById( R.id.password );
		mbtn_get_identify_code = (Button) findViewById( R.id.btn_get_identify_code );
		// Both buttons start disabled and are enabled only by the text watchers below.
		mbtn_get_identify_code.setEnabled( false );
		mbtn_get_identify_code.setOnClickListener( this );
		mbtn_register = (Button) findViewById( R.id.btn_register );
		mbtn_register.setEnabled( false );
		mbtn_register.setOnClickListener( this );

		met_phone.addTextChangedListener( new TextWatcher() {

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
			}

			@Override
			public void afterTextChanged( Editable s ) {
				// Length is counted after trimming, so surrounding spaces do not block the button;
				// during a countdown it stays disabled whatever is typed.
				if( s.toString().trim().length() == Constant.PHONE_NUMBER_LENGTH && !mIsInCountDown ) {
					mbtn_get_identify_code.setEnabled( true );
				} else {
					mbtn_get_identify_code.setEnabled( false );
				}
			}
		} );

		// 注册按钮需要验证码和密码都已填写
		TextWatcher registerWatcher = new TextWatcher() {

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
			}

			@Override
			public void afterTextChanged( Editable s ) {
				if( met_identify_code.getText().toString().trim().length() != 0
						&& mpassword.getText().toString().trim().length() != 0 ) {
					mbtn_register.setEnabled( true );
				} else {
					mbtn_register.setEnabled( false );
				}
			}
		};
		// One watcher on both fields, so editing either one rechecks both.
		met_identify_code.addTextChangedListener( registerWatcher );
		mpassword.addTextChangedListener( registerWatcher );
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart( "RegisterActivity" );
		MobclickAgent.onResume( this );
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( "RegisterActivity" );
		MobclickAgent.onPause( this );
	}

	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {
		case R.id.btn_get_identify_code:
			// sms 为空：请求验证码
			RequestRegister reqcode = new RequestRegister();
			reqcode.setMobile( met_phone.getText().toString().trim() );
			register( reqcode, R.id.btn_get_identify_code );
			// The countdown starts right after sending, without waiting for the server's reply, so
			// a failed request still locks the button.
			startIdentifyCode();
			break;
		case R.id.btn_register:
			RequestRegister reqregister = new RequestRegister();
			reqregister.setMobile( met_phone.getText().toString().trim() );
			reqregister.setSms( met_identify_code.getText().toString().trim() );
			// The password is sent exactly as typed, while the mobile number and code are trimmed.
			reqregister.setPassword( mpassword.getText().toString() );
			register( reqregister, R.id.btn_register );
			break;
		}
	}

	/**
	 * action 为发起请求的按钮；两步都提示服务器的消息，注册成功后关闭本页
	 * （MemberLoginActivity 用 startActivity 打开本页，不读取返回结果）
	 */
	private void register( RequestRegister reqregister, final int action ) {
		if( mRequestTask == null ) {
			mRequestTask = new Request( mActivity );
		}
		mRequestTask.setHttpMethod( "post" );
		mRequestTask.load( reqregister, new ICallback() {

			@Override
			public void callback( ResponseObject response, String result ) {
				// Parses the result string here; the response argument is not used.
				ResponseRegister res = (ResponseRegister) ResponseRegister.parse( result );
				Toast.makeText( mActivity, res.getErrMsg(), Toast.LENGTH_SHORT ).show();
				// A successful code request only shows the message; only a successful registration
				// closes the page.
				if( res.isOk() && action == R.id.btn_register ) {
					finish();
				}
			}

		} );
	}

	// 按钮上显示剩余秒数；msg.what 为已过秒数
	private Handler mHandler = new Handler() {
		public void handleMessage( Message msg ) {
			// Shows remaining seconds: with msg.what 1 the button reads IDENTIFY_CODE_DURATION
			// minus 1.
			mbtn_get_identify_code.setText( String.valueOf( Constant.Net.IDENTIFY_CODE_DURATION - msg.what ) );
			// On the last tick the button is re-enabled only if the phone field still holds a
			// full-length number, and its label goes back to the string resource.
			if( msg.what >= Constant.Net.IDENTIFY_CODE_DURATION ) {
				mIsInCountDown = false;
				mbtn_get_identify_code.setEnabled( met_phone.getText().toString().trim().length() == Constant.PHONE_NUMBER_LENGTH );
				mbtn_get_identify_code.setText( R.string.get_identify_code );
			}
		}
	};

	private void startIdentifyCode() {
		mbtn_get_identify_code.setEnabled( false );
		mIsInCountDown = true;
		new Thread() {
			public void run() {
				int i = 0;
				// Pre-increment sends the values 1 through IDENTIFY_CODE_DURATION, each after a
				// one-second sleep, so the first update comes a second after the click; the loop
				// also ends at its next check after the activity is destroyed.
				while( ++i <= Constant.Net.IDENTIFY_CODE_DURATION && !isDestroyed() ) {
					try {
						Thread.sleep( 1000 );
					} catch( InterruptedException e ) {
						// An interrupt ends the thread without a final message.
						return;
					}
					mHandler.obtainMessage( i ).sendToTarget();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		if( mRequestTask != null ) {
			// The shared request is cancelled before the activity is torn down.
			mRequestTask.cancel();
		}
		super.onDestroy();
	}
}
