/*
 * Builds the personal center tab. It inflates one layout with three panels (member data, points
 * and saved hotels) and onClick switches between them from a row of labels. The member data panel
 * is filled by a GET request on every onStart and written back by a POST after local checks of
 * password, ID and phone lengths. The points and saved hotel panels reload through GET requests
 * each time their label is clicked. Every request reads the card number from DataCache, and logout
 * clears that cache before opening the login screen. onStart also resolves the device location
 * into a shared AddressInfo, which the points exchange button sends into a hotel search for today
 * to tomorrow.
 */
package com.obbetor.sky.android.ui.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.MKAddrInfo;
import com.obbetor.sky.android.R;
import com.obbetor.sky.android.ThankApplication;
import com.obbetor.sky.android.adapter.JifeninfoAdapter;
import com.obbetor.sky.android.adapter.StorehotelAdapter;
import com.obbetor.sky.android.bean.AddressInfo;
import com.obbetor.sky.android.bean.Jifeninfo;
import com.obbetor.sky.android.bean.RequestEdituserinfo;
import com.obbetor.sky.android.bean.RequestJifeninfo;
import com.obbetor.sky.android.bean.RequestSearchHotel;
import com.obbetor.sky.android.bean.RequestStorehotel;
import com.obbetor.sky.android.bean.RequestUserinfo;
import com.obbetor.sky.android.bean.ResponseEdituserinfo;
import com.obbetor.sky.android.bean.ResponseJifeninfo;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.bean.ResponseSearchHotel;
import com.obbetor.sky.android.bean.ResponseStorehotel;
import com.obbetor.sky.android.bean.ResponseUserinfo;
import com.obbetor.sky.android.bean.Storehotel;
import com.obbetor.sky.android.common.Constant;
import com.obbetor.sky.android.map.LocationEngine;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.ui.MemberLoginActivity;
import com.obbetor.sky.android.ui.NearSkyActivity;
import com.obbetor.sky.android.utils.DataCache;
import com.obbetor.sky.android.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 个人中心
 * 
 */
