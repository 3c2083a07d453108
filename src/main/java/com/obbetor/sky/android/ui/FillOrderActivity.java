/*
 * Lets the user fill in and submit a hotel booking for one room type, then offers to go on to
 * payment. onCreate reads the hotel, room, date, price and arrival-time extras and builds an
 * arrival timestamp. fillorder then shows the summary and a first total. Two popups hang off the
 * form: a room-count picker that recomputes the total, and a contact picker filled by a GET
 * request. On submit, saveorder checks the delay rule and the fields, then posts the order. The
 * static night count written by getDaySub feeds every total, so getDaySub must run before any
 * price is computed.
 */
package com.obbetor.sky.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.adapter.SellinkmenAdapter;
import com.obbetor.sky.android.bean.Comname;
import com.obbetor.sky.android.bean.RequestComname;
import com.obbetor.sky.android.bean.RequestSaveorder;
import com.obbetor.sky.android.bean.ResponseComname;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.bean.ResponseSaveorder;
import com.obbetor.sky.android.common.Constant;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.utils.DataCache;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @Description 填写订单
 */
@SuppressLint({ "InlinedApi", "SimpleDateFormat", "ShowToast" })
public class FillOrderActivity extends Activity {
	// Reset to false each time the contact popup opens.
	public static boolean isPopBack = false;
	private ImageView imgView_pop_book;
	private TextView txt_fillordername;
	private TextView txt_roomsize;
	private TextView txt_breakfarst;
	private TextView txt_livetime;
	public static boolean isPopBack_selroomnum = false;
	private TextView txt_roomphone;
	private TextView txt_orderpay;
	private Button btn_orderpay;
	private TextView txt_roomnumvalue;
	private EditText txt_fillorder_LinkManvalue;
	private TextView txt_totalnight;
	private EditText txt_reallynamevalue;
	private TextView mtxt_sellinkmen;
	private TextView txt_fillorder_arrivetimevalue;
	private EditText txt_fillorder_contactnamevalue;
	private EditText txt_fillorder_othercommendvalue;
	private GridView gridview_linkmen;
	private ImageView mimgview_first;
	private ImageView mimgview_second;
	private ImageView mimgview_three;
	private RelativeLayout mroomnum_first;
	private RelativeLayout mroomnum_second;
	private RelativeLayout mroomnum_three;
	private TextView mtxt_first;
	private TextView mtxt_second;
	private TextView mtxt_three;
	private RelativeLayout mrelativeLayout_roomnum;
	private PopupWindow mPopupWindow;
	private PopupWindow mPopupWindow_selroomnum;
	private String hotelid;
	private String roomid;
	private String mcheckin;
	private String mcheckout;
	private String mmarrivetime;
	private String mhotelName;
	private String checkintime;
	private String checkouttime;
	private String mroomname;
	private String totalnight;
	// Static, so all instances share it. getDaySub writes it, and fillorder and the room-count
	// handlers multiply by it. It therefore holds the nights of the last successfully parsed date
	// pair.
	private static long day = 0;
	private String mtel;
	private String mprice;
	private String musenum;
	// Shown in place of the normal arrival time, and used to rebuild the submitted arrival time,
	// when isDelayed is true.
	private String mLatestArriveTime;
	private String totalprice;
	private Activity mActivity;
	private ImageView mimgView_nearsky_fillorder_back;
	// Full check-in timestamp with the preferred arrival hour, in the pattern isDelayed parses
	// back. It stays null if the check-in date fails to parse.
	private String marrivetime;
	private String mroomnumvalue;
	// Set once the delay dialog has been shown, so saveorder stops showing it and moves on to
	// field checks.
	private boolean mHasShowAlert = false;
	// Becomes true after the first successful contact load; later opens show the existing popup
	// without a request.
	private boolean mHasRequestLinkmen = false;
	// Reused buffer that receives the window position of R.id.view, where both popups are
	// anchored.
	private int[] location = new int[2];
	private Button btn_comname;
	// Created on the first submit and reused for later submits; onDestroy cancels it.
	private Request mRequstTask = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fillorder);
		mActivity = FillOrderActivity.this;
		txt_fillordername = (TextView) findViewById(R.id.txt_fillordername);
		txt_roomsize = (TextView) findViewById(R.id.txt_roomsize);
		txt_breakfarst = (TextView) findViewById(R.id.txt_breakfarst);
		txt_livetime = (TextView) findViewById(R.id.txt_livetime);
		txt_roomphone = (TextView) findViewById(R.id.txt_roomphone);
		txt_orderpay = (TextView) findViewById(R.id.txt_orderpay);
		txt_roomnumvalue = (TextView)findViewById(R.id.txt_roomnumvalue);
		txt_fillorder_arrivetimevalue = (TextView)findViewById(R.id.txt_fillorder_roomnumvalue);
		txt_reallynamevalue = (EditText)findViewById(R.id.txt_reallynamevalue);
		// The real name, contact name and phone fields start from the cached "name" and "mobile"
		// values.
		txt_reallynamevalue.setText(DataCache.getValue("name").toString());
		txt_fillorder_othercommendvalue = (EditText)findViewById(R.id.txt_fillorder_othercommendvalue);
		txt_fillorder_contactnamevalue = (EditText)findViewById(R.id.txt_fillorder_roomnumnumvalue);
		txt_fillorder_contactnamevalue.setText(DataCache.getValue("name").toString());
		txt_fillorder_LinkManvalue = (EditText)findViewById(R.id.txt_fillorder_LinkManvalue);
		txt_fillorder_LinkManvalue.setText(DataCache.getValue("mobile").toString());
		txt_totalnight = (TextView)findViewById(R.id.txt_totalnight);
		imgView_pop_book = (ImageView)findViewById(R.id.imgView_pop_book);
		mimgView_nearsky_fillorder_back = (ImageView)findViewById(R.id.imgView_nearsky_fillorder_back);
		//上一个页面传过来的值
		Intent intent=getIntent();
		hotelid = intent.getStringExtra("hotelid");
		roomid = intent.getStringExtra("roomid");
		mcheckin = intent.getStringExtra("checkin");
		mcheckout = intent.getStringExtra("checkout");
		mhotelName = intent.getStringExtra("hotelname");
		mroomname = intent.getStringExtra("roomname");
		mtel = intent.getStringExtra("tel");
		mprice = intent.getStringExtra("price");
		musenum = intent.getStringExtra("usenum");
		mmarrivetime = intent.getStringExtra("arrivetime2");
		mLatestArriveTime = intent.getStringExtra("latest_arrivetime");
		// Arrival = check-in date at the hour before the first ':' of arrivetime2, with minutes
		// and seconds cleared. For example, "18:00" gives 18:00:00 on the check-in day, while an
		// hour of 0 falls back to 19.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date cinTime = formatter.parse(mcheckin);
			int hour = Integer.parseInt(mmarrivetime.substring(0, mmarrivetime.indexOf(':')));
			if (hour <= 0) {
				hour = 19;
			}
			cinTime.setHours(hour);
			cinTime.setMinutes(0);
			cinTime.setSeconds(0);
			marrivetime = DateFormat.format("yyyy-MM-dd kk:mm:ss", cinTime).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Must run after the extras are read, since it formats and prices from them.
		fillorder();
		btn_orderpay = (Button)findViewById(R.id.btn_orderpay);
		btn_orderpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The analytics event fires on every tap, before saveorder decides whether the
				// order is sent.
				MobclickAgent.onEvent(mActivity, "Button_submitOrder", mhotelName);
				saveorder();
			}
		});
		btn_comname = (Button)findViewById(R.id.btn_comname);
		btn_comname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				puplinkmen();
			}
		});
		mrelativeLayout_roomnum = (RelativeLayout)findViewById(R.id.relativeLayout_roomnum);
		mrelativeLayout_roomnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pupselroomnum();
			}
		});
		mimgView_nearsky_fillorder_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FillOrderActivity.this.finish();
			}
		});
	}
	//处理空白区域的点击
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closes at most one popup per touch, the room-count one first. Nulling the field makes
		// the next open inflate a fresh popup.
		if (mPopupWindow_selroomnum != null && mPopupWindow_selroomnum.isShowing()) {
			mPopupWindow_selroomnum.dismiss();
			mPopupWindow_selroomnum = null;
		} else if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		return super.onTouchEvent(event);
	}

	// Builds the room-count popup on first use, then shows it below R.id.view. The rows shown
	// depend on usenum: "1" shows one row, "2" shows two, and any other value shows all three.
	private void pupselroomnum(){
		isPopBack_selroomnum = false;
		if (mPopupWindow_selroomnum == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.fillorder_roomnum, null);
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopupWindow_selroomnum.isShowing()) {
						mPopupWindow_selroomnum.dismiss();
					}
				}
			});
			// Popup width is the screen width minus a space_15 margin on each side; for example,
			// 1080 px with a 30 px margin gives 1020.
			int margin = (int) getResources().getDimension(R.dimen.space_15);
			int width = getResources().getDisplayMetrics().widthPixels - 2 * margin;
			mPopupWindow_selroomnum = new PopupWindow(contentView, width, LayoutParams.WRAP_CONTENT);
			mPopupWindow_selroomnum.setBackgroundDrawable(getResources().getDrawable(R.color.white));
			mPopupWindow_selroomnum.setTouchable(true);
			// Outside-touchable plus focusable lets a tap outside the popup close it.
			mPopupWindow_selroomnum.setOutsideTouchable(true);
			mPopupWindow_selroomnum.setFocusable(true);
			mPopupWindow_selroomnum.update();
			mroomnum_first = (RelativeLayout)contentView.findViewById(R.id.roomnum_first);
			mroomnum_second = (RelativeLayout)contentView.findViewById(R.id.roomnum_second);
			mroomnum_three = (RelativeLayout)contentView.findViewById(R.id.roomnum_three);
			mimgview_first = (ImageView)contentView.findViewById(R.id.imgview_first);
			mimgview_second = (ImageView)contentView.findViewById(R.id.imgview_second);
			mimgview_three = (ImageView)contentView.findViewById(R.id.imgview_three);
			mtxt_first = (TextView)contentView.findViewById(R.id.txt_first);
			mtxt_second = (TextView)contentView.findViewById(R.id.txt_second);
			mtxt_three = (TextView)contentView.findViewById(R.id.txt_three);
			if (musenum.equals("1")) {
				mroomnum_first.setVisibility(View.VISIBLE);
				mroomnum_second.setVisibility(View.GONE);
				mroomnum_three.setVisibility(View.GONE);
			}else if(musenum.equals("2")){
				mroomnum_first.setVisibility(View.VISIBLE);
				mroomnum_second.setVisibility(View.VISIBLE);
				mroomnum_three.setVisibility(View.GONE);
			}else if(musenum.equals("3")){
				mroomnum_first.setVisibility(View.VISIBLE);
				mroomnum_second.setVisibility(View.VISIBLE);
				mroomnum_three.setVisibility(View.VISIBLE);
			}else{
				mroomnum_first.setVisibility(View.VISIBLE);
				mroomnum_second.setVisibility(View.VISIBLE);
				mroomnum_three.setVisibility(View.VISIBLE);
			}
			mimgview_first.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks this row selected and the other two unselected, then copies the row's
					// label in as the room count.
					mimgview_first.setBackgroundResource(R.drawable.selroomnum_true);
					mimgview_second.setBackgroundResource(R.drawable.selroomnum_false);
					mimgview_three.setBackgroundResource(R.drawable.selroomnum_false);
					txt_roomnumvalue.setText(mtxt_first.getText().toString());
		              txt_roomnumvalue.getText().toString().equals(mtxt_first.getText().toString());
						int  price = Integer.parseInt(mprice);
						int  roomnum = Integer.parseInt(txt_roomnumvalue.getText().toString());
						// Total = nightly price × rooms × nights, computed as a long because day
						// is long. For example, 200 × 2 × 3 gives 1200, shown as "¥1200". This
						// value is what saveorder submits.
						totalprice = String.valueOf(((price)*roomnum)*day);
						txt_orderpay.setText("¥"+totalprice);
					mPopupWindow_selroomnum.dismiss();
				}
			});
			mimgview_second.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mimgview_first.setBackgroundResource(R.drawable.selroomnum_false);
					mimgview_second.setBackgroundResource(R.drawable.selroomnum_true);
					mimgview_three.setBackgroundResource(R.drawable.selroomnum_false);
					txt_roomnumvalue.setText(mtxt_second.getText().toString());
		              txt_roomnumvalue.getText().toString().equals(mtxt_second.getText().toString());
						int  price = Integer.parseInt(mprice);
						int  roomnum = Integer.parseInt(txt_roomnumvalue.getText().toString());
						totalprice = String.valueOf(((price)*roomnum)*day);
						txt_orderpay.setText("¥"+totalprice);
					mPopupWindow_selroomnum.dismiss();
				}
			});
			mimgview_three.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mimgview_first.setBackgroundResource(R.drawable.selroomnum_false);
					mimgview_second.setBackgroundResource(R.drawable.selroomnum_false);
					mimgview_three.setBackgroundResource(R.drawable.selroomnum_true);
					txt_roomnumvalue.setText(mtxt_three.getText().toString());
		              txt_roomnumvalue.getText().toString().equals(mtxt_three.getText().toString());
						int  price = Integer.parseInt(mprice);
						int  roomnum = Integer.parseInt(txt_roomnumvalue.getText().toString());
						totalprice = String.valueOf(((price)*roomnum)*day);
						txt_orderpay.setText("¥"+totalprice);
					mPopupWindow_selroomnum.dismiss();
				}
			});
		}
		mPopupWindow_selroomnum.setAnimationStyle(R.style.TypeSelAnimationFade);
		// The position is re-read on every show, and the popup is shifted 5 px left of the anchor.
		findViewById(R.id.view).getLocationInWindow(location);
		mPopupWindow_selroomnum.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0] - 5, location[1]);
		mPopupWindow_selroomnum.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mPopupWindow_selroomnum.dismiss();
			}
		});
	}
	/**
	 * 联系人信息弹出框
	 */
	@SuppressWarnings("deprecation")
	private void puplinkmen() {
		
		// The form background switches to full_bagcolor each time the contact picker is requested.
		isPopBack = false;
		LinearLayout fillorder = (LinearLayout)findViewById(R.id.layout_fillorder);
		fillorder.setBackgroundResource(R.color.full_bagcolor);
		if (mPopupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.fillorder_sellinkman, null);
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			});
			int margin = (int) getResources().getDimension(R.dimen.space_15);
			int width = getResources().getDisplayMetrics().widthPixels - 2 * margin;
			mPopupWindow = new PopupWindow(contentView, width, LayoutParams.WRAP_CONTENT);
			mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.update();
			gridview_linkmen = (GridView)contentView.findViewById(R.id.gridview_linkmen);
			mtxt_sellinkmen = (TextView)contentView.findViewById(R.id.txt_sellinkmen);
		}
		mPopupWindow.setAnimationStyle(R.style.TypeSelAnimationFade);
		// mPopupWindow was created above, which the request callback relies on when it shows the
		// popup.
		if (mHasRequestLinkmen) {
			mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0] - 5, location[1]);
		} else {
			// Until a request has succeeded, each open asks again.
			comname();
		}
	}

	// Ends the analytics page opened in onResume.
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FillOrderActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("SimpleDateFormat")
	private void fillorder(){
			// The return value is ignored; the static day field it sets is what gets read next.
			getDaySub(mcheckin, mcheckout);
			totalnight = String.valueOf(day);
			txt_totalnight.setText("共"+totalnight+"晚");
			txt_fillordername.setText(mhotelName);
			txt_roomsize.setText(mroomname);
			SimpleDateFormat formattime = new SimpleDateFormat("yyyy-MM-dd");
			try {
			// Converts the yyyy-MM-dd extras to a month-day label with 月/日 suffixes. If parsing
			// fails, the field stays null.
			checkintime = DateFormat.format("MM月dd日", formattime.parse(mcheckin)).toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				checkouttime = DateFormat.format("MM月dd日", formattime.parse(mcheckout)).toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// When the preferred hour has already passed today, the form shows the latest arrival
			// time instead.
			if (isDelayed()) {
				txt_fillorder_arrivetimevalue.setText(mLatestArriveTime);
			} else {
				txt_fillorder_arrivetimevalue.setText(mmarrivetime);
			}
			txt_livetime.setText(checkintime+"-"+checkouttime);
			txt_roomphone.setText(mtel);
			// The first total uses the room count the layout puts in txt_roomnumvalue, so that
			// text must parse as an integer.
			int  price = Integer.parseInt(mprice);int  roomnum = Integer.parseInt(txt_roomnumvalue.getText().toString());totalprice = String.valueOf(((price)*roomnum)*day);txt_orderpay.setText("¥"+totalprice);
	}

	// Whole days between two yyyy-MM-dd dates. Both dates parse to local midnight, and the
	// millisecond difference is divided by 86,400,000 and truncated; for example, dates three days
	// apart give 3. If either date fails to parse, the previous static value is returned
	// unchanged.
	public static long getDaySub(String beginDateStr,String endDateStr)
	{
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	Date beginDate;
	Date endDate;
	try {
		beginDate = format.parse(beginDateStr);
		endDate= format.parse(endDateStr);    
		day=(endDate.getTime()-beginDate.getTime())/(24*60*60*1000); 
	    } catch (ParseException e) {
		  e.printStackTrace();
		}
	    
	return day;
	}
	//添加订单
	private void saveorder() {
		// Checks run in order, and only the first failing one reports. First comes the delay
		// dialog, once, then the real name, contact name, an empty phone, and finally a phone
		// length other than Constant.PHONE_NUMBER_LENGTH.
		boolean isDelayed = isDelayed();
		if (!mHasShowAlert && isDelayed) {
			showOrderDelayDialog();
		} else if (txt_reallynamevalue.getText().toString().length() <= 0) {
			Toast.makeText(mActivity, R.string.livename, Toast.LENGTH_SHORT).show();
		} else if (txt_fillorder_contactnamevalue.getText().toString().length() <= 0) {
			Toast.makeText(mActivity, R.string.reallyname, Toast.LENGTH_SHORT).show();
		}  else if (txt_fillorder_LinkManvalue.getText().toString().length() <= 0) {
			Toast.makeText(mActivity, R.string.phonenum, Toast.LENGTH_SHORT).show();
		} else if (txt_fillorder_LinkManvalue.getText().toString().length() != Constant.PHONE_NUMBER_LENGTH) {
			Toast.makeText(mActivity, R.string.phonenum11, Toast.LENGTH_SHORT).show();
		}  else {
			RequestSaveorder reqsaveorder = new RequestSaveorder();
			reqsaveorder.hotelid = hotelid;
			reqsaveorder.cardno = DataCache.getValue("cardno").toString();
			reqsaveorder.roomid = roomid;
			reqsaveorder.roomnum = txt_roomnumvalue.getText().toString();
			reqsaveorder.customernum = "";
			reqsaveorder.customername = txt_reallynamevalue.getText().toString();
			// The contact name is prefilled with the cached name in onCreate.
			reqsaveorder.contactname = txt_fillorder_contactnamevalue.getText().toString();
			reqsaveorder.contactphone = txt_fillorder_LinkManvalue.getText().toString();
			reqsaveorder.contactemail = "";
			reqsaveorder.checkin = mcheckin;
			reqsaveorder.checkout = mcheckout;
			// When delayed, the hour comes from latest_arrivetime instead, falling back to 22 when
			// it is 0 or less. Otherwise the timestamp built in onCreate is sent.
			String arriveTime = marrivetime;
			if (isDelayed) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date cinTime = formatter.parse(mcheckin);
					int hour = Integer.parseInt(mLatestArriveTime.substring(0, mLatestArriveTime.indexOf(':')));
					if (hour <= 0) {
						hour = 22;
					}
					cinTime.setHours(hour);
					cinTime.setMinutes(0);
					cinTime.setSeconds(0);
					arriveTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", cinTime).toString();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			reqsaveorder.arrivetime = arriveTime;
			reqsaveorder.ratecode = "";
			// Uses the total last computed by fillorder or by the room-count picker.
			reqsaveorder.totalprice = totalprice;
			reqsaveorder.firstdayprice = mprice;
			reqsaveorder.remark = txt_fillorder_othercommendvalue.getText().toString();
			reqsaveorder.market = "appshow";
			requestsaveorder(reqsaveorder);
		}

	}
	private void requestsaveorder(RequestSaveorder reqsaveorder){
		// The progress indicator cannot be dismissed, so the user waits for the POST result.
		if (mRequstTask == null) {
			mRequstTask = new Request<ResponseSaveorder>(mActivity);
		}
		mRequstTask.setProgressCancelable(false);
		mRequstTask.setHttpMethod("post");
		mRequstTask.load(reqsaveorder, new ICallback() {
			@Override
			public void callback(ResponseObject response, String result) {
				// Any exception thrown while handling the response is caught and dropped without a
				// message.
				ResponseSaveorder res = (ResponseSaveorder)ResponseSaveorder.parse(result);
				try {
					if (res.isOk()) {
						MobclickAgent.onEvent(mActivity, "Button_submitOrderSuccess", mhotelName);
						// The order number is taken from the first entry of the response list.
						final String orderNo = res.list.get(0).orderno;
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						Resources rces = mActivity.getResources();
						builder.setTitle(rces.getString(R.string.title_promt));
						builder.setMessage(rces.getString(R.string.goto_pay));
						// "Pay" hands the order details to PayMoneyActivity and closes this
						// screen. "Not pay" just closes it.
						builder.setPositiveButton(R.string.gopay, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(mActivity,PayMoneyActivity.class);
								intent.putExtra("hotel_name", mhotelName);
								intent.putExtra("order_no", orderNo);
								intent.putExtra("room_name", mroomname);
								intent.putExtra("room_num", txt_roomnumvalue.getText().toString());
								intent.putExtra("room_price", mprice);
								intent.putExtra("need_pay", "" + totalprice);
								intent.putExtra("checkin", mcheckin);
								intent.putExtra("checkout", mcheckout);
								startActivity(intent);
								finish();
							}
						});
						builder.setNegativeButton(R.string.notpay, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								finish();
							}
						});
						builder.create().show();
					} else {
						Toast.makeText(mActivity, res.errMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
			}
		});
	}
	private void comname(){
		RequestComname reqcomname = new RequestComname();
		// The contact list is requested for the cached card number.
		reqcomname.cardno = DataCache.getValue("cardno").toString();
		requestcomname(reqcomname);
	}
	private void requestcomname(RequestComname reqcomname){
		// A new request per call, held only locally, so onDestroy does not cancel it.
		final Request<ResponseComname> request = new Request<ResponseComname>(mActivity);
		request.setHttpMethod("get");
		request.load(reqcomname, new ICallback() {
			@Override
			public void callback(ResponseObject response, String result) {
				 final ResponseComname res = (ResponseComname)ResponseComname.parse(result);
				// On success the popup is shown first, then marked loaded and filled. The popup
				// must already exist, which puplinkmen ensures.
				if (res.isOk()) {
					findViewById(R.id.view).getLocationInWindow(location);
					mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0] - 5, location[1]);
					mHasRequestLinkmen = true;
					setAdapter(res.list);
				} else {
					Toast.makeText(mActivity, res.errMsg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	// Fills the contact grid with the loaded list.
	private void setAdapter(List<Comname> list){
		// 如果已有adapter则动态更新数据
		ListAdapter adapter = gridview_linkmen.getAdapter();
		// An existing adapter is assumed to be a HeaderViewListAdapter wrapping a
		// SellinkmenAdapter, whose list is replaced in place.
		if (adapter != null) {
			SellinkmenAdapter sellinkmenAdapter = (SellinkmenAdapter)((HeaderViewListAdapter) adapter).getWrappedAdapter();
			sellinkmenAdapter.setList(list);
			sellinkmenAdapter.notifyDataSetChanged();
		} else {
			// The new adapter receives the contact name field and the popup along with the list.
			SellinkmenAdapter sellinkmenAdapter = new SellinkmenAdapter(mActivity, list,txt_fillorder_contactnamevalue,mPopupWindow);
			gridview_linkmen.setAdapter(sellinkmenAdapter);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FillOrderActivity");
		MobclickAgent.onResume(this);
		// Shows the delay dialog on every resume while the arrival hour has passed today.
		if (isDelayed()) {
			showOrderDelayDialog();
		}
	}

	// True only when the current time is past marrivetime on the same calendar day. For example,
	// an arrival of 19:00 today at 20:00 is delayed, but an arrival on a past or future day never
	// is. A parse failure gives false.
	private boolean isDelayed() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		boolean delayed = false;
		try {
			Date arriveTime = format.parse(marrivetime);
			Date today = new Date();
			if (today.getTime() > arriveTime.getTime() && today.getYear() == arriveTime.getYear() && today.getMonth() == arriveTime.getMonth() && today.getDate() == arriveTime.getDate()) {
				delayed = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return delayed;
	}

	private void showOrderDelayDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.promt_title);
		Resources res = getResources();
		// The message embeds the original and latest arrival times. "Sure" re-enables submit,
		// while "cancel" or backing out disables it.
		builder.setMessage(res.getString(R.string.message_order_delay, mmarrivetime, mLatestArriveTime));
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				btn_orderpay.setEnabled(true);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				btn_orderpay.setEnabled(false);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				btn_orderpay.setEnabled(false);
			}
		});
		builder.create().show();
		// Set after showing, so the next submit goes straight to field validation.
		mHasShowAlert = true;
	}
	@Override
	protected void onDestroy() {
		// Cancels only the save-order request; contact requests are not tracked.
		if (mRequstTask != null) {
			mRequstTask.cancel();
		}
		super.onDestroy();
	}
}
