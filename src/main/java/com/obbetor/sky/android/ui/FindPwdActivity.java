/*
 * Runs the password recovery form: a phone number of the required length enables the code button
 * when no countdown is running, and a non-empty code enables the recovery button. The code button
 * posts a RequestFindPwd with only the mobile and starts a countdown thread that sends one Handler
 * message per second; the handler shows the remaining seconds and at the end clears mIsInCountDown
 * and re-enables the button. The recovery button posts the mobile with the SMS code and closes the
 * screen on success. Both calls share one lazily created Request, which onDestroy cancels.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.RequestFindPwd;
import com.obbetor.sky.android.bean.ResponseFindPwd;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.common.Constant;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.umeng.analytics.MobclickAgent;

/**
 * HandlerLeak is suppressed for the anonymous mHandler subclass, which keeps a reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class FindPwdActivity extends Activity implements OnClickListener {
	
	private Button findpwd_button,getcode_button;
    private EditText code;
	private static final int ACTION_GET_IDENTIFY_CODE = 1;
    private static final int ACTION_REGISTER = 1 << 1;
    /**
     * True while the countdown runs; the phone watcher reads it, so editing the number cannot
     * re-enable the code button before the timer ends.
     */
    private boolean mIsInCountDown = false;
    private ImageView mimgView_nearsky_fillorder_back;
	private Activity mActivity;
    private Request mRequestTask = null;
    private AutoCompleteTextView phone;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_findpassword );
		mActivity = this;
		mimgView_nearsky_fillorder_back = (ImageView)findViewById( R.id.imgView_nearsky_fillorder_back );
		mimgView_nearsky_fillorder_back.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick( View v ) {
				finish();
			}
		} );	
		
		phone=(AutoCompleteTextView) findViewById( R.id.phone );
		getcode_button=(Button) findViewById( R.id.getcode_button );
		// Both buttons start disabled and are turned on only by the text watchers or, for the code
		// button, by the end of the countdown.
		getcode_button.setEnabled( false );
	    getcode_button.setOnClickListener( this );
		code=(EditText) findViewById( R.id.code );
		findpwd_button=(Button) findViewById( R.id.findpwd_button );
		findpwd_button.setOnClickListener( this );
		findpwd_button.setEnabled( false );
		
		phone.addTextChangedListener( new TextWatcher() {
			
			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {
				
			}
			
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
				
			}
			
			@Override
			public void afterTextChanged( Editable s ) {
				// The button needs exactly Constant.PHONE_NUMBER_LENGTH trimmed characters and no
				// running countdown; a shorter or longer number disables it.
				if( s.toString().trim().length() == Constant.PHONE_NUMBER_LENGTH && !mIsInCountDown ) {
					getcode_button.setEnabled( true );
				} else {
					getcode_button.setEnabled( false );
				}
				
			}
		} );
		code.addTextChangedListener( new TextWatcher() {
			
			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {
				
			}
			
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
				
			}
			
			@Override
			public void afterTextChanged( Editable s ) {
				if( s.toString().trim().length() != 0 ){
					findpwd_button.setEnabled(true);
				}else {
					findpwd_button.setEnabled(false);
				}
			}
			
		} );
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FindPwdActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindPwdActivity"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
	}
	@Override
	public void onClick( View v ) {
		switch ( v.getId( ) ) {
		case R.id.getcode_button:			
			// Requesting a code disables the recovery button until the code field changes again,
			// since only its watcher turns it back on.
			findpwd_button.setEnabled(false);
			RequestFindPwd reqfindpwdcode = new RequestFindPwd();
	        reqfindpwdcode.setMobile( phone.getText().toString() );
	        findpwd( reqfindpwdcode, R.id.getcode_button );
	        // The countdown starts at once, not in the callback, so it runs whether or not the
	        // code request succeeds.
	        startIdentifyCode();
			break;
		case R.id.findpwd_button:
		    RequestFindPwd reqfindpwdphone = new RequestFindPwd();
	        reqfindpwdphone.setMobile( phone.getText().toString() );
	        reqfindpwdphone.setSms( code.getText().toString() );
	        findpwd( reqfindpwdphone, R.id.findpwd_button );
			break;
		}
	}
	/**
	 * action is the id of the button that triggered the call; on success only the recovery button
	 * closes the screen, while the code request just shows the server's message.
	 */
	private void findpwd( RequestFindPwd reqfindpwd, int action ) {
		if( mRequestTask == null ) {
			mRequestTask = new Request( mActivity );
		}
		mRequestTask.setHttpMethod( "post" );
		mRequestTask.load( reqfindpwd, new ICallback() {
		
			@Override
			public void callback( ResponseObject response, String result ) {
				ResponseFindPwd res = (ResponseFindPwd) ResponseFindPwd.parse( result );
				if( res.isOk() ) {					
					Toast.makeText( mActivity, res.getErrMsg(), Toast.LENGTH_SHORT ).show();
					if( action == R.id.findpwd_button ) {
						finish();
					} 
				} else {
					Toast.makeText( mActivity, res.getErrMsg(), Toast.LENGTH_SHORT )
							.show();
				}
			}
	
		} );
	}
	

	// Shows the remaining seconds on the button; msg.what is the elapsed seconds
	private Handler mHandler = new Handler() {
		public void handleMessage( android.os.Message msg ) {
			// Example: msg.what 1 shows "59". At 60 the "0" is replaced at once by the label, and
			// the button re-enables only if the phone text is still 11 characters.
			getcode_button.setText( String.valueOf( Constant.Net.IDENTIFY_CODE_DURATION - msg.what ) );
			// Ending the countdown re-checks the current phone text, because the phone watcher
			// keeps the button disabled while the timer runs.
			if( msg.what >= Constant.Net.IDENTIFY_CODE_DURATION ) {
				mIsInCountDown = false;
				getcode_button.setEnabled( phone.getText().toString().trim().length() == Constant.PHONE_NUMBER_LENGTH );
				getcode_button.setText( R.string.get_identify_code );
			}
			super.handleMessage( msg );
		};
	};

	private void startIdentifyCode() {
		getcode_button.setEnabled( false );
		mIsInCountDown = true;
		new Thread() {
			public void run() {
				int i = 0;
				int duration = Constant.Net.IDENTIFY_CODE_DURATION;
				// ++i <= 60 yields i = 1..60, one message per second and 60 in all, until the
				// screen is destroyed.
				while( ++i <= duration && !isDestroyed() ) {
					try {
						Thread.sleep( 1000 );
					} catch( InterruptedException e ) {
						e.printStackTrace();
					}
					mHandler.obtainMessage( i ).sendToTarget();
				}
				super.run();
			}

		}.start();
	}
	@Override
	protected void onDestroy() {
		if(mRequestTask != null){
			mRequestTask.cancel();
		}
		super.onDestroy();
	}
}
