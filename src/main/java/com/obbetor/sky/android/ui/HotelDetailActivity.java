/*
 * Shows a hotel's details, received as extras in the launching Intent, and lets the user share the
 * hotel to WeChat or add it to their collection. onCreate copies the extras into fields, fills the
 * text views and registers with the WeChat API. The share icon opens a small popup with two
 * entries. Share opens a bottom sheet (wxshare) that builds a webpage message from the hotel's
 * name, address, phone number and a thumbnail. Collect sends a request with the cached card
 * number, or offers the login screen when no card number is cached; onActivityResult then rereads
 * the cache so a later tap can succeed. WeChat replies come in through onNewIntent and
 * handleIntent, and onResp turns the result code into a toast.
 */
package com.obbetor.sky.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.RequestAddcollect;
import com.obbetor.sky.android.bean.ResponseAddcollect;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.utils.DataCache;
import com.obbetor.sky.android.utils.LocalLog;
import com.obbetor.sky.android.weixinshare.Util;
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


/**
 * 酒店详情
 */
@SuppressLint("InlinedApi")
public class HotelDetailActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Holds this activity so anonymous listeners, dialogs and the request callback can use it as
	 * their Context.
	 */
	private Activity mActivity;
	private static final String TAG = "HotelDetailActivity";
	private ImageView mimgView_nearsky_listdetail_back,//返回
	mimgView_nearsky_listdetail_share;//分享收藏
	private TextView mtxt_hotelname, //酒店名称
	mtxt_hoteladdress, //酒店地址
	mtxt_hotel_detail_environment, //酒店详情（环境）
	mtxt_hotel_detail_traffil,//酒店详情（交通）
	mtxt_hotel_detail_facility;//酒店详情（设施）
	private PopupWindow mPopupWindow;
	/**
	 * Bottom share sheet, created on the first wxshare call and reused for later calls.
	 */
	private PopupWindow window=null;
	private TextView mshare,	//分享
	mcollect;					//收藏
	private String mhotelid,	//酒店id
	mhotelname,					//酒店名称
	mintro,						//简介（环境）
	mliaison,					//联系（交通）
	mintion,					//设施（设置）
	maddress,					//地址
	mtel,						//联系方式 (电话)
	mpictureurl;				//图片网址
	// 获取登陆状态码
	private String getcardno;
	/**
	 * Receives the anchor line's x and y window coordinates from getLocationInWindow;
	 * pop_share_collect uses them as the popup's position.
	 */
	private int[] location = new int[2];
	/**
	 * Created on the first collect tap, reused for later taps, and canceled in onDestroy.
	 */
	private Request mRequestTaskAddCollect = null;// 收藏接口

	private ImageCacheManager mImageCacheManager;// 图片加载缓存

	/**
	 * Request code passed to startActivityForResult when login is launched, and matched again in
	 * onActivityResult.
	 */
	private static final int secondhotel = 1;
	public static boolean isPopBack = false;
	
	/*微信分享*/
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hoteldetail);
		mActivity = this;
		
		// The API must be created and registered before handleIntent or sendReq are used. Handling
		// the launching intent here means a WeChat reply that starts this activity still reaches
		// onResp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);

		mtxt_hotelname = (TextView) findViewById(R.id.txt_hotelname);
		mtxt_hoteladdress = (TextView) findViewById(R.id.txt_hoteladdress);
		mtxt_hotel_detail_environment = (TextView) findViewById(R.id.txt_hotel_detail_environment);
		mtxt_hotel_detail_traffil = (TextView) findViewById(R.id.txt_hotel_detail_traffil);
		mtxt_hotel_detail_facility = (TextView) findViewById(R.id.txt_hotel_detail_facility);
		/** 返回 */
		mimgView_nearsky_listdetail_back = (ImageView) findViewById(R.id.imgView_nearsky_listdetail_back);
		mimgView_nearsky_listdetail_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/** 分享、收藏 */
		mimgView_nearsky_listdetail_share = (ImageView) findViewById(R.id.imgView_nearsky_listdetail_share);
		mimgView_nearsky_listdetail_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_share_collect();
			}
		});
		// 获取登陆状态码cardno.
		getcardno = (String) DataCache.getValue("cardno");

		// Any extra the caller left out comes back as null, and the matching TextView then shows
		// empty text.
		Intent it = getIntent();
		mhotelid = it.getStringExtra("hotelid");
		mhotelname = it.getStringExtra("hotelname");
		mintro = it.getStringExtra("intro");
		mliaison = it.getStringExtra("liaison");
		mintion = it.getStringExtra("intion");
		maddress = it.getStringExtra("hoteladdress");
		mtel = it.getStringExtra("tel");
		mpictureurl = it.getStringExtra("pictureurl");

		mtxt_hotelname.setText(mhotelname);
		mtxt_hoteladdress.setText(maddress);
		mtxt_hotel_detail_environment.setText(mintro);
		mtxt_hotel_detail_traffil.setText(mliaison);
		mtxt_hotel_detail_facility.setText(mintion);
		// 图片加载缓存设置
		mImageCacheManager = ImageCacheManager.getCacheManager(mActivity, ImageCacheManager.MODE_LEAST_RECENTLY_USED, "sky");
	}
	
	/**
	 * Inflates the share sheet and binds its three buttons. The two send buttons build the same
	 * message. The first leaves the request scene at its default; the second sets the timeline
	 * scene.
	 */
	private void wxshare(){
		LayoutInflater mLayoutInflater=(LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v_up=mLayoutInflater.inflate(R.layout.wxshare_view, null);
		Button btn_wx=(Button)v_up.findViewById(R.id.btn_wx);
		Button btn_wx_friends=(Button)v_up.findViewById(R.id.btn_wx_friends);
		Button btn_cancel=(Button)v_up.findViewById(R.id.btn_cancel);
		btn_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(api.isWXAppInstalled()) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://www.hotelshare.example/";
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = mhotelname;
					//地址最多取前100个字符
					int lastIndex=maddress.length();
					if(lastIndex>100)
						lastIndex=100;
					String address=maddress.substring(0, lastIndex);
					final String des=address+",预订热线："+mtel;
					msg.description = des;
					// The thumbnail is the cached hotel picture scaled to 150x150 without
					// filtering, or a bundled drawable when there is no picture URL. An exception
					// or OutOfMemoryError is only logged, and the message is still sent without
					// thumbData.
					try {
						Bitmap thumb;
						if (mpictureurl != null && mpictureurl.length() > 0) {
							Bitmap src = mImageCacheManager.getCache()
									.get(mpictureurl).get();
							final int width=150;
							final int height=150;
							thumb = Bitmap.createScaledBitmap(src,
									width, height, false);
						} else {
							thumb = BitmapFactory.decodeResource(getResources(),
									R.drawable.thankyou);
						}
						msg.thumbData = Util.bmpToByteArray(thumb, true);
					} catch (Exception e) {
						LocalLog.e(TAG, "exception", e);
					} catch (OutOfMemoryError e) {
						LocalLog.e(TAG, "OutOfMemery", e);
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The transaction tag is the type plus the current milliseconds, for example
					// "img/text12345", so each request carries a distinct id.
					req.transaction = buildTransaction("img/text");
					req.message = msg;
					api.sendReq(req);
				} else {
					Toast.makeText(mActivity, "未安装微信", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_wx_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(api.isWXAppInstalled()) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://www.hotelshare.example/";
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = mhotelname;
					//地址最多取前100个字符
					int lastIndex=maddress.length();
					if(lastIndex>100)
						lastIndex=100;
					String address=maddress.substring(0, lastIndex);
					final String des=address+",预订热线："+mtel;
					msg.description = des;
					try {
						Bitmap thumb;
						if (mpictureurl != null && mpictureurl.length() > 0) {
							Bitmap src = mImageCacheManager.getCache()
									.get(mpictureurl).get();
							final int width=150;
							final int height=150;
							 thumb= Bitmap.createScaledBitmap(src,
									width, height, false);
						} else {
							thumb = BitmapFactory.decodeResource(getResources(),
									R.drawable.thankyou);
						}
						msg.thumbData = Util.bmpToByteArray(thumb, true);
					} catch (Exception e) {
						LocalLog.e(TAG, "exception", e);
					} catch (OutOfMemoryError e) {
						LocalLog.e(TAG, "OutOfMemery", e);
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// WXSceneTimeline posts the message to the user's timeline rather than to a
					// chat.
					req.scene=SendMessageToWX.Req.WXSceneTimeline;
					req.transaction = buildTransaction("img/text");
					req.message = msg;
					api.sendReq(req);
				} else {
					Toast.makeText(mActivity, "未安装微信", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// Focusable is set to true and a background drawable is supplied so the back key and
		// outside taps can dismiss the sheet.
		if(window==null){
			window=new PopupWindow(v_up,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
			window.setAnimationStyle(R.style.popuStyle);
			//取得焦点后才能使返回键dismiss
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		// Anchored to the bottom of the root layout, across its full width.
		window.showAtLocation((View) findViewById(R.id.layout_nearskydet), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the activity itself receives closes the share/collect popup and drops it. The
		// next pop_share_collect call then rebuilds the popup from scratch.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 分享_收藏
	 */
	private void pop_share_collect() {
		isPopBack = false;
		// The popup and its listeners are built only while the field is null, so repeated taps
		// reuse one instance until onTouchEvent clears it.
		if (mPopupWindow == null) {
			// 获取自定义布局文件的视图
			final View contentView = LayoutInflater.from(HotelDetailActivity.this).inflate(
					R.layout.pop_share_collect_view, null);
			// 创建PopupWindow实例
			mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.share));
			// 设置按钮-控件
			mPopupWindow.setTouchable(true);
			// Outside-touchable plus focusable, together with the background set above, let an
			// outside tap or the back key close the popup.
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.update();
			// A tap on the popup's own background, outside both entries, closes it.
			contentView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			});

			mshare = (TextView) contentView.findViewById(R.id.share);
			mcollect = (TextView) contentView.findViewById(R.id.collect);
			mshare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "Popup_wechatShare");
					wxshare();
				}
			});

			mcollect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "Popup_shopCollect");
					// A cached card number means logged in, so the collect request is sent with
					// that number and the hotel id.
					if (null != getcardno) {
						RequestAddcollect reqaddcollect = new RequestAddcollect();
						reqaddcollect.cardno = getcardno;
						reqaddcollect.id = mhotelid;
						reqaddcollect(reqaddcollect); // 调用收藏接口
					} else if (null == getcardno) {
						// Not logged in: a confirm dialog offers the login screen, and cancel just
						// closes the dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setTitle("提示");
						final String message = mActivity.getString(R.string.message_login_alert2);
						builder.setMessage(message);
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// 跳转登录界面
								Intent it = new Intent(mActivity, MemberLoginActivity.class);
								it.putExtra("secondhotel", "notLogin");
								// The login result comes back to onActivityResult under code 1,
								// which rereads the card number.
								startActivityForResult(it, secondhotel);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}

				}
			});
		}
		mPopupWindow.setAnimationStyle(R.style.TypeSelAnimationFade);
		// 获取需要显示的view的位置
		findViewById(R.id.neaarsky_line).getLocationInWindow(location);
		// 显示view
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1]);
		// PopupWindow消失监听
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mPopupWindow.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause so the analytics page time covers
		// only visible periods.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	// 收藏接口
	private void reqaddcollect(RequestAddcollect reqaddcollect) {
		if (mRequestTaskAddCollect == null)
			mRequestTaskAddCollect = new Request<ResponseAddcollect>(mActivity);
		// The request is sent as a GET. The callback parses the raw result string into a
		// ResponseAddcollect.
		mRequestTaskAddCollect.setProgressCancelable(false);
		mRequestTaskAddCollect.setHttpMethod("get");
		mRequestTaskAddCollect.load(reqaddcollect, new ICallback() {
			@Override
			public void callback(ResponseObject response, String result) {
				ResponseAddcollect res = (ResponseAddcollect) ResponseAddcollect.parse(result);
				// Both outcomes toast the server's errMsg, so the user sees whatever text the
				// server returned.
				if (res.isOk()) {
					Toast.makeText(mActivity, res.errMsg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mActivity, res.errMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled, and resultCode is ignored. Even a canceled login
		// therefore rereads the cache, which stays null if no login happened.
		switch (requestCode) {
		case secondhotel:
			// 第二次进入重新获取cardno值，确定是否登录
			getcardno = (String) DataCache.getValue("cardno");
			break;
		default:
			break;
		}
	}

    /**
     * With a null type the id is just the current milliseconds; otherwise the type is prefixed to
     * it.
     */
    private String buildTransaction(final String type) {
    	return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
    	// Replaces the stored intent so a later getIntent returns this newest one, then lets
    	// WeChat dispatch any reply it carries to onResp.
    	setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
        // Maps WeChat's errCode to a message resource: success, user cancel and auth denied each
        // have their own string, and every other code falls back to errcode_unknown.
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
		// An outstanding collect request is canceled before the activity is destroyed.
		if(mRequestTaskAddCollect !=null){
			mRequestTaskAddCollect.cancel();
		}
		super.onDestroy();
	}
}
