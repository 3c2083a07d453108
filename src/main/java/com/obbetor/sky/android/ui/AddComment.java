/*
 * Lets the user rate an order and add a text comment. The order number comes from the intent extra
 * "cardno". Tapping one of three rows sets the score to "5", "3" or "0" and switches the icons so
 * only the chosen one shows the selected image. Submit records an analytics event and posts the
 * order number, score and text without a progress dialog. The server's errMsg is always shown in a
 * toast, and the activity closes only when the reply reports success.
 */
package com.obbetor.sky.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.RequestCommentAdd;
import com.obbetor.sky.android.bean.ResponseCommentAdd;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.umeng.analytics.MobclickAgent;

public class AddComment extends Activity implements View.OnClickListener {
	private Activity mActivity;
	private ImageView perfact, good, bad, back;
	private Button commit;
	/**
	 * Defaults to "5", which matches the perfect icon being marked selected in findView, so
	 * submitting without a tap sends a perfect rating.
	 */
	private String score = "5";
	private EditText content;
	private String orderno;
	private LinearLayout mLinear_Perfect;
	private LinearLayout mLinear_Good;
	private LinearLayout mLinear_Bad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_detail);
		mActivity = this;
		init();
	}

	/**
	 * findView must run before setOnclick, because the listeners attach to the views it assigns.
	 */
	private void init() {
		findView();
		prase();
		setOnclick();
	}

	private void findView() {
		perfact = (ImageView) findViewById(R.id.perfact_comment);
		good = (ImageView) findViewById(R.id.good_comment);
		bad = (ImageView) findViewById(R.id.bad_comment);
		back = (ImageView) findViewById(R.id.imgView_nearsky_fillorder_back);
		commit = (Button) findViewById(R.id.btn_submit);
		content = (EditText) findViewById(R.id.edt_feedback_message);
		perfact.setImageResource(R.drawable.btn_comment_yes);

		mLinear_Perfect = (LinearLayout) findViewById(R.id.linear_perfect);
		mLinear_Good = (LinearLayout) findViewById(R.id.linear_good);
		mLinear_Bad = (LinearLayout) findViewById(R.id.linear_bad);

	}

	private void prase() {
		// Null if the launching intent has no "cardno" extra; the value is sent as it is.
		orderno = getIntent().getStringExtra("cardno");

	}

	private void setOnclick() {

		// Clicks are taken on the row layouts, not on the icons; the icons only display which
		// score is selected.
		mLinear_Perfect.setOnClickListener(this);
		mLinear_Good.setOnClickListener(this);
		mLinear_Bad.setOnClickListener(this);
		back.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.linear_perfect:
			// Each branch sets the score and marks exactly one of the three icons as selected,
			// keeping the display in step with the value sent.
			score = "5";
			perfact.setImageResource(R.drawable.btn_comment_yes);
			good.setImageResource(R.drawable.btn_comment_no);
			bad.setImageResource(R.drawable.btn_comment_no);
			break;
		case R.id.linear_good:
			score = "3";
			good.setImageResource(R.drawable.btn_comment_yes);
			perfact.setImageResource(R.drawable.btn_comment_no);
			bad.setImageResource(R.drawable.btn_comment_no);
			break;
		case R.id.linear_bad:
			score = "0";
			bad.setImageResource(R.drawable.btn_comment_yes);
			perfact.setImageResource(R.drawable.btn_comment_no);
			good.setImageResource(R.drawable.btn_comment_no);
			break;
		case R.id.imgView_nearsky_fillorder_back:
			finish();
			break;
		case R.id.btn_submit:
			MobclickAgent.onEvent(mActivity,
					"Button_AddComment");
			RequestCommentAdd comadd = new RequestCommentAdd();
			comadd.orderno = orderno;
			comadd.type = score;
			// The text is sent as typed, including when it is empty.
			comadd.text = content.getText().toString();
			reqAdd(comadd);
			break;
		default:
			break;
		}
	}

	private void reqAdd(RequestCommentAdd comadd) {
		Request<ResponseCommentAdd> request = new Request<ResponseCommentAdd>(
				mActivity);
		request.setHttpMethod("post");
		request.setProgressShow(false);
		request.load(comadd, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				// The reply string is parsed here, because the response argument from Request is
				// always null.
				ResponseCommentAdd res = (ResponseCommentAdd) ResponseCommentAdd
						.parse(result);
				// errMsg is shown for both outcomes; only a reply where isOk() is true closes the
				// screen.
				Toast.makeText(mActivity, res.errMsg, Toast.LENGTH_LONG).show();
				if (res.isOk()) {
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddComment");
		MobclickAgent.onResume(this);
		
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddComment");
		MobclickAgent.onPause(this);
	}

}
