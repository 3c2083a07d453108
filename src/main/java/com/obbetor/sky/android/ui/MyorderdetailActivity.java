/*
 * Shows one hotel order passed in through intent extras and lets the member pay for it, review it
 * or cancel it. onCreate copies the extras into fields, and init fills the views, turns the stay
 * dates into a night count, and shows or hides the cancel, review and pay controls from the order
 * status code and pay status. Cancelling runs through a confirmation dialog, then cancelOrder and
 * reqcancelOrder, which send a GET request with the card number cached at login. A successful
 * cancel sets the result code that onBackPressed returns to the caller, and onDestroy cancels any
 * request still held.
 */
package com.obbetor.sky.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.RequestCancelOrder;
import com.obbetor.sky.android.bean.ResponseCancelOrder;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.utils.DataCache;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyorderdetailActivity extends Activity {

	private String morderno;
	private String mhotelname;
	private String mcheckin;
	private String mcheckout;
	private String mroomname;
	private String mcontactphone;
	private String mmuspay;
	private String mpay;
	private String mhoteladdress;
	private String mnight;
	private String mroomnum;
	private String mcustomername;
	private String mtotalprice;
	private String mOrderStatus;
	private String mPayStatus;
	private String mPayType;

	private TextView mtxt_myorder_numvalue;// 订单号
	private TextView mtxt_myorder_monneysum;// 统计金额
	private TextView mtxt_myorder_alsopayment;// 还需支付
	private TextView mtxt_myorder_payment;// 已支付
	private TextView mtxt_myorder_shopname;// 店名
	private TextView mtxt_myorder_address;// 店的地址
	private TextView mtxt_myorder_roomsize;// 房间大小
	private TextView mtxt_myorder_commendroomnum;// 房间个数
	private TextView mtxt_myorder_live;// 入住时间
	private TextView mtxt_myorder_livehaonum;// 入住天数
	private TextView mtxt_myorder_leave_shop_name;// 入住人
	private TextView mtxt_myorder_phone;// 联系方式
	private TextView mtxt_myorder_status;// 订单状态
	private TextView mtxt_gopay;// 去支付
	private Button mbut_cancerorder;// 取消订单
	private ImageView mimgView_nearsky_fillorder_back;
	private Button comment;

	private Request mRequestTask;
	private Activity mActivity;
	/**
	 * Static, so the static getDaySub can set it; it holds the most recent night count across all
	 * instances and keeps its old value when parsing fails.
	 */
	private static long day = 0;
	/**
	 * Stays RESULT_CANCELED unless a cancel succeeds, so the caller can tell whether the order
	 * changed here.
	 */
	private int mResultCode = Activity.RESULT_CANCELED;
	private String checkintime;
	private String checkouttime;
	private String getcardno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_detail);
		mActivity = this;
		System.out.println("kaishi hhhh");
		Intent it = getIntent();
		// The order number is read from the "cardno" extra; it is shown as the order number, sent
		// as orderno on cancel, and passed on as order_no and cardno to the pay and review
		// screens.
		morderno = it.getStringExtra("cardno");
		mhotelname = it.getStringExtra("hotelname");
		mhoteladdress = it.getStringExtra("hoteladdress");
		mroomname = it.getStringExtra("roomname");
		mnight = it.getStringExtra("night");
		mtotalprice = it.getStringExtra("totalprice");
		mcustomername = it.getStringExtra("customername");
		mcontactphone = it.getStringExtra("contactphone");
		mcheckin = it.getStringExtra("checkin");
		mcheckout = it.getStringExtra("checkout");
		mroomnum = it.getStringExtra("roomnum");
		mmuspay = it.getStringExtra("muspay");
		mpay = it.getStringExtra("pay");
		// The status code decides which buttons appear; the order status text is shown as given
		// and the pay status is compared against "2".
		mordercode = it.getStringExtra("orderstatuscode");
		mOrderStatus = it.getStringExtra("orderstatus");
		mPayStatus = it.getStringExtra("paystatus");
		mPayType = it.getStringExtra("paytype");
		init();
	}

	private String mordercode;

	@SuppressLint("SimpleDateFormat")
	private void init() {

		comment=(Button)findViewById(R.id.review);
		mtxt_myorder_numvalue = (TextView) findViewById(R.id.txt_myorder_numvalue);
		mtxt_myorder_monneysum = (TextView) findViewById(R.id.txt_myorder_monneysum);
		mtxt_myorder_alsopayment = (TextView) findViewById(R.id.txt_myorder_alsopayment);
		mtxt_myorder_payment = (TextView) findViewById(R.id.txt_myorder_payment);
		mtxt_myorder_shopname = (TextView) findViewById(R.id.txt_myorder_shopname);
		mtxt_myorder_address = (TextView) findViewById(R.id.txt_myorder_address);
		mtxt_myorder_roomsize = (TextView) findViewById(R.id.txt_myorder_roomsize);
		mtxt_myorder_commendroomnum = (TextView) findViewById(R.id.txt_myorder_commendroomnum);
		mtxt_myorder_live = (TextView) findViewById(R.id.txt_myorder_live);
		mtxt_myorder_livehaonum = (TextView) findViewById(R.id.txt_myorder_livehaonum);
		mtxt_myorder_leave_shop_name = (TextView) findViewById(R.id.txt_myorder_leave_shop_name);
		mtxt_myorder_phone = (TextView) findViewById(R.id.txt_myorder_phone);
		mtxt_myorder_status = (TextView) findViewById(R.id.txt_myorder_status);
		mtxt_gopay = (TextView) findViewById(R.id.txt_gopay);
		mbut_cancerorder = (Button) findViewById(R.id.but_cancerorder);
		mimgView_nearsky_fillorder_back = (ImageView) findViewById(R.id.imgView_nearsky_fillorder_back);

		mtxt_myorder_numvalue.setText(morderno);
		mtxt_myorder_monneysum.setText("¥" + mtotalprice);
		mtxt_myorder_alsopayment.setText(mmuspay);// 还需要支付
		mtxt_myorder_payment.setText("¥" + mpay);
		mtxt_myorder_shopname.setText(mhotelname);
		mtxt_myorder_address.setText(mhoteladdress);
		mtxt_myorder_roomsize.setText(mroomname);
		mtxt_myorder_commendroomnum.setText(mroomnum);
		mtxt_myorder_leave_shop_name.setText(mcustomername);
		mtxt_myorder_phone.setText(mcontactphone);
		mtxt_myorder_status.setText(mOrderStatus);

		// Check-in and check-out arrive as yyyy-MM-dd and are shown as MM月dd日; if either fails to
		// parse, its display field keeps its previous value and the stack trace is printed.
		SimpleDateFormat formattime = new SimpleDateFormat("yyyy-MM-dd");
		try {
			checkintime = DateFormat.format("MM月dd日",formattime.parse(mcheckin)).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			checkouttime = DateFormat.format("MM月dd日",formattime.parse(mcheckout)).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mtxt_myorder_live.setText(checkintime + "-" + checkouttime);
		// The return value is unused: the night count is read back through the static day field.
		// Example: a check-out three days after check-in gives 3 × 86,400,000 ms / 86,400,000 = 3.
		getDaySub(mcheckin, mcheckout);
		mtxt_myorder_livehaonum.setText(String.valueOf(day));

		// Example: code "0" with pay status "1" shows cancel and 去支付 and hides review; code "2"
		// unpaid shows only review. Pay status "2" hides cancel whatever the code.
		if (!mordercode.equals("0")) {
			mbut_cancerorder.setVisibility(View.GONE);
		}
		
		if (!mordercode.equals("2")) {
			comment.setVisibility(View.GONE);
		}
		
		if (mPayStatus.equals("2")) {
			mtxt_gopay.setText("已支付");
			mtxt_gopay.setEnabled(false);
			mbut_cancerorder.setVisibility(View.GONE);
		} else {
			if (mordercode.equals("0")) {
				mtxt_gopay.setText("去支付");
				mtxt_gopay.setEnabled(true);
			} else {
				mtxt_gopay.setVisibility(View.GONE);
			}
		}

		// 取消订单
		mbut_cancerorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click is logged before the dialog appears, so the event counts attempts, not
				// confirmed cancels.
				MobclickAgent.onEvent(mActivity, "Button_cancelOrder");
				showCancelAlert();
			}
		});

		// 返回键
		mimgView_nearsky_fillorder_back
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Routed through onBackPressed so the result code is set before the screen
						// finishes.
						onBackPressed();
					}
				});
		//点击评论
		comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mActivity,AddComment.class);
				intent.putExtra("cardno",morderno);
				startActivity(intent);
			}
		});

		// 去支付
		mtxt_gopay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mActivity, PayMoneyActivity.class);
				intent.putExtra("hotel_name", mhotelname);
				intent.putExtra("order_no", morderno);
				intent.putExtra("room_name", mroomname);
				intent.putExtra("room_num", mroomnum);
				// The nightly room price is the total divided by nights times rooms, in integer
				// arithmetic: a total of 700 for 2 nights and 3 rooms gives 700 / 6 = 116, with
				// the remainder dropped.
				int roomPrice = (int) (Integer.parseInt(mtotalprice) / (day * Integer
						.parseInt(mroomnum)));
				intent.putExtra("room_price", roomPrice + "");
				intent.putExtra("need_pay", mmuspay);
				intent.putExtra("checkin", mcheckin);
				intent.putExtra("checkout", mcheckout);
				startActivity(intent);

			}
		});

	};
	
	// 弹出提示框
	private void showCancelAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.title_promt);
		String msg = getString(R.string.message_cancel_order);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelOrder();

					}
				});
		// Only the positive button acts; the negative one just closes the dialog.
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	private void cancelOrder() {

		RequestCancelOrder reqcancelOrder = new RequestCancelOrder();

		// The card number comes from the value cached at login, not from this order's extras.
		getcardno = (String) DataCache.getValue("cardno");
		
		reqcancelOrder.cardno = getcardno;
		reqcancelOrder.orderno = morderno;
		reqcancelOrder(reqcancelOrder);

	}

	private void reqcancelOrder(RequestCancelOrder reqcancelOrder) {
		mRequestTask = new Request(mActivity);
		mRequestTask.setProgressCancelable(false);
		mRequestTask.setHttpMethod("get");
		mRequestTask.load(reqcancelOrder, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				ResponseCancelOrder res = (ResponseCancelOrder) ResponseCancelOrder
						.parse(result);

				// On success the cancel button is disabled and hidden, the status reads 已取消, and
				// the result code becomes RESULT_OK; on failure only the message is shown.
				if (res.isOk()) {
					// The server's message is shown in both branches.
					Toast.makeText(mActivity, res.getErrMsg(),
							Toast.LENGTH_SHORT).show();
					MobclickAgent.onEvent(mActivity,
							"Button_cancelOrderSuccess");
					mbut_cancerorder.setEnabled(false);
					mResultCode = Activity.RESULT_OK;
					mbut_cancerorder.setVisibility(View.GONE);
					mtxt_myorder_status.setText("已取消");
				} else {
					Toast.makeText(mActivity, res.getErrMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end use the same name so the agent can pair them.
		MobclickAgent.onPageStart("MyorderdetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyorderdetailActivity");
		MobclickAgent.onPause(this);
	}

	@SuppressLint("SimpleDateFormat")
	public static long getDaySub(String beginDateStr, String endDateStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {

			Date beginDate = format.parse(beginDateStr);
			Date endDate = format.parse(endDateStr);

			// Whole days between the two dates; any partial day is truncated by the long division.
			// A parse failure skips this assignment and the previous day value is returned.
			day = (endDate.getTime() - beginDate.getTime()) / (24 * 60 * 60 * 1000);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return day;
	}

	@Override
	public void onBackPressed() {
		// Set before super so the result reaches the caller when the activity finishes.
		setResult(mResultCode);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// mRequestTask is only set once a cancel has been sent, so it is null when the member
		// never confirmed one.
		if (mRequestTask != null) {
			mRequestTask.cancel();
		}
		super.onDestroy();
	}
}