@SuppressLint("NewApi")
public class PersonalcenterView extends BaseContentView implements
		View.OnClickListener {
	private TextView mtxt_memberdata;// 会员资料(个人中心)
	private TextView mtxt_integral;// 积分(个人中心)
	private TextView mtxt_collectlist;// 收藏酒店列表(个人资料)
	private TextView mtxt_logout;// 退出登陆
	private TextView mtxt_personalcenter_integral;// 个人积分值
	private TextView pay_integral;
	private TextView mtxt_personalcenter_integral_title;// 个人积分值的标题
	// 个人中心-基本界面和积分界面以及收藏列表
	private LinearLayout mlayout_personal;// 主界面切换背景图（收藏列表背景图；积分背景图）

	// 会员资料--头部切换
	private ScrollView mlayout_memberdata;// 会员资料
	// 积分--头部切换
	private LinearLayout mlayout_integral;// 积分
	// 收藏酒店列表--头部切换
	private LinearLayout mlayout_collectlist;// 收藏列表
	private EditText mtxt_yourname;// 姓名
	private EditText mtxt_yourphone;// 手机
	private EditText mtxt_yourid;// 身份证
	private EditText mtxt_yourchangepwd;// 修改密码
	private EditText mtxt_yoursurepwd;// 确认密码
	private Button mbtn_orderpay;// 提交

	private ListView mlVi_personalcenter_integral_list;// 个人积分ListView

	private ListView mlVi_personalcenter_collectlist_list;// 个人收藏酒店列表

	/**
	 * Card number last read from DataCache; each request method reloads it just before use, so a
	 * change in the cache is picked up on the next request.
	 */
	private String getcardno;// 当前帐号

	// -------------------------------------------
	// 日历的初始化
	private Calendar mCurrentDate;// 今天
	/**
	 * Set in onCreate to the creation moment and one day later; only search reads them, so the
	 * search always asks for one night starting on the day the view was created.
	 */
	private Calendar mStartDate;// 入住日期默认
	private Calendar mEndDate;// 离店日期默认
	/**
	 * Application-wide preferences; logout overwrites the stored username and password keys here
	 * with empty strings.
	 */
	private SharedPreferences mPreference;

	public PersonalcenterView(Activity activity, int tabId) {
		super(activity, tabId);
	}

	@Override
	public void onCreate() {
		// Must come first: findViews looks up views inside mContentView, and setListeners needs
		// the views that findViews assigns.
		mContentView = mActivity.getLayoutInflater().inflate(
				R.layout.activity_personalcenter, null);
		this.mPreference = ThankApplication.getContext().mPreference;
		findViews();
		setListeners();
		mCurrentDate = Calendar.getInstance();
		mStartDate = Calendar.getInstance();
		mEndDate = Calendar.getInstance();
		// The start date takes the same instant as today, and the end date moves one calendar day
		// ahead; for example, creation on the last day of a month gives an end date on the 1st of
		// the next month.
		mStartDate.setTimeInMillis(mCurrentDate.getTimeInMillis());
		mEndDate.setTimeInMillis(mCurrentDate.getTimeInMillis());
		mEndDate.add(Calendar.DATE, 1);
	}

	private void findViews() {
		View v = this.mContentView;
		mtxt_memberdata = (TextView) v.findViewById(R.id.txt_memberdata);// 会员资料
		mtxt_integral = (TextView) v.findViewById(R.id.txt_integral);// 积分
		mtxt_collectlist = (TextView) v.findViewById(R.id.txt_collectlist);// 收藏列表
		mtxt_logout = (TextView) v.findViewById(R.id.txt_logout);// 退出登陆

		mlayout_personal = (LinearLayout) v.findViewById(R.id.layout_personal);// 个人中心-基本界面和积分界面以及收藏列表

		mlayout_memberdata = (ScrollView) v.findViewById(R.id.layout_memberdata);// 会员资料
		mlayout_collectlist = (LinearLayout) v
				.findViewById(R.id.layout_collectlist);// 收藏列表
		mlayout_integral = (LinearLayout) v.findViewById(R.id.layout_integral);// 积分
		mtxt_yourname = (EditText) v.findViewById(R.id.txt_yourname);// 姓名
		mtxt_yourphone = (EditText) v.findViewById(R.id.txt_yourphone);// 手机
		mtxt_yourid = (EditText) v.findViewById(R.id.txt_yourid);// 身份证
		mtxt_yourchangepwd = (EditText) v.findViewById(R.id.txt_yourchangepwd);// 修改密码
		mtxt_yourchangepwd.setLongClickable(false);// 复制粘贴禁用
		mtxt_yoursurepwd = (EditText) v.findViewById(R.id.txt_yoursurepwd);// 确认密码
		mtxt_yoursurepwd.setLongClickable(false);// 复制粘贴禁用
		mbtn_orderpay = (Button) v.findViewById(R.id.btn_orderpay);// 提交

		mtxt_personalcenter_integral = (TextView) v
				.findViewById(R.id.txt_personalcenter_integral);// 个人积分值
		pay_integral = (TextView) v.findViewById(R.id.pay);// 积分兑换
		mlVi_personalcenter_integral_list = (ListView) v
				.findViewById(R.id.lVi_personalcenter_integral_list);// 个人积分ListView
		mlVi_personalcenter_collectlist_list = (ListView) v
				.findViewById(R.id.lVi_personalcenter_collectlist_list);// 个人收藏酒店列表
		// 退出登录
		String getcardno = (String) DataCache.getValue("cardno");
		// The logout label is shown or hidden only here, once per onCreate, depending on whether a
		// card number was cached; a later login or logout does not change it until onCreate runs
		// again.
		if (getcardno == null) {
			mtxt_logout.setVisibility(View.GONE);
		} else {
			mtxt_logout.setVisibility(View.VISIBLE);
		}
		mtxt_personalcenter_integral_title = (TextView) v
				.findViewById(R.id.txt_integral_detail_title);// 个人积分值标题
		// The points title and list start hidden and are revealed only when a points response
		// comes back successful.
		mtxt_personalcenter_integral_title.setVisibility(View.INVISIBLE);
		mlVi_personalcenter_integral_list.setVisibility(View.INVISIBLE);
	}

	private void setListeners() {
		mtxt_memberdata.setOnClickListener(this);
		mtxt_integral.setOnClickListener(this);
		mtxt_collectlist.setOnClickListener(this);
		mbtn_orderpay.setOnClickListener(this);
		pay_integral.setOnClickListener(this);
		mtxt_logout.setOnClickListener(this);// 退出登陆
		// On API 11 and newer, returning false from onCreateActionMode cancels the selection
		// action mode; together with setLongClickable(false), this means neither password field
		// opens a copy or paste menu.
		if (Utils.getOsVersionCode() >= Build.VERSION_CODES.HONEYCOMB) {
			// 这代码仅仅是一个空实现，用于屏蔽SDK11（3.0）以上版本在单击EditText时弹出系统自带选择复制Menu
			mtxt_yourchangepwd
					.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
						public boolean onPrepareActionMode(
								android.view.ActionMode mode, Menu menu) {
							return false;
						}

						public void onDestroyActionMode(
								android.view.ActionMode mode) {
						}

						public boolean onCreateActionMode(
								android.view.ActionMode mode, Menu menu) {
							return false;
						}

						public boolean onActionItemClicked(
								android.view.ActionMode mode, MenuItem item) {
							return false;
						}
					});
			// 这代码仅仅是一个空实现，用于屏蔽SDK11（3.0）以上版本在单击EditText时弹出系统自带选择复制Menu
			mtxt_yoursurepwd
					.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
						public boolean onPrepareActionMode(
								android.view.ActionMode mode, Menu menu) {
							return false;
						}

						public void onDestroyActionMode(
								android.view.ActionMode mode) {
						}

						public boolean onCreateActionMode(
								android.view.ActionMode mode, Menu menu) {
							return false;
						}

						public boolean onActionItemClicked(
								android.view.ActionMode mode, MenuItem item) {
							return false;
						}
					});
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Each of the three tab labels shows its own panel, hides the other two, turns its own
		// text white and the others gray, and swaps the background. Only the points and favorites
		// tabs also send a network request, and they send it on every click.
		if (v == mtxt_memberdata) {// 个人中心-会员资料
			mlayout_memberdata.setVisibility(View.VISIBLE);
			mlayout_collectlist.setVisibility(View.GONE);
			mlayout_integral.setVisibility(View.GONE);
			mtxt_memberdata.setTextColor(Color.WHITE);
			mtxt_integral.setTextColor(Color.GRAY);
			mtxt_collectlist.setTextColor(Color.GRAY);
			mlayout_personal
					.setBackgroundResource(R.drawable.personal_center_memberdata);
		} else if (v == mtxt_integral) {// 个人中心-个人积分
			mlayout_integral.setVisibility(View.VISIBLE);
			mlayout_memberdata.setVisibility(View.GONE);
			mlayout_collectlist.setVisibility(View.GONE);
			mtxt_integral.setTextColor(Color.WHITE);
			mtxt_memberdata.setTextColor(Color.GRAY);
			mtxt_collectlist.setTextColor(Color.GRAY);
			mlayout_personal
					.setBackgroundResource(R.drawable.personal_center_integral);
			jifeninfo();

		} else if (v == mtxt_collectlist) {// 个人中心-我的收藏
			mlayout_collectlist.setVisibility(View.VISIBLE);
			mlayout_memberdata.setVisibility(View.GONE);
			mlayout_integral.setVisibility(View.GONE);
			mtxt_collectlist.setTextColor(Color.WHITE);
			mtxt_integral.setTextColor(Color.GRAY);
			mtxt_memberdata.setTextColor(Color.GRAY);
			mlayout_personal
					.setBackgroundResource(R.drawable.personal_center_collectlist);
			storehotel();// 个人收藏
		} else if (v == mbtn_orderpay) {// 会员资料-提交按钮
			edituserinfo();// 提交修改会员资料
		} else if (v == pay_integral) {// 积分兑换-(积分兑换首页)
			// Starts a hotel search, and a successful result opens NearSkyActivity.
			search();
		} else if (v == mtxt_logout) {// 个人中心-退出登录
			// Removes the four cached user keys, so later requests read a null card number; the
			// saved username and password are left as empty strings, not removed.
			DataCache.clearValue("cardno");
			DataCache.clearValue("cardtype");
			DataCache.clearValue("name");
			DataCache.clearValue("mobile");
			mPreference.edit().putString("username_key", "").commit();
			mPreference.edit().putString("password_key", "").commit();
			Intent i = new Intent(mActivity, MemberLoginActivity.class);
			i.putExtra("tag_personalcent", "notLogin");
			i.putExtra("logout", "1");
			// NO_HISTORY keeps the login screen out of the back stack once it is left; the two
			// extras are the marker values that screen receives on logout.
			i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			mActivity.startActivity(i);
		}
	}

	/**
	 * Sends the fixed city name with check-in and check-out taken from mStartDate and mEndDate as
	 * yyyy-MM-dd. On success, the raw response text is passed on in the bundle rather than the
	 * parsed object, so the next screen gets the same text this callback parsed.
	 */
	private void search() {
		Request<ResponseSearchHotel> task = new Request<ResponseSearchHotel>(
				mActivity);
		RequestSearchHotel requestObj = new RequestSearchHotel();
		Date checkInDate = mStartDate.getTime();
		Date checkOutDate = mEndDate.getTime();
		
		requestObj.cityname = "苏州";
		requestObj.checkin = DateFormat.format("yyyy-MM-dd", checkInDate)
				.toString();
		requestObj.checkout = DateFormat.format("yyyy-MM-dd", checkOutDate)
				.toString();
		task.load(requestObj, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				ResponseSearchHotel responseObj = (ResponseSearchHotel) ResponseSearchHotel
						.parse(result);
				if (responseObj.isOk()) {
					Intent it = new Intent();
					it.setClass(mActivity, NearSkyActivity.class);
					Bundle bundle = new Bundle();
					String checkin = DateFormat.format("yyyy-MM-dd",
							mStartDate).toString();
					String checkout = DateFormat.format("yyyy-MM-dd", mEndDate)
							.toString();
					// arrivetime adds the 24-hour time of day from mStartDate, which is the moment
					// onCreate ran.
					String arrivetime = DateFormat.format(
							"yyyy-MM-dd kk:mm:ss", mStartDate).toString();

					// mMyAddressInfo is assigned where it is declared and never set to null, so
					// its fields always go into the bundle, even ones the location callback has
					// not filled yet.
					if (mMyAddressInfo != null) {
						mMyAddressInfo.toBundle(bundle);
						it.putExtras(bundle);
					}
					bundle.putString("response", result);
					bundle.putString("checkin", checkin);
					bundle.putString("checkout", checkout);
					bundle.putString("arrivetime", arrivetime);
					it.putExtras(bundle);
					mActivity.startActivity(it);
				} else {
					Toast.makeText(mActivity, responseObj.errMsg,
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void memberdata() {
		RequestUserinfo requserinfo = new RequestUserinfo();
		// Reads the card number at call time; onStart calls this on every start of the view.
		getcardno = (String) DataCache.getValue("cardno");
		requserinfo.cardno = getcardno;
		requestmemberdata(requserinfo);
	}

	private void requestmemberdata(RequestUserinfo reqmemberdata) {
		Request<ResponseUserinfo> request = new Request<ResponseUserinfo>(
				mActivity);
		// Read requests in this class use GET, and the profile update uses POST.
		request.setHttpMethod("get");
		request.load(reqmemberdata, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				// 数据返回
				ResponseUserinfo res = (ResponseUserinfo) ResponseUserinfo
						.parse(result);
				if (res.isOk()) {
					// These are the values that edituserinfo later validates and sends back.
					mtxt_yourname.setText(res.name);// 姓名
					mtxt_yourphone.setText(res.mobile);// 手机
					mtxt_yourid.setText(res.idno);// 身份证
				} else {
					Toast.makeText(mActivity, res.getErrMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 判断修改密码输入的与确认密码输入的是否一致
	private void edituserinfo() {
		String pwd = mtxt_yourchangepwd.getText().toString().trim();
		String s_pwd = mtxt_yoursurepwd.getText().toString().trim();
		// The password is optional: an empty field passes, and otherwise its trimmed length must
		// be 4 to 18. Because && binds tighter than ||, "abc" (3) and a 19-character value are
		// rejected, while "" and "abcd" pass.
		if (pwd.length() > 0 && pwd.length() < 4 || pwd.length() > 18) {
			Toast.makeText(mActivity, "密码的位数必须在4-18位之间", Toast.LENGTH_SHORT)
					.show();
		} else {
			String idNo = mtxt_yourid.getText().toString().trim();
			// The ID may be empty or exactly 15 or 18 characters long; for example, a 16-character
			// ID is rejected.
			if (idNo.length() != 18 && idNo.length() != 15
					&& idNo.length() != 0) {
				Toast.makeText(mActivity, "身份证号码位数不正确", Toast.LENGTH_SHORT)
						.show();
			} else {
				String phoneNumber = mtxt_yourphone.getText().toString().trim();
				// The phone is required and must match the exact length in Constant, so an empty
				// field fails here.
				if (phoneNumber.length() != Constant.PHONE_NUMBER_LENGTH) {
					Toast.makeText(mActivity, "电话号码位数不正确",
							Toast.LENGTH_SHORT).show();
				} else {
					// Accepts two passwords that are both non-empty and equal, or both empty. For
					// example, "abcd" with an empty confirmation, or an empty password with "abcd"
					// as confirmation, both reach the mismatch toast.
					if (pwd.length() > 0 && s_pwd.length() > 0
							&& pwd.equals(s_pwd) || pwd.length() <= 0
							&& s_pwd.length() <= 0) {
						RequestEdituserinfo requestEdituserinfo = new RequestEdituserinfo();
						// The card number is read again at submit time, not reused from an earlier
						// load.
						getcardno = (String) DataCache.getValue("cardno");
						requestEdituserinfo.cardno = getcardno;
						requestEdituserinfo.name = mtxt_yourname.getText()
								.toString().trim();
						requestEdituserinfo.mobile = mtxt_yourphone.getText()
								.toString().trim();
						requestEdituserinfo.idno = mtxt_yourid.getText()
								.toString().trim();
						// Both password fields are sent as entered, and are empty strings when
						// left blank.
						requestEdituserinfo.pws = mtxt_yourchangepwd.getText()
								.toString().trim();
						requestEdituserinfo.surepw = mtxt_yoursurepwd.getText()
								.toString().trim();
						requestEdituserinfo(requestEdituserinfo);// 密码一致则提交修改会员信息
					} else {
						Toast.makeText(mActivity, "密码不匹配！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
	}

	private void requestEdituserinfo(RequestEdituserinfo requestEdituserinfo) {
		Request<ResponseEdituserinfo> request = new Request<ResponseEdituserinfo>(
				mActivity);
		request.setHttpMethod("post");
		request.load(requestEdituserinfo, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				// 数据返回
				ResponseEdituserinfo res = (ResponseEdituserinfo) ResponseEdituserinfo
						.parse(result);
				String username, mobile;
				if (res.isOk()) {
					// The server message is shown after a success as well as after a failure.
					Toast.makeText(mActivity, res.getErrMsg(),
							Toast.LENGTH_SHORT).show();
					// Reads the fields when the response arrives, not the values that were sent,
					// so edits made while the request was in flight are what get cached.
					username = mtxt_yourname.getText().toString().trim();
					mobile = mtxt_yourphone.getText().toString().trim();
					// Only non-empty values replace the cached name and mobile, so an empty name
					// field leaves the cached name as it was.
					if (username != null && username.length() > 0) {
						DataCache.setValue("name", username);
					}
					if (mobile != null && mobile.length() > 0) {
						DataCache.setValue("mobile", mobile);
					}
				} else {
					Toast.makeText(mActivity, res.getErrMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 个人积分
	private void jifeninfo() {
		RequestJifeninfo reqjifeninfo = new RequestJifeninfo();
		getcardno = (String) DataCache.getValue("cardno");
		reqjifeninfo.cardno = getcardno;
		requestjifeninfo(reqjifeninfo);
	}

	private void requestjifeninfo(RequestJifeninfo reqjifeninfo) {
		Request<ResponseJifeninfo> request = new Request<ResponseJifeninfo>(
				mActivity);
		request.setHttpMethod("get");
		request.load(reqjifeninfo, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				// 数据返回
				ResponseJifeninfo res = (ResponseJifeninfo) ResponseJifeninfo
						.parse(result);
				if (res.isOk()) {
					// totaljifen must be empty or an int string, as must every list jifen below,
					// or Integer.valueOf throws. A positive total is shown as is, with the list.
					if (res.totaljifen.length() > 0
							&& Integer.valueOf(res.totaljifen) > 0) {
						// 1.返回的中括号里面知道现在拥有积分了
						mtxt_personalcenter_integral.setText(res.totaljifen);
						mtxt_personalcenter_integral_title.setVisibility(View.VISIBLE);
						mlVi_personalcenter_integral_list.setVisibility(View.VISIBLE);
						setAdapter(res.list);// 个人积分列表
					} else {
						// 2.返回的中括号分数为零，但有积分
						int total = res.totaljifen.length() > 0 ? Integer
								.valueOf(res.totaljifen) : 0;
						// Reached when the total is empty, zero or negative; the points shown then
						// are the sum of the list entries. For example, entries of 10 and 25 show
						// 35, and an empty list shows 0.
						int sum = 0;
						if (total > 0) {
							sum = total;
						} else {
							// 3.返回的中括号分数为零，没有积分
							int count = res.list.size();
							for (int i = 0; i < count; i++) {
								sum += Integer.valueOf(res.list.get(i).jifen);
							}
						}
						mtxt_personalcenter_integral.setText(String
								.valueOf(sum));// 总积分
						// Reveals the title and list that findViews hides.
						mtxt_personalcenter_integral_title
								.setVisibility(View.VISIBLE);
						mlVi_personalcenter_integral_list
								.setVisibility(View.VISIBLE);
						setAdapter(res.list);// 个人积分列表
					}
				} else {
					// A failed response hides the title and list again, but the adapter keeps
					// whatever data the last successful load gave it.
					mtxt_personalcenter_integral_title
							.setVisibility(View.INVISIBLE);
					mlVi_personalcenter_integral_list
							.setVisibility(View.INVISIBLE);
					Toast.makeText(mActivity, res.errMsg, Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	/**
	 * Reuses the existing adapter by swapping its list and notifying it, and creates an adapter
	 * only on the first load. The cast holds because this list view is only ever given a
	 * JifeninfoAdapter in this class.
	 */
	private void setAdapter(List<Jifeninfo> list) {
		ListAdapter mAdapter = mlVi_personalcenter_integral_list.getAdapter();
		if (mAdapter != null) {
			JifeninfoAdapter adapter = (JifeninfoAdapter) mAdapter;
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		} else {
			JifeninfoAdapter adapter = new JifeninfoAdapter(mActivity, list);
			mlVi_personalcenter_integral_list.setAdapter(adapter);
		}
	}

	// 个人收藏
	private void storehotel() {
		RequestStorehotel reqstorehotel = new RequestStorehotel();
		getcardno = (String) DataCache.getValue("cardno");
		reqstorehotel.cardno = getcardno;
		requestStorehotel(reqstorehotel);
	}

	private void requestStorehotel(RequestStorehotel reqstorehotel) {
		Request<ResponseStorehotel> request = new Request<ResponseStorehotel>(
				mActivity);
		request.setHttpMethod("get");
		request.load(reqstorehotel, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				// 数据返回
				ResponseStorehotel res = (ResponseStorehotel) ResponseStorehotel
						.parse(result);
				// A failed response leaves the previously shown favorites list unchanged.
				if (res.isOk()) {
					setAdapterStorehotel(res.list);// 收藏列表

				}
				else {
					Toast.makeText(mActivity, res.errMsg, Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	/**
	 * Same reuse pattern as setAdapter; this list view only ever receives a StorehotelAdapter
	 * here.
	 */
	private void setAdapterStorehotel(List<Storehotel> list) {
		ListAdapter mAdapter = mlVi_personalcenter_collectlist_list.getAdapter();
		if (mAdapter != null) {
			StorehotelAdapter adapter = (StorehotelAdapter) mAdapter;
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		} else {
			StorehotelAdapter adapter = new StorehotelAdapter(mActivity, list);
			mlVi_personalcenter_collectlist_list.setAdapter(adapter);
		}
	}

	@Override
	public void onStart() {
		// Member data is reloaded on every start, and a successful response overwrites any unsaved
		// edits in the fields.
		memberdata();// 会员资料
		// The engine is created once and then reused across starts.
		if (mLocationEngine == null) {
			mLocationEngine = new LocationEngine();
		}
		mLocationEngine.requestLocClick(new LocationEngine.IReceivedLocationListener() {

			@Override
			public void receivedLocationPoint(BDLocation location) {
				// Two-step lookup: a position fix triggers a reverse address lookup, whose result
				// arrives in receivedLocationAddr.
				if (mLocationEngine != null)
					mLocationEngine.requestPointAddr(location);
			}

			@Override
			public void receivedLocationAddr(MKAddrInfo addrInfo) {
				String addr = addrInfo.strAddr;
				// 这里拿到的是"xx市"，去掉末尾的"市"字
				String city = addrInfo.addressComponents.city;
				// Drops the last character of the city name, so a three-character name ending in
				// the city suffix becomes two characters; an empty or null city leaves
				// mMyAddressInfo unchanged.
				if (city != null && city.length() > 0) {
					city = city.substring(0, city.length() - 1);
					// The same AddressInfo object is updated in place and then stored in the
					// application, so the application and search() share one instance that later
					// fixes keep changing.
					mMyAddressInfo.address = addr;
					mMyAddressInfo.city = city;
					mMyAddressInfo.latitudeE6 = addrInfo.geoPt.getLatitudeE6();
					mMyAddressInfo.longitudeE6 = addrInfo.geoPt
							.getLongitudeE6();
					// 获取位置成功重置appContext.addrInfo数据
					ThankApplication.instance.addrInfo = mMyAddressInfo;
				}
			}
		}, false);
		// Started only after the listener has been registered, so the first fix has somewhere to
		// go.
		mLocationEngine.start();
	}

	private LocationEngine mLocationEngine;

	/**
	 * Created up front and filled in by the location callback; search() puts whatever it holds
	 * into the bundle.
	 */
	private AddressInfo mMyAddressInfo = new AddressInfo();

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public void refresh() {

	}

	@Override
	public void onResume() {
		// Page start and end are paired through onResume and onPause under the same page name.
		MobclickAgent.onPageStart("PersonalcenterView");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("PersonalcenterView");
	}
}
