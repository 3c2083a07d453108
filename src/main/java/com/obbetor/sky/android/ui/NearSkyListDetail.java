/*
 * Shows one hotel's rooms as a list under a header with the hotel's name, address, rating and stay
 * dates, and lets the user change the dates, share the hotel to WeChat or add it to favourites.
 * onCreate reads the hotel id and yyyy-MM-dd dates from the launching intent and builds the header
 * in setHeader. It then calls hotel, whose request callback fills the header fields once, on the
 * first success, and rebinds the sorted room list on every success. Choosing dates in the slide-in
 * calendar moves mStartDate and mEndDate and repeats the request. A result with request code 0
 * reloads with willForward set, so the callback goes on to open FillOrderActivity; showCalendar
 * and hideCalendar are gated by mIsAnimating so only one animation runs at a time.
 */
package com.obbetor.sky.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.adapter.NearSkyListDetAdapter;
import com.obbetor.sky.android.bean.RequestAddcollect;
import com.obbetor.sky.android.bean.RequestHotelinfo;
import com.obbetor.sky.android.bean.ResponseAddcollect;
import com.obbetor.sky.android.bean.ResponseHotelinfo;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.bean.Roominfo;
import com.obbetor.sky.android.calendar.CDate;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.utils.DataCache;
import com.obbetor.sky.android.utils.LocalLog;
import com.obbetor.sky.android.utils.RoomCompator;
import com.java.net.imagecache.ImageCacheManager;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements IWXAPIEventHandler so that WeChat replies passed to api.handleIntent in onCreate and
 * onNewIntent arrive in onResp.
 */
