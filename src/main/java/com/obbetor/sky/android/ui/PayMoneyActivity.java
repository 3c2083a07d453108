/*
 * Shows one hotel order passed in through Intent extras and hands payment off to
 * AliWebPayActivity. onCreate copies every extra into fields before init binds the views and fills
 * them, so the extras must be read first. The pay button starts the web payment for a result keyed
 * by REQUEST_ALIWEBPAY, and onActivityResult turns that result into a toast. onResume and onPause
 * report page start and end to Umeng analytics in matching pairs.
 */
package com.obbetor.sky.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.common.Constant;
import com.obbetor.sky.android.utils.LocalLog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 支付订单：显示订单信息，点击支付打开支付宝网页支付，返回后提示是否已支付
 */
public class PayMoneyActivity extends Activity {

	private static final String TAG = "PayMoneyActivity";

	private Activity mActivity;
	private String mhotelname;
	private String morderno;
	private String mroomname;
	private String mroomnum;
	private String mroomprice;
	private String mneedpay;
	private String mcheckin;
	private String mcheckout;

	private ImageView mimg_back;
	private TextView mtxt_myorder_numvalue;// 订单号
	private TextView mhotel_name;// 酒店名称
	private TextView mroom_size;// 房型
	private TextView mroom_price;// 房价
	private TextView mroom_number;// 房间数
	private TextView mlive_time;// 入住时间
	private TextView mpay_price;// 应付金额
	private Button mbtn_zhifu;// 支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymoney);
		// Kept so the click listeners and toasts can refer to the activity; inside those anonymous
		// classes, this is the listener.
		mActivity = this;

		Intent it = getIntent();
		mhotelname = it.getStringExtra(Constant.Order.KEY_HOTEL_NAME);
		morderno = it.getStringExtra(Constant.Order.KEY_ORDER_NO);
		mroomname = it.getStringExtra(Constant.Order.KEY_ROOM_NAME);
		mroomnum = it.getStringExtra(Constant.Order.KEY_ROOM_NUM);
		mroomprice = it.getStringExtra(Constant.Order.KEY_ROOM_PRICE);
		mneedpay = it.getStringExtra(Constant.Order.KEY_NEED_PAY);
		mcheckin = it.getStringExtra(Constant.Order.KEY_CHECKIN);
		mcheckout = it.getStringExtra(Constant.Order.KEY_CHECKOUT);
		init();
	}

	@SuppressLint("SimpleDateFormat")
	private void init() {
		mimg_back = (ImageView) findViewById(R.id.img_back);
		mtxt_myorder_numvalue = (TextView) findViewById(R.id.txt_myorder_numvalue);
		mhotel_name = (TextView) findViewById(R.id.hotel_name);
		mroom_size = (TextView) findViewById(R.id.room_size);
		mroom_price = (TextView) findViewById(R.id.room_price);
		mroom_number = (TextView) findViewById(R.id.room_number);
		mlive_time = (TextView) findViewById(R.id.live_time);
		mpay_price = (TextView) findViewById(R.id.pay_price);
		mbtn_zhifu = (Button) findViewById(R.id.btn_zhifu);

		mtxt_myorder_numvalue.setText(morderno);
		mhotel_name.setText(mhotelname);
		mroom_size.setText(mroomname);
		// Prices are shown exactly as received, with only the currency sign from Constant put in
		// front; no number formatting happens.
		mroom_price.setText(Constant.RMB_CHAR + mroomprice);
		mroom_number.setText(mroomnum);
		mpay_price.setText(Constant.RMB_CHAR + mneedpay);

		// 入住、离店日期及晚数
		SimpleDateFormat format = new SimpleDateFormat(Constant.DATE_FORMAT);
		try {
			Date checkin = format.parse(mcheckin);
			Date checkout = format.parse(mcheckout);
			// Whole days by integer division: a 172,800,000 ms gap divided by 86,400,000 gives 2,
			// shown as "共2晚"; any partial day is dropped.
			long night = (checkout.getTime() - checkin.getTime()) / (24 * 60 * 60 * 1000);
			mlive_time.setText(DateFormat.format(Constant.DATE_FORMAT2, checkin) + "-"
					+ DateFormat.format(Constant.DATE_FORMAT2, checkout) + " 共" + night + "晚");
		} catch (ParseException e) {
			// On a bad date string only the log records it; live_time keeps whatever text the
			// layout gave it.
			LocalLog.e(TAG, "bad checkin/checkout: " + mcheckin + " " + mcheckout, e);
		}

		mimg_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 支付宝网页支付
		mbtn_zhifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the order number travels to the payment page; the other order details stay
				// here.
				Intent intent = new Intent(mActivity, AliWebPayActivity.class);
				intent.putExtra(Constant.Order.KEY_ORDER_NO, morderno);
				startActivityForResult(intent, Constant.Order.REQUEST_ALIWEBPAY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the payment page without setting a result also lands in the else branch, since
		// Android then reports RESULT_CANCELED.
		if (requestCode == Constant.Order.REQUEST_ALIWEBPAY) {
			// AliWebPayActivity 仅在 result=success 时返回 RESULT_OK
			if (resultCode == RESULT_OK) {
				Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mActivity, "未支付", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page name first, then onResume, mirrored in onPause, so each visit is timed as one page
		// view.
		MobclickAgent.onPageStart("PayMoneyActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PayMoneyActivity");
		MobclickAgent.onPause(this);
	}
}
