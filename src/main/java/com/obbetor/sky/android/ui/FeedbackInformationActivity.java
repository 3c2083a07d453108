/*
 * Collects a feedback message, name and phone number and posts them, with the stored card number,
 * to the server. The name and phone fields are prefilled from DataCache when values are stored
 * there. The submit handler checks message, then phone, then name, and shows a toast for the first
 * one that is empty; only when all three hold text is a request built and sent through
 * reqfeedbackInformation, whose success path shows a thank-you toast and finishes. One Request is
 * created lazily and reused, and onDestroy cancels it.
 */
package com.obbetor.sky.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.RequestFeedbackInformation;
import com.obbetor.sky.android.bean.RespnseFeedbackInformation;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.utils.DataCache;
import com.obbetor.sky.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class FeedbackInformationActivity extends Activity {

	private ImageView mimgView_nearsky_fillorder_back;
	private Button mBtn_Submit;
	private EditText mEdtView_Message, mEdtView_Name, mEdtView_Phone;
	private Request mRequstTask = null;
	private Activity mActivity;
	private String getcardno;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		mActivity = this;
		setContentView( R.layout.activity_feedback_information );
		setListeners();
	}

	private void setListeners() {
		mBtn_Submit = (Button) findViewById( R.id.btn_submit );
		mEdtView_Message = (EditText) findViewById( R.id.edt_feedback_message );
		mEdtView_Name = (EditText) findViewById( R.id.edt_username );
		mEdtView_Phone = (EditText) findViewById( R.id.edt_phone_number );
		// Prefill happens only when the cached value exists and StringUtils.isNull rejects it;
		// otherwise the field is left as the layout sets it.
		Object mobile = DataCache.getValue( "mobile" );
		if( mobile != null && !StringUtils.isNull( mobile.toString() ) ) {
			mEdtView_Phone.setText( mobile.toString() );
		}
		Object name = DataCache.getValue( "name" );
		if( name != null && !StringUtils.isNull( name.toString() ) ) {
			mEdtView_Name.setText( name.toString() );
		}
		mimgView_nearsky_fillorder_back = (ImageView) findViewById( R.id.imgView_nearsky_fillorder_back );
		mBtn_Submit.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick( View v ) {
				// Trimmed values are checked, so a field holding only spaces counts as empty and
				// gets its toast.
				String message = mEdtView_Message.getText().toString().trim();
				if( message!= null&&message.length()>0 ) {
					String mobile = mEdtView_Phone.getText().toString().trim();
					if( mobile!= null&&mobile.length()>0 ){
						String name = mEdtView_Name.getText().toString().trim();
						if( name!= null&&name.length()>0 ){
							RequestFeedbackInformation feedbackInformation = new RequestFeedbackInformation();
							// The card number is taken from DataCache rather than from this
							// screen.
							feedbackInformation.cardno = (String) DataCache.getValue( "cardno" );
							feedbackInformation.message =message;
							feedbackInformation.mobile =mobile;
							feedbackInformation.name =name;
							reqfeedbackInformation( feedbackInformation );
						}else{
							Toast.makeText( mActivity, "姓名不能为空!", Toast.LENGTH_SHORT ).show();
						}
					} else{
						Toast.makeText( mActivity, "电话号码不能为空!", Toast.LENGTH_SHORT ).show();
					}
				}else{
					Toast.makeText( mActivity, "反馈信息不能为空!", Toast.LENGTH_SHORT ).show();
				}
			}
		} );

		mimgView_nearsky_fillorder_back.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick( View v ) {
				finish();
			}
		} );
	}

	private void reqfeedbackInformation( RequestFeedbackInformation feedbackInformation ) {
		// One Request object is made on the first submit and reused for later ones, so onDestroy
		// has a single task to cancel.
		if( null == mRequstTask ) {
			mRequstTask = new Request( mActivity );
		}
		mRequstTask.setHttpMethod( "post" );
		mRequstTask.load( feedbackInformation, new ICallback() {

			@Override
			public void callback( ResponseObject response, String result ) {
				RespnseFeedbackInformation res = (RespnseFeedbackInformation) RespnseFeedbackInformation.parse( result );
				// Success thanks the user and closes the screen; on failure the screen stays open
				// with the typed text so the user can submit again.
				if( res.isOk() ) {
					
					Toast.makeText( mActivity, "发送成功，感谢支持!", Toast.LENGTH_SHORT ).show();
					finish();
				} else {					
					Toast.makeText( mActivity, res.errMsg, Toast.LENGTH_SHORT ).show();
				}
			}
		} );
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedbackInformationActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedbackInformationActivity"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nothing to cancel if the user never submitted, since mRequstTask is still null then.
		if(null != mRequstTask) {
			mRequstTask.cancel();
		}
	}
}