@SuppressLint({ "InlinedApi", "SimpleDateFormat" })
public class NearSkyListDetail extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "NearSkyListDetail";
	private View mCalendarView;
	private LinearLayout mLLayout_CalendarContent;
	// Decoded in onCreate and handed to CDate as the highlighted-day background, the check-in
	// image for the start date and the check-out image for the end date.
	private static Bitmap Checkin_Cell_Bkg;
	private static Bitmap Checkout_Cell_Bkg;
	/** 标记开始选择时间还是离开日期 */
	private int mFlag_SelectDate = 0;
	// Values for mFlag_SelectDate set by the check-in and check-out taps; the initial 0 matches
	// neither, so showCalendar then highlights nothing and onSelected changes no date.
	private static final int FLAG_START_DATE = 10;
	private static final int FLAG_END_DATE = 11;
	// Created lazily by initCDate on the first showCalendar or hideCalendar call, then reused.
	private CDate mCDate;
	// Set when a show or hide animation starts and cleared in the CDate animation-end callbacks;
	// while true, further show and hide calls are ignored.
	private boolean mIsAnimating = false;
	// Moment setHeader ran, time of day included; a check-in chosen in the calendar may not fall
	// before it.
	private Calendar mCurrentDate;
	// Default to today and tomorrow, then are overwritten in setHeader by the parsed checkin and
	// checkout extras; a string that fails to parse leaves the default in place.
	private Calendar mStartDate;
	private Calendar mEndDate;
	// Whole nights between mStartDate and mEndDate; when only the check-in moves, the check-out is
	// shifted by this many days so the stay keeps its length.
	private int mInterval = 1;
	private TextView mTxT_Interval;
	private static int mMonthDayStartTextColor = 0;
	private static int mMonthDayEndTextColor = 0;
	private static int mMonthDayDefaultTextColor = 0;
	private String maddress;//地址
	private String marrivetime;//到店时间
	private ListView lVi_nearsky_list;
	private ImageView mimgView_nearsky_listdetail_back;
	private ImageView mimgView_nearsky_listdetail_share;
	private String hotelid;//酒店id
	private String distance;//距离
	private String mcheckin;//入住时间
	private String mcheckout;//离店时间
	private ImageView imgView_nearsky_listdetail_img;
	private String checkintime;
	private String checkouttime;
	private String dianping;//评价分 
	private TextView txt_skyname;
	private TextView txt_skyphonevalue;
	private TextView txt_skyaddressname;
	private TextView txt_checkin;
	private TextView txt_checkout;
	private TextView txt_commentvalue;
	private TextView txt_commentnum;
	private String msharepictureurl;//分享酒店图片的url
	private String mintro;
	private String mliaison;//联系人
	private String mintion;//政策
	private String tel;//电话
	private RelativeLayout mlayout_shopdetail;
	private TextView mcollect;
	private TextView mshare;
	private PopupWindow mPopupWindow;
	private LinearLayout comment;
	private String dianpingnum;//点评个数
	private ImageCacheManager mImageCacheManager;
	// yyyy-MM-dd strings of the last calendar choices; StartDate stays null until a check-in is
	// picked, so an end-date choice then pairs with mcheckin.
	private String StartDate;
	private String EndDate;
	private String mmarrivetime;
	// Member card number from DataCache, null when not logged in; re-read after the login screen
	// returns and after a room result.
	private String getcardno;//cardno
	// The data* fields hold the room choice from onActivityResult and are forwarded to
	// FillOrderActivity by the hotel-info callback.
	private String datacardno;
	private String datahotelid;//hotelid
	private String dataroomid;//room id
	private String datahotelName;//hotelname
	private String dataroomname;//roomname
	private String dataprice;
	private String datausenum;
	private String datacheckin;
	private String datacheckout;
	private String datammarrivetime;
	private Activity mActivity;
	private TextView mTxtView_HotelName;//这个控件其实是电话号
	private String mLastTime;//最晚到店时间
	// One Request reused for every hotel-info load; it is cancelled in onDestroy.
	private Request mRequestTask;
	// True until the first successful hotel-info response; only that response fills the header,
	// and a failure while still true closes the screen.
	private boolean mIsFirstRequest = true;
	private String address;
	private TextView mtxt_cardtype;
	private String getcardtype;
	private IWXAPI api;
	// Reset to false each time the share/collect popup is opened.
	public static boolean  isPopBack = false;//微信分享
	// Reused buffer for getLocationInWindow when placing the popup.
	private int[] location = new int[2];
	// Bottom share sheet, created on the first wxshare call and reused afterwards.
	private PopupWindow window = null;
	// Filled from the first successful response; used as the share title and passed to the comment
	// and detail screens.
	private String hotelname;//酒店name
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearsky_listdetail);
		mActivity = this;
		// Registers with WeChat, then handleIntent hands any WeChat reply carried by the launching
		// intent to onResp.
		api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
		mTxtView_HotelName = (TextView) findViewById(R.id.txt_phone_number);
		Resources res = mActivity.getResources();
		mMonthDayStartTextColor = res.getColor(R.color.text_color_orange);
		mMonthDayEndTextColor = res.getColor(R.color.text_color_blue);
		mMonthDayDefaultTextColor = res.getColor(R.color.text_color_black);
		// Both bitmaps are static, so each onCreate decodes them again and replaces the previous
		// pair.
		Checkin_Cell_Bkg = BitmapFactory.decodeResource(res,
				R.drawable.checkin_date_in_calendar);
		Checkout_Cell_Bkg = BitmapFactory.decodeResource(res,
				R.drawable.checkout_date_in_calendar);
		lVi_nearsky_list = (ListView) findViewById(R.id.lVi_nearsky_list);//list 
		
		mimgView_nearsky_listdetail_back = (ImageView) findViewById(R.id.imgView_nearsky_listdetail_back);
		mimgView_nearsky_listdetail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NearSkyListDetail.this.finish();
			}
		});
		mimgView_nearsky_listdetail_share = (ImageView) findViewById(R.id.imgView_nearsky_listdetail_share);
		mimgView_nearsky_listdetail_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//设置右上角的弹框
				pop_share_collect();
			}
		});
		//获取条件判断参数
		Intent it = getIntent();
		// checkin and checkout are expected as yyyy-MM-dd; setHeader parses them and shows them as
		// month and day.
		hotelid = it.getStringExtra("hotelid");//传递hotelid
		distance = it.getStringExtra("distance");
		mcheckin = it.getStringExtra("checkin");
		mcheckout = it.getStringExtra("checkout");
		marrivetime = it.getStringExtra("arrivetime");
		String hotelName = it.getStringExtra("hotelname");
		mTxtView_HotelName.setText(hotelName);//酒店name 假电话
		// Must run before hotel(): the request callback writes to header views created here, and
		// setAdapter reads mStartDate and mEndDate set here.
		setHeader(); 
		// 请求数据
		getcardno = (String) DataCache.getValue("cardno");
		if (getcardno == null) { // 用户未登陆
			hotel(null,mcheckin,mcheckout,false);
		} else {
			hotel(getcardno,mcheckin,mcheckout,false);//包含获取评价内容和请求展现roomid
		}
	}

	// A touch reaching the activity closes the popup and drops it, so the next pop_share_collect
	// builds a fresh one.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		return super.onTouchEvent(event);
	}

	// 定义popupwindow 右上角按钮
	private void pop_share_collect() {
		isPopBack = false;
		// The popup and its listeners are built once and reused until onTouchEvent clears
		// mPopupWindow.
		if (mPopupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.pop_share_collect_view, null);
			mPopupWindow = new PopupWindow(contentView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A background drawable together with outside-touchable lets a tap outside the popup
			// dismiss it.
			mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.share));
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.update();
			// Tapping the popup body itself closes it.
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			});
			mshare = (TextView) contentView.findViewById(R.id.share);
			mcollect = (TextView) contentView.findViewById(R.id.collect);
			mshare.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {//微信分享
					MobclickAgent.onEvent(mActivity,
							"Popup_wechatShare");
					wxshare();
				}
			});
			// 收藏请求
			mcollect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity,
							"Popup_shopCollect");
					// Logged-in users send the collect request right away; others get a dialog
					// whose confirm opens login with request code 1, after which onActivityResult
					// re-reads the card number.
					if (getcardno != null) { // 请求收藏接口
						RequestAddcollect reqaddcollect = new RequestAddcollect();
						reqaddcollect.cardno = getcardno;
						reqaddcollect.id = hotelid;
						reqaddcollect(reqaddcollect);//添加至收藏内
					} else if (getcardno == null) {
						AlertDialog.Builder builder;
						builder = new AlertDialog.Builder(NearSkyListDetail.this.mActivity);
						builder.setTitle("提示");
						String message = mActivity.getString(R.string.message_login_alert2);
						builder.setMessage(message);
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								Intent it = new Intent(NearSkyListDetail.this.mActivity,
										MemberLoginActivity.class);
								it.putExtra("collecthotel", "notLogin");
								startActivityForResult(it, 1);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){ 
		                    public void onClick(DialogInterface dialog, int which){
		                    	dialog.dismiss();
		                    }
		                });
						builder.create().show();
					}
				}
			});
		}

		mPopupWindow.setAnimationStyle(R.style.TypeSelAnimationFade);// 动画效果
		// Places the popup's top-left corner at the window position of the neaarsky_line view.
		findViewById(R.id.neaarsky_line).getLocationInWindow(location);//获取屏幕左上角相对于整个窗口位置的坐标
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1]);
		//添加弹框消失的监听，点击其他的地方 弹框消失
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  
	            @Override
	            public void onDismiss() {

	            	mPopupWindow.dismiss();
	            }
	        });  
	}
	
	/**
	 * 微信分享
	 */
	private void wxshare(){
		View v_up = (LayoutInflater.from(NearSkyListDetail.this)).inflate(R.layout.wxshare_view, null);
		Button btn_wx = (Button)v_up.findViewById(R.id.btn_wx);
		Button btn_wx_friends = (Button)v_up.findViewById(R.id.btn_wx_friends);
		Button btn_cancel = (Button)v_up.findViewById(R.id.btn_cancel);
		
		// Sends the hotel as a web page to a WeChat chat; req.scene is left at its default, unlike
		// the friends button below.
		btn_wx.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				if (api.isWXAppInstalled()) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://www.shop.example/";
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = hotelname;
					// The description is at most the first 100 characters of the address plus the
					// hotline, e.g. a 130-character address is cut to 100 and a 40-character one
					// is kept whole.
					int lastIndex = maddress.length();
					if (lastIndex > 100) {
						lastIndex = 100;
					} 
					String address = maddress.substring(0, lastIndex);
					String des = address + ",预订热线："+tel;
					msg.description = des;
					Bitmap thumb = null;
					try {
						if (msharepictureurl != null
								&& msharepictureurl.length() > 0) {
							
							// The thumbnail is the shared picture scaled to 150 by 150 from the
							// image cache filled by the hotel-info callback, or a bundled drawable
							// when there is no picture URL.
							Bitmap src = mImageCacheManager.getCache()
							.get(msharepictureurl).get();
							int width=150;
							int height=150;
							thumb = Bitmap.createScaledBitmap(src, width,
									height, false);
						} else {
							thumb = BitmapFactory.decodeResource(
									getResources(), R.drawable.thankyou);
						}

						// Errors while building the thumbnail are only logged; the request is
						// still sent, then without thumbData.
						msg.thumbData = com.obbetor.sky.android.weixinshare.Util
								.bmpToByteArray(thumb, true);
					} catch (Exception e) {
						LocalLog.e(TAG, "exception", e);
					} catch (OutOfMemoryError e) {
						LocalLog.e(TAG, "OutOfMemery", e);
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// buildTransaction appends the current milliseconds to "img/text", giving each
					// request its own transaction id.
					req.transaction = buildTransaction("img/text");
					req.message = msg;
					api.sendReq(req);
				} else {
					Toast.makeText(mActivity, "未安装微信", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// Same message as the chat button, sent with WXSceneTimeline so it goes to the user's
		// timeline.
		btn_wx_friends.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				if (api.isWXAppInstalled()) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://www.shop.example/";
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = hotelname;
					int lastIndex = maddress.length();
					if (lastIndex > 100) {
						lastIndex = 100;
					}
					String address = maddress.substring(0, lastIndex);
					String des = address + ",预订热线："+tel;
					msg.description = des;
					Bitmap thumb = null;
					try {
						if (msharepictureurl != null
								&& msharepictureurl.length() > 0) {
							
							Bitmap src = mImageCacheManager.getCache()
									.get(msharepictureurl).get();
							int width=150;
							int height=150;
							thumb = Bitmap.createScaledBitmap(src, width,
									height, false);
						} else {
							thumb = BitmapFactory.decodeResource(
									getResources(), R.drawable.thankyou);
						}

						msg.thumbData = com.obbetor.sky.android.weixinshare.Util
								.bmpToByteArray(thumb, true);
					} catch (Exception e) {
						LocalLog.e(TAG, "exception", e);
					} catch (OutOfMemoryError e) {
						LocalLog.e(TAG, "OutOfMemery", e);
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					req.transaction = buildTransaction("img/text");
					req.message = msg;
					api.sendReq(req);
				} else {
					Toast.makeText(mActivity, "未安装微信", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				window.dismiss();
			}
		});
		// The sheet is created once, focusable, with an empty BitmapDrawable background so outside
		// touches and the back key can dismiss it.
		if (window == null) {
			window = new PopupWindow(v_up, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
			window.setAnimationStyle(R.style.popuStyle);
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		window.showAtLocation((View) findViewById(R.id.layout_nearskydet), Gravity.BOTTOM, 0, 0);		
	}
	// 收藏酒店
	private void reqaddcollect(RequestAddcollect reqaddcollect) {
		Request<ResponseAddcollect> reqcollect = new Request<ResponseAddcollect>(
				mActivity);
		reqcollect.setProgressCancelable(false);// 旋转框
		reqcollect.setHttpMethod("get");
		reqcollect.load(reqaddcollect, new ICallback() {
			@Override
			public void callback(ResponseObject response, String result) {
				ResponseAddcollect res = (ResponseAddcollect) ResponseAddcollect.parse(result);
				if (!res.isOk()) {
					Toast.makeText(mActivity, res.errMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}

		});
	}
	// 请求酒店信息
	private void hotel(String cardno,String checkin,String checkout,boolean willForward) {
		RequestHotelinfo reqhotel = new RequestHotelinfo();
		reqhotel.hotelid = hotelid;
		if (cardno != null) {
			reqhotel.cardno = cardno;
		} else {
			reqhotel.cardno = "";
		}
		reqhotel.checkin = checkin;
		reqhotel.checkout = checkout;
		requestHotelinfo(reqhotel,willForward);
	}

	private void requestHotelinfo(RequestHotelinfo reqhotelinfo, final boolean willForward) {
		// Created once and reused for every later load of this screen.
		if (mRequestTask == null) {
			mRequestTask = new Request<ResponseHotelinfo>(mActivity);
		}
		mRequestTask.setHttpMethod("get");
		mRequestTask.load(reqhotelinfo, new ICallback() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void callback(ResponseObject response, String result) {
				ResponseHotelinfo res = (ResponseHotelinfo) ResponseHotelinfo.parse(result);
				if (res.isOk()) {
					// Header details and the shared picture URL are taken only from the first
					// successful response; later responses only refresh the room list and price.
					if (mIsFirstRequest) {
						hotelname = res.hotelname; 
						mintro = res.intro;
						mliaison = res.liaison;//联系人
						mintion = res.intion;//政策
						maddress = res.address;//地址
						dianping = res.dianping;//评论分
						dianpingnum = res.dianpingnum;//点评个数
						tel = res.tel;//热线电话
						msharepictureurl = res.picurl;// 分享图片url
						mmarrivetime = res.arrivetime;
						mLastTime = res.lasttime;//最晚到店时间
						txt_skyname.setText(res.hotelname);
						txt_skyphonevalue.setText(res.tel);
						txt_skyaddressname.setText(res.address);
						// Shows the rating with at least one decimal, e.g. "4" becomes "4.0" while
						// "4.5" is shown as is.
						if (res.dianping.contains(".")) {
							txt_commentvalue.setText(res.dianping);
						}else {
							txt_commentvalue.setText(res.dianping+".0");
						}
						txt_commentnum.setText(res.dianpingnum);
						// 填充数据
						address = res.address;
						// Least-recently-used image cache named "sky"; wxshare later reads the
						// shared picture from it by URL.
						mImageCacheManager = ImageCacheManager.getCacheManager(
								mActivity,
								ImageCacheManager.MODE_LEAST_RECENTLY_USED,
								"sky");
						if (res.picurl != null && res.picurl.length() > 0) {
							mImageCacheManager.getFromCache(res.picurl,
									new ImageCacheManager.ICallback() {
										@Override
										public void callback(String url,
												 SoftReference<Bitmap> bmp) {
											// The bitmap is held by a SoftReference, which may
											// already be cleared, so both the reference and its
											// content are checked.
											if(bmp!=null&&bmp.get()!=null)
												imgView_nearsky_listdetail_img
														.setImageBitmap(bmp.get());
										}
									});
						}
						mIsFirstRequest = false;
					}
					
					// Rooms are ordered by RoomCompator before binding so the list order is the
					// same on every reload.
					Collections.sort(res.list,new RoomCompator());
					
					setAdapter(res.list,res);//roominfo
					
					int count = res.list.size();
					// Takes the current price of the room chosen in onActivityResult from the
					// fresh list; if that room is absent, the price from the result stays.
					for(int i = 0; i < count; i++){
						Roominfo rinfo = res.list.get(i);
						if(rinfo.roomid.equals(dataroomid)){
							dataprice = rinfo.mprice;
							break;
						}
					}
					// Forwards only on a reload started by a room result that carried a card
					// number.
					if (datacardno != null && willForward) {
						Intent it = new Intent(NearSkyListDetail.this.mActivity,
								FillOrderActivity.class);
						it.putExtra("hotelid", hotelid);
						it.putExtra("hotelname", datahotelName);
						it.putExtra("roomid", dataroomid);
						it.putExtra("roomname", dataroomname);
						it.putExtra("tel", tel);
						it.putExtra("price", dataprice);
						it.putExtra("usenum", datausenum);
						it.putExtra("cardno", datacardno);
						//增加最晚到店时间
						it.putExtra("latest_arrivetime", mLastTime);
						//增加传递
						String checkinstring = DateFormat.format(
								"yyyy-MM-dd",
								mStartDate).toString();
						String checkoutstring = DateFormat.format(
								"yyyy-MM-dd",
								mEndDate).toString();
						it.putExtra("checkin", checkinstring);
						it.putExtra("checkout", checkoutstring);
						it.putExtra("arrivetime2", mmarrivetime);
						startActivity(it);
					}
					
				} else {

					Toast.makeText(mActivity, res.errMsg, Toast.LENGTH_SHORT)
							.show();
					// A failed first load closes the screen after the toast; a failed reload only
					// shows the toast.
					if (mIsFirstRequest) {
						finish();
					}
				}
			}

		});
	}

	// Inflates the list header, binds its views and click handlers, parses the stay dates and
	// attaches the header to the list; onCreate calls it once, before the first request.
	private void setHeader() {
		View headerView = getLayoutInflater().inflate(
				R.layout.hotel_list_detail_header, null);
		comment = (LinearLayout) headerView.findViewById(R.id.comment);
		/** * 设置背景色 背景半透明效果 * */
		comment.getBackground().setAlpha(100);

		imgView_nearsky_listdetail_img = (ImageView) headerView
				.findViewById(R.id.imgView_nearsky_listdetail_img);

		txt_skyname = (TextView) headerView.findViewById(R.id.txt_skyname);
		txt_skyphonevalue = (TextView) headerView
				.findViewById(R.id.txt_skyphonevalue);
		txt_skyaddressname = (TextView) headerView
				.findViewById(R.id.txt_skyaddressname);
		mTxT_Interval = (TextView) headerView.findViewById(R.id.txt_interval); 
		txt_checkin = (TextView) headerView.findViewById(R.id.txt_checkin);
		txt_checkout = (TextView) headerView.findViewById(R.id.txt_checkout);
		txt_commentvalue = (TextView) headerView.findViewById(R.id.txt_commentvalue);
		txt_commentnum = (TextView) headerView.findViewById(R.id.txt_commentnum);
		mLLayout_CalendarContent = (LinearLayout) findViewById(R.id.ll_calendar);
		mlayout_shopdetail = (RelativeLayout) headerView.findViewById(R.id.layout_shopdetail);
		mtxt_cardtype = (TextView) headerView.findViewById(R.id.txt_cardtype);
		// Shows the cached card type as the price label, or a default label when none is cached.
		getcardtype = (String) DataCache.getValue("cardtype");
		if (getcardtype == null) {
			mtxt_cardtype.setText("手机会员价");
		}else {
			mtxt_cardtype.setText(getcardtype);
		}
		// 计算时间
		//获取当天精确到毫秒
		mCurrentDate = Calendar.getInstance();
		mStartDate = Calendar.getInstance();
		mEndDate = Calendar.getInstance();
		mStartDate.setTimeInMillis(mCurrentDate.getTimeInMillis());
		mEndDate.setTimeInMillis(mCurrentDate.getTimeInMillis());
		mEndDate.add(Calendar.DATE, 1);
		
		
		SimpleDateFormat checkinFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date checkinDate = null;
		try {
			checkinDate = checkinFormat.parse(mcheckin);
			mStartDate.setTime(checkinDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		SimpleDateFormat checkoutFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date checkoutDate = null;
		try {
			checkoutDate = checkoutFormat.parse(mcheckout);
			mEndDate.setTime(checkoutDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// E.g. checkin on the 10th and checkout on the 12th, both parsed to midnight, give 2.
		mInterval = getInterval();
		mTxT_Interval.setText(mActivity.getString(R.string.mainsearch_data_interval,String.valueOf(mInterval)));
		// Tapping the comment bar opens the comment list with the values from the first response,
		// which are still null if no response has arrived yet.
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity, CommentDetailActivity.class);
				Bundle bundle = new Bundle();
				// 传递name参数
				bundle.putString("name", hotelname);
				bundle.putString("address", maddress);
				bundle.putString("score", dianping);
				bundle.putString("distance", distance);
				bundle.putString("id", hotelid);// hotelid
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});

		// The flag chosen here decides which date the calendar highlights and which one onSelected
		// changes.
		txt_checkin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFlag_SelectDate = FLAG_START_DATE;
				showCalendar();
			}
		});
		txt_checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//日期的点击事件
				mFlag_SelectDate = FLAG_END_DATE;
				showCalendar();
			}
		});

		// Tapping the calendar container outside the calendar hides it.
		mLLayout_CalendarContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCalendar();
			}
		});
		//点击进入酒店详情页
		mlayout_shopdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(NearSkyListDetail.this.mActivity,HotelDetailActivity.class);
				it.putExtra("hotelid", hotelid);
				it.putExtra("hotelname", hotelname);
				it.putExtra("intro", mintro);
				it.putExtra("liaison", mliaison);
				it.putExtra("intion", mintion);
				it.putExtra("hoteladdress", maddress);
				it.putExtra("tel", tel);
				it.putExtra("pictureurl", msharepictureurl);
				startActivity(it);
			}
		});
		// The header is added before any adapter is set, so the list wraps the room adapter in a
		// HeaderViewListAdapter, which setAdapter relies on.
		lVi_nearsky_list.addHeaderView(headerView);//headerview
		SimpleDateFormat formattime = new SimpleDateFormat("yyyy-MM-dd");
		Date datetime = null;
		try {
			datetime = formattime.parse(mcheckin);
			// Turns yyyy-MM-dd into a month-and-day label; if parsing fails, the label keeps its
			// previous value, null on the first run.
			checkintime = DateFormat.format("MM月dd日",datetime).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		try {
			datetime = formattime.parse(mcheckout);
			checkouttime = DateFormat.format("MM月dd日",datetime).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		txt_checkin.setText(checkintime);
		txt_checkout.setText(checkouttime);
	}
	// Opens the calendar on the month of the date being edited and highlights that date with the
	// matching background.
	private void showCalendar() {
		if (!mIsAnimating) {
			// 插入日历
			mIsAnimating = true;
			if (mCDate == null) {
				initCDate();
			}
			mLLayout_CalendarContent.setVisibility(View.VISIBLE);
			if (mFlag_SelectDate == FLAG_START_DATE) {
				int month = mStartDate.get(Calendar.MONTH);
				int year = mStartDate.get(Calendar.YEAR);
				// The displayed month is changed only when it differs from the date's month or
				// year.
				if (mCDate.getCurrentMonth() != month || (mCDate.getCurrentYear() != year)) {
					mCDate.setCurrentYear(year);
					mCDate.setCurrentMonth(month);
				}
				mCDate.setSelectedDayBkg(Checkin_Cell_Bkg);
				mCDate.setSelectedDay(mStartDate.getTimeInMillis());
			} else if (mFlag_SelectDate == FLAG_END_DATE) {
				int month = mEndDate.get(Calendar.MONTH);
				int year = mEndDate.get(Calendar.YEAR);
				if (mCDate.getCurrentMonth() != month || (mCDate.getCurrentYear() != year)) {
					mCDate.setCurrentYear(year);
					mCDate.setCurrentMonth(month);
				}
				mCDate.setSelectedDayBkg(Checkout_Cell_Bkg);
				mCDate.setSelectedDay(mEndDate.getTimeInMillis());
			}
			mCDate.showCalendar(true);
		}
	}
	// 初始化cdate
		private void initCDate() {
			mCDate = new CDate(mActivity);
			mCalendarView = mCDate.getCalendarView();
			mCDate.setAnimationListener(new CDate.IAnimationListener() {
				@Override
				public void showAnimationStart() {
				}

				@Override
				public void showAnimationEnd() {
					// The container turns GONE only at the end of the hide animation, so the
					// calendar stays visible while it slides out.
					mLLayout_CalendarContent.setVisibility(View.VISIBLE);
					mIsAnimating = false;
				}

				@Override
				public void hideAnimationStart() {
				}

				@Override
				public void hideAnimationEnd() {
					mLLayout_CalendarContent.setVisibility(View.GONE);
					mIsAnimating = false;
				}
			});
			mCDate.setDayCellClickListener(new CDate.IDayCellClickListener() {
				@Override
				public void onSelected(Calendar calendar) {
					if (mFlag_SelectDate == FLAG_START_DATE) {
						// Takes mCurrentDate's time of day with the chosen date, so choosing today
						// equals mCurrentDate and passes, while any earlier day is rejected with a
						// toast.
						Calendar startDate = Calendar.getInstance();
						startDate.setTimeInMillis(mCurrentDate.getTimeInMillis());
						startDate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
						startDate.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH));
						startDate.set(Calendar.YEAR,calendar.get(Calendar.YEAR));
						if (startDate.getTimeInMillis() < mCurrentDate.getTimeInMillis() ) {
							Toast.makeText(mActivity,R.string.calendar_start_date_big_than_today,Toast.LENGTH_SHORT).show();
							return;
						}
						// Moving the check-in keeps the stay length, e.g. with 2 nights and a new
						// check-in on the 10th, the check-out becomes the 12th.
						mStartDate.setTimeInMillis(startDate.getTimeInMillis());
						txt_checkin.setText(DateFormat.format("MM月dd日", mStartDate).toString());
						mEndDate.setTimeInMillis(mStartDate.getTimeInMillis());
						mEndDate.add(Calendar.DATE, mInterval);
						txt_checkout.setText(DateFormat.format("MM月dd日", mEndDate).toString());
						StartDate = DateFormat.format("yyyy-MM-dd",mStartDate).toString();
						EndDate = DateFormat.format("yyyy-MM-dd",mEndDate).toString();
						hotel(null,StartDate,EndDate,false);
					} else if (mFlag_SelectDate == FLAG_END_DATE) {  
						// Uses mStartDate's time of day with the chosen date, so a check-out on
						// the check-in day or earlier is rejected.
						Calendar endDate = Calendar.getInstance();
						endDate.setTimeInMillis(mStartDate.getTimeInMillis());
						endDate.set(Calendar.YEAR,calendar.get(Calendar.YEAR));
						endDate.set(Calendar.MONTH,calendar.get(Calendar.MONTH));
						endDate.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH));
						if (mStartDate.getTimeInMillis() >= endDate.getTimeInMillis()) {
							Toast.makeText(mActivity,R.string.calendar_end_date_big_than_start_date,Toast.LENGTH_SHORT).show();
							return;
						}
						mEndDate.setTimeInMillis(endDate.getTimeInMillis());
						txt_checkout.setText(DateFormat.format("MM月dd日", mEndDate).toString());
						EndDate = DateFormat.format("yyyy-MM-dd",mEndDate).toString();
						// StartDate stays null while only check-out has been changed, so the
						// original checkin string is used.
						if (StartDate==null) {
							hotel(null,mcheckin,EndDate,false);
						}else {
							hotel(null,StartDate,EndDate,false);
						}
					}
					// Runs for both branches: closes the calendar, then recounts the nights and
					// updates their label.
					hideCalendar();
					mInterval = getInterval();
					mTxT_Interval.setText(mActivity.getString(R.string.mainsearch_data_interval,String.valueOf(mInterval)));
				}
				@Override
				public void onPreMonthClick(Calendar calendar, int month,int year) {
				}
				@Override
				public void onNextMonthClick(Calendar calendar, int month,int year) {
				}
			});
			mLLayout_CalendarContent.addView(mCalendarView);
		}
	//获取开始时间和结束日期之间差值
		private int getInterval() {
			long endDate = mEndDate.getTimeInMillis();
			long startDate = mStartDate.getTimeInMillis();
			return (int) ((endDate - startDate) / (24 * 60 * 60 * 1000));
		}
		// Keeps the container visible while the hide animation runs; hideAnimationEnd sets it to
		// GONE.
		private void hideCalendar() {
			if (!mIsAnimating) {
				mIsAnimating = true;
				if (mCDate == null) {
					initCDate();
				}
				mLLayout_CalendarContent.setVisibility(View.VISIBLE);
				mCDate.showCalendar(false);
			}
		}
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume here pair with page end and pause in onPause for analytics timing.
		MobclickAgent.onPageStart("NearSkyListDetail");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NearSkyListDetail");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open calendar and only leaves the screen when the calendar is
		// hidden.
		if (mLLayout_CalendarContent.getVisibility() == View.VISIBLE) {
			hideCalendar();
		} else {
			super.onBackPressed();
		}
	}

	// 绑定roominfo
	private void setAdapter(List<Roominfo> list,ResponseHotelinfo response) {
		// The first call creates the adapter; later calls unwrap it from the HeaderViewListAdapter
		// and update it in place with the new rooms, dates and response.
		ListAdapter adapter = lVi_nearsky_list.getAdapter();
		if (adapter != null) {
			NearSkyListDetAdapter nearskylistdetadapter = (NearSkyListDetAdapter) ((HeaderViewListAdapter) adapter)
					.getWrappedAdapter();
			nearskylistdetadapter.setList(list);
			 nearskylistdetadapter.setStartDate(
			 mStartDate); 
			 nearskylistdetadapter.setEndDate(mEndDate);
			 nearskylistdetadapter.setArrivetime(mmarrivetime);
			 nearskylistdetadapter.setResponse(response);
			 nearskylistdetadapter.notifyDataSetChanged(); // 刷新
		} else {
			// The arrival time from the launching intent goes to the constructor, and
			// setArrivetime then replaces it with the one from the response.
			NearSkyListDetAdapter nearskylistdetadapter = new NearSkyListDetAdapter(
					mActivity, list,hotelid,hotelname, tel,0,marrivetime);
			 nearskylistdetadapter.setResponse(response);
			 nearskylistdetadapter.setStartDate(mStartDate); 
			 nearskylistdetadapter.setEndDate(mEndDate);
			 nearskylistdetadapter.setArrivetime(mmarrivetime);
			lVi_nearsky_list.setAdapter(nearskylistdetadapter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A null data intent, as when the other screen returns nothing, leaves everything
		// unchanged.
		case 0://查询房间选择界面
			if (data != null) { 

				datahotelid = data.getStringExtra("hotelid");
				dataroomid = data.getStringExtra("roomid");
				datacardno = data.getStringExtra("cardno");
				datahotelName = data.getStringExtra("hotelname");
				dataroomname = data.getStringExtra("roomname");
				dataprice = data.getStringExtra("price");
				// Stores the room chosen for request code 0, then reloads hotel info with the
				// dates it was chosen for and willForward set. The callback then opens the order form.
				datausenum = data.getStringExtra("usenum");
				getcardno = (String) DataCache.getValue("cardno");
				datacheckin = data.getStringExtra("checkin");
				datacheckout = data.getStringExtra("checkout");
				marrivetime = data.getStringExtra("arrivetime");
				hotel(datacardno,datacheckin,datacheckout,true);
			}
			break;
		// resultCode is not checked; the card number is simply read again, so it stays null if
		// login did not finish.
		case 1://登录返回
			getcardno = (String) DataCache.getValue("cardno");
			break;
		default:
			break;
		}
	}
	// E.g. "img/text" plus the current milliseconds; a null type gives the milliseconds alone.
	private String buildTransaction(final String type)
	{
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	// WeChat replies can reach this existing instance; setIntent makes getIntent return the new
	// intent, and handleIntent routes it to onResp.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	// 弹出分享成功or失败界面
	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the shared hotel-info request, if one was ever created, before the activity goes
		// away.
		if(mRequestTask!=null){
			mRequestTask.cancel();
		}
		super.onDestroy();
	}
}
