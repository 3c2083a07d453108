/*
 * Shows the hotel list passed in by the launching Intent and lets the user sort it by distance,
 * price or comment. onCreate wires views and listeners, reads the dates, the user position and the
 * raw server reply from the extras, then simulates a tap on the distance tab. That tap runs the
 * first sort and adapter binding through the same onClick path as user taps. The selected state of
 * the three tab layouts is the shared sort state: getSortedFlag reads it, so each tab handler
 * marks itself selected before sorting. While the screen is started, each location fix recomputes
 * every hotel's distance from the user and re-sorts the list in place.
 */
package com.obbetor.sky.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obbetor.sky.android.R;
import com.obbetor.sky.android.adapter.NearSkyAdapter;
import com.obbetor.sky.android.bean.AddressInfo;
import com.obbetor.sky.android.bean.HotelItem;
import com.obbetor.sky.android.bean.ResponseSearchHotel;
import com.obbetor.sky.android.common.Constant;
import com.obbetor.sky.android.map.LocationEngine;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.utils.CoordinateUtils;
import com.obbetor.sky.android.utils.DistanceUtils;
import com.obbetor.sky.android.utils.HotelCompator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//附近天空Activity
public class NearSkyActivity extends Activity implements OnClickListener {

	private Activity mActivity;

	private ListView mlVi_nearsky_list;// 附近天空的listView

	private ImageView mImgView_Back; // 返回

	private ImageView mImgView_Map; // 地图

	// 排序
	private LinearLayout mBtn_SortByDistance; // 按距离排序

	private LinearLayout mBtn_SortByPrice; // 按价格排序

	private LinearLayout mBtn_SortByComment; // 按点评排序

	private Request mRequestTask = null;

	// 排序list
	// Empty until parse() finds a reply in the extras.
	private List<HotelItem> mHotelList = new ArrayList<HotelItem>();

	// 定位
	private LocationEngine mLocationEngine;

	/**
	 * User position in E6 units (degrees times 1,000,000), filled from the extras and then
	 * overwritten by each location fix; while it is null, refreshDistance requests a location
	 * instead of computing distances.
	 */
	private AddressInfo mMyAddressInfo;

	/**
	 * Created on first sort and reused; its sort flag is reset before every sort.
	 */
	private HotelCompator mHotelCompator;

	// 日期
	private String marrivetime;

	/**
	 * Together with marrivetime, these extras strings are handed unchanged to the NearSkyAdapter
	 * when it is first created.
	 */
	private String mcheckin;

	private String mcheckout;

	// 排序标签
	private LinearLayout mlayout_nearsky;
	/**
	 * Tab labels, icons and the tab strip are recoloured in onClick to mark which sort tab is
	 * active.
	 */
	private TextView mtxt_nearsky_distance;
	private TextView mtxt_nearsky_price;
	private TextView mtxt_nearsky_comment;
	private ImageView mimgview_diatance_white;
	private ImageView mimgview_price;
	private ImageView mimgview_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearsky);
		mActivity = this;

		init();
	}

	private void init() {
		findViews();
		setListeners();
		// parse must run before the click below, so the first sort sees the list taken from the
		// extras.
		parse();
		// Simulated tap: it selects the distance tab, sorts and binds the list through onClick, so
		// first display and later tab changes share one code path.
		mBtn_SortByDistance.performClick();
	}

	private void findViews() {
		mlVi_nearsky_list = (ListView) findViewById(R.id.lVi_nearsky_list);

		mImgView_Back = (ImageView) findViewById(R.id.imgView_nearsky_back);

		mImgView_Map = (ImageView) findViewById(R.id.imgView_nearsky_map);

		// 排序按钮
		mBtn_SortByDistance = (LinearLayout) findViewById(R.id.btn_nearsky_distance);
		mBtn_SortByPrice = (LinearLayout) findViewById(R.id.btn_nearsky_price);
		mBtn_SortByComment = (LinearLayout) findViewById(R.id.btn_nearsky_comment);

		mlayout_nearsky = (LinearLayout) findViewById(R.id.layout_nearsky);

		mtxt_nearsky_distance = (TextView) findViewById(R.id.txt_nearsky_distance);

		mtxt_nearsky_price = (TextView) findViewById(R.id.txt_nearsky_price);

		mtxt_nearsky_comment = (TextView) findViewById(R.id.txt_nearsky_comment);

		mimgview_diatance_white = (ImageView) findViewById(R.id.imgview_diatance_white);
		mimgview_price = (ImageView) findViewById(R.id.imgview_price);
		mimgview_comment = (ImageView) findViewById(R.id.imgview_comment);
	}

	private void setListeners() {
		mImgView_Back.setOnClickListener(this);
		mImgView_Map.setOnClickListener(this);

		mBtn_SortByDistance.setOnClickListener(this);
		mBtn_SortByPrice.setOnClickListener(this);
		mBtn_SortByComment.setOnClickListener(this);

	}

	// 获取附近天空的酒店信息
	private void parse() {
		// 解析server返回的酒店列表，刷新列表

		Bundle bundle = this.getIntent().getExtras();

		// Without extras the fields stay null and mHotelList stays the empty list, so the click in
		// init binds an empty adapter.
		if (bundle != null) {
			mcheckin = bundle.getString("checkin");
			mcheckout = bundle.getString("checkout");
			marrivetime = bundle.getString("arrivetime");
			mMyAddressInfo = AddressInfo.createFromBundle(bundle);
			// The server reply arrives as a string under the "response" key and is turned into a
			// ResponseSearchHotel here.
			String response = bundle.getString("response");
			ResponseSearchHotel result = (ResponseSearchHotel) ResponseSearchHotel
					.parse(response);
			nearskyList(result);
		}

	}

	private void nearskyList(ResponseSearchHotel result) {

		// The parsed list becomes the working list; later sorts and distance updates reorder and
		// change it in place.
		mHotelList = result.list;

		// This first binding creates the adapter; the sort triggered from init then reuses it.
		setAdapter(mHotelList);
	}

	// 初始化距离和价格
	private void initList() {
		int count = mHotelList.size();

		for (int i = 0; i < count; i++) {
			HotelItem item = mHotelList.get(i);
			item.distance = (i % 3 + 1) * 800;
			if (item.wprice == null || item.wprice.length() <= 0
					|| item.wprice.equals("null")) {
				item.wprice = String.valueOf((i % 5 + 1) * 120);
			}
		}
	}

	private void sort(List<HotelItem> list) {
		if (mHotelCompator == null) {
			mHotelCompator = new HotelCompator();
		}
		// The flag comes from whichever tab is selected at call time, so callers must update the
		// selection first.
		mHotelCompator.setSortedFlag(getSortedFlag());
		// Collections.sort is stable and sorts in place, so mHotelList itself is reordered.
		Collections.sort(list, mHotelCompator);
	}

	private void setAdapter(List<HotelItem> list) {
		// An existing adapter is reused by swapping its list and notifying it; otherwise one is
		// created with the dates from the extras.
		ListAdapter adapter = mlVi_nearsky_list.getAdapter();
		if (adapter != null) {
			NearSkyAdapter nearskyadapter = (NearSkyAdapter) adapter;
			nearskyadapter.setList(list);
			nearskyadapter.notifyDataSetChanged();
		} else {
			NearSkyAdapter nearskyadapter = new NearSkyAdapter(mActivity, list,
					mcheckin, mcheckout,marrivetime);
			mlVi_nearsky_list.setAdapter(nearskyadapter);
		}
	}

	@Override
	public void onClick(View v) {

		if (v == mImgView_Map) {
			MobclickAgent.onEvent(mActivity, "Button_titleMap");
			// 地图
			Intent intent = new Intent(mActivity, MapActivity.class);
			Bundle bundle = this.getIntent().getExtras();
			// The map screen receives the same extras this screen was started with.
			intent.putExtras(bundle);

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
		} else if (v == mImgView_Back) {
			this.finish();
		} else if (v == mBtn_SortByDistance) {
			MobclickAgent.onEvent(mActivity, "Tab_distanceSort");
			mtxt_nearsky_distance.setTextColor(Color.WHITE);
			mtxt_nearsky_price.setTextColor(Color.GRAY);
			mtxt_nearsky_comment.setTextColor(Color.GRAY);
			mlayout_nearsky
					.setBackgroundResource(R.drawable.personal_center_memberdata);
			mimgview_diatance_white
					.setBackgroundResource(R.drawable.diatance_white);
			mimgview_price.setBackgroundResource(R.drawable.price);
			mimgview_comment.setBackgroundResource(R.drawable.btn_comment_yes);
			// Selection must change before sort(), because getSortedFlag reads it to pick the
			// order.
			refreshSortButton(v);
			sort(mHotelList);
			setAdapter(mHotelList);
		} else if (v == mBtn_SortByPrice) {
			MobclickAgent.onEvent(mActivity, "Tab_priceSort");
			mtxt_nearsky_distance.setTextColor(Color.GRAY);
			mtxt_nearsky_price.setTextColor(Color.WHITE);
			mtxt_nearsky_comment.setTextColor(Color.GRAY);
			mlayout_nearsky
					.setBackgroundResource(R.drawable.personal_center_integral);
			mimgview_diatance_white
					.setBackgroundResource(R.drawable.diatance_orange);
			mimgview_price.setBackgroundResource(R.drawable.price_white);
			mimgview_comment.setBackgroundResource(R.drawable.btn_comment_yes);
			// Same order as the distance tab: select, then sort, then rebind.
			refreshSortButton(v);
			sort(mHotelList);
			setAdapter(mHotelList);
		} else if (v == mBtn_SortByComment) {
			MobclickAgent.onEvent(mActivity, "Tab_commentSort");
			mtxt_nearsky_distance.setTextColor(Color.GRAY);
			mtxt_nearsky_price.setTextColor(Color.GRAY);
			mtxt_nearsky_comment.setTextColor(Color.WHITE);
			mlayout_nearsky
					.setBackgroundResource(R.drawable.personal_center_collectlist);
			mimgview_diatance_white
					.setBackgroundResource(R.drawable.diatance_orange);
			mimgview_price.setBackgroundResource(R.drawable.price);
			mimgview_comment.setBackgroundResource(R.drawable.btn_comment_no);
			refreshSortButton(v);
			sort(mHotelList);
			setAdapter(mHotelList);
		}
	}

	private void refreshSortButton(View view) {
		// All three are cleared first so exactly one tab is selected afterwards.
		mBtn_SortByDistance.setSelected(false);
		mBtn_SortByPrice.setSelected(false);
		mBtn_SortByComment.setSelected(false);

		view.setSelected(true);
	}

	private View getSelectedButton() {
		View view = mBtn_SortByDistance;
		if (mBtn_SortByDistance.isSelected()) {
			return mBtn_SortByDistance;
		} else if (mBtn_SortByPrice.isSelected()) {
			return mBtn_SortByPrice;
		}
		return view;
	}

	// 排序标志：距离2，价格1，点评3
	private int getSortedFlag() {
		// Defaults to distance when no tab is selected; with the price tab selected it returns
		// FLAG_SORT_BY_PRICE.
		int flag = HotelCompator.FLAG_SORT_BY_DISTANCE;
		if (mBtn_SortByDistance.isSelected()) {
			flag = HotelCompator.FLAG_SORT_BY_DISTANCE;
		} else if (mBtn_SortByPrice.isSelected()) {
			flag = HotelCompator.FLAG_SORT_BY_PRICE;
		} else if (mBtn_SortByComment.isSelected()) {
			flag = HotelCompator.FLAG_SORT_BY_COMMENT;
		}
		return flag;
	}

	private void refreshDistance() {
		if (mMyAddressInfo != null) {
			int count = mHotelList.size();
			HotelItem item;
			// E6 integers back to degrees: a latitudeE6 of 39915000 gives 39.915. Here y2 holds
			// the longitude and x2 the latitude.
			double y2 = mMyAddressInfo.longitudeE6 * 1.0 / 1000000;
			double x2 = mMyAddressInfo.latitudeE6 * 1.0 / 1000000;
			for (int i = 0; i < count; i++) {
				item = mHotelList.get(i);
				// Both coordinate strings must be non-empty, otherwise the hotel gets distance -1;
				// text that is not a number makes parseDouble throw NumberFormatException, which
				// is not caught here.
				if (item.location_y != null && item.location_y.length() > 0
						&& item.location_x != null
						&& item.location_x.length() > 0) {
					// location_x is read as the longitude and location_y as the latitude, because
					// convertPoint takes the longitude first.
					double y1 = Double.parseDouble(item.location_x);
					double x1 = Double.parseDouble(item.location_y);
					double[] p = convertPoint(y1, x1);
					// getDistance receives the hotel's longitude and latitude, then the user's;
					// the result is truncated to int.
					item.distance = (int) DistanceUtils.getDistance(p[0], p[1],
							y2, x2);
				} else {
					item.distance = -1;
				}
			}
			// Re-sorts by the active tab's flag, then rebinds so the new distances show.
			sort(mHotelList);
			setAdapter(mHotelList);
		} else {
			// With no user position nothing is computed, and a location request is made instead.
			requestLoc();
		}
	}

	/**
	 * Takes the longitude (inx) and latitude (iny) in degrees and builds an E6 GeoPoint with the
	 * latitude first. It converts the point with CoordinateUtils.toBaidu and returns {longitude,
	 * latitude} in degrees. Example: inx 116.404 and iny 39.915 give GeoPoint(39915000, 116404000)
	 * before conversion.
	 */
	private double[] convertPoint(double inx, double iny) {
		GeoPoint pt = new GeoPoint((int) (iny * 1000000),
				(int) (inx * 1000000));
		pt = CoordinateUtils.toBaidu(pt, CoordinateUtils.FLAG_COORDINATE);
		double x = pt.getLongitudeE6() * 1.0 / 1000000;
		double y = pt.getLatitudeE6() * 1.0 / 1000000;
		double[] p = { x, y };
		return p;
	}

	/**
	 * 请求定位
	 */
	private void requestLoc() {
		// Created lazily because onStop discards the engine.
		if (mLocationEngine == null) {
			mLocationEngine = new LocationEngine();
		}
		mLocationEngine.requestLocClick(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mLocationEngine == null) {
			mLocationEngine = new LocationEngine();
		}
		mLocationEngine
				.requestLocClick(new LocationEngine.IReceivedLocationListener() {
					@Override
					public void receivedLocationPoint(BDLocation location) {
						// Each fix replaces the stored position, creating it if the extras held
						// none. Because the position is then non-null, refreshDistance recomputes
						// the distances.
						if (mMyAddressInfo == null) {
							mMyAddressInfo = new AddressInfo();
						}
						mMyAddressInfo.latitudeE6 = (int) (location
								.getLatitude() * 1000000);
						mMyAddressInfo.longitudeE6 = (int) (location
								.getLongitude() * 1000000);
						refreshDistance();
					}

					@Override
					public void receivedLocationAddr(MKAddrInfo mkAddrInfo) {
					}
				}, false);
		mLocationEngine.start();
		// Schedules one extra location request after the interval; the runnable does not repost
		// itself.
		mHandler.postDelayed(mRequestLocationRunnable, Constant.REQUEST_LOCATION_INTERVAL_IN_HOTEL_LIST);
	}

	private Handler mHandler = new Handler();

	private Runnable mRequestLocationRunnable = new Runnable() {

		@Override
		public void run() {
			// Re-requests a location only while the distance tab is active.
			if (mBtn_SortByDistance.isSelected()) {
				requestLoc();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking; onPageStart here pairs with onPageEnd in onPause.
		MobclickAgent.onPageStart("NearSkyActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NearSkyActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		// The engine is stopped and dropped so onStart builds a fresh one; removing the callback
		// keeps the delayed request from firing while the screen is stopped.
		mLocationEngine.stop();
		mLocationEngine = null;
		mHandler.removeCallbacks(mRequestLocationRunnable);
		System.gc();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The null check is needed because onStop normally clears the engine before onDestroy.
		if (mLocationEngine != null) {
			mLocationEngine.stop();
		}
		if (mRequestTask != null) {
			mRequestTask.cancel();
		}

		super.onDestroy();
	}
}
