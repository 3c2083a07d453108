/*
 * Shows the user's orders in a list and lets them switch between current and past orders through a
 * popup. Each onStart sends a GET request with the card number cached under "cardno". The reply is
 * split into current and past lists, and the current list is shown if it has entries, otherwise
 * the past one. setAdapter creates the list adapter once and afterwards swaps its data. The popup
 * opens from the share icon and is built on first use. Any touch reaching onTouchEvent dismisses
 * and drops it, so the next open rebuilds it.
 */
package com.obbetor.sky.android.ui.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.adapter.OrderListAdapter;
import com.obbetor.sky.android.bean.Orderlist;
import com.obbetor.sky.android.bean.RequestOrderlist;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.bean.ResponseOrderlist;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.utils.DataCache;
import com.obbetor.sky.android.utils.LocalLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi")
public class OrderListview extends BaseContentView implements View.OnClickListener {
	private ListView mlVi_myorder_list;
	private PopupWindow mPopupWindow;
	public static boolean isPopBack = false;
	private TextView mTextView_Past;
	private TextView mTextView_Current;
	private ImageView mimgView_nearsky_listdetail_share;
	private String getcardno;
	/**
	 * Both lists are replaced on every successful reply and stay null until the first one arrives.
	 */
	private List<Orderlist> mCurrentOrders;
	private List<Orderlist> mPastOrders;
	private Activity mactivity;

	public OrderListview(Activity activity, int tabId) {
		super(activity, tabId);
		mactivity = activity;
	}

	@Override
	public void onCreate() {
		mContentView = mActivity.getLayoutInflater().inflate(
				R.layout.activity_myorder, null);
		findViews();
		setListeners();
	}

	private void findViews() {
		View parent = mContentView;
		mlVi_myorder_list = (ListView) parent.findViewById(R.id.lVi_myorder_list);
		mimgView_nearsky_listdetail_share = (ImageView) parent.findViewById(R.id.imgView_nearsky_listdetail_share);
	}
	
	private void requestorderlist() {
		System.out.println("毕业");
		RequestOrderlist reqOrderlist = new RequestOrderlist();
		getcardno = (String) DataCache.getValue("cardno");
		reqOrderlist.cardno = getcardno;
		Request<ResponseOrderlist> request = new Request<ResponseOrderlist>(
				mActivity);
		request.setHttpMethod("get");
		request.load(reqOrderlist, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				try {
					ResponseOrderlist res = (ResponseOrderlist) ResponseOrderlist.parse(result);
					// A failed reply shows its message, not "no orders". Anything that throws is
					// logged, leaving the shown list unchanged.
					if (!res.isOk()) {
						Toast.makeText(mActivity, res.errMsg, Toast.LENGTH_SHORT).show();
						return;
					}
					List<Orderlist> allList = res.list;
					mCurrentOrders = new ArrayList<Orderlist>();
					mPastOrders = new ArrayList<Orderlist>();
					// Orders with code "0" are current, all others past
					for (int i = 0, size = allList.size(); i < size; i++) {
						Orderlist order = allList.get(i);
						if (order.ordercode.equals("0")) {
							mCurrentOrders.add(order);
						} else {
							mPastOrders.add(order);
						}
					}
					// Example: codes "0", "2", "0" give two current orders and one past, so the
					// current list is shown. A reply with only past orders falls to the second
					// branch, and an empty list gives the no-orders toast.
					if (!mCurrentOrders.isEmpty()) {
						setAdapter(mCurrentOrders);
					} else if (!mPastOrders.isEmpty()) {
						setAdapter(mPastOrders);
					} else {
						Toast.makeText(mActivity, "您还没有订单", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					LocalLog.e("OrderListview", "order list not shown", e);
				}

			}
		});
	}
	
	/**
	 * The first call creates an OrderListAdapter and attaches it. Later calls cast the existing
	 * adapter back, replace its list and call notifyDataSetChanged, so the ListView redraws while
	 * keeping the same adapter.
	 */
	private void setAdapter(List<Orderlist> list) {
		ListAdapter adapter = mlVi_myorder_list.getAdapter();
		if (adapter != null) {
			OrderListAdapter orderListAdapter= (OrderListAdapter) adapter;
			orderListAdapter.setList(list);
			orderListAdapter.notifyDataSetChanged();
		} else {
			OrderListAdapter orderListAdapter = new OrderListAdapter(mActivity,list);
			mlVi_myorder_list.setAdapter(orderListAdapter);
		}
	}

	private void setListeners() {
		mimgView_nearsky_listdetail_share.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		// Runs on every onStart, so the orders are fetched again each time the view is started.
		requestorderlist();
	};

	@Override
	public void onClick(View v) {
		if (v == mimgView_nearsky_listdetail_share) {
			pop_order();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clearing the field after dismissing forces pop_order to build a new popup next time.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Reused buffer for getLocationInWindow, holding the icon's x and y in window coordinates.
	 */
	private int[] location = new int[2];

	@SuppressWarnings("deprecation")
	private void pop_order() {
		isPopBack = false;
		// The popup is built lazily; its buttons read mCurrentOrders and mPastOrders at click
		// time, so they show whatever the latest request produced.
		if (null == mPopupWindow) {
			View contentView = LayoutInflater.from(mactivity).inflate(
					R.layout.pop_order, null);
			mPopupWindow = new PopupWindow(contentView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mPopupWindow.setBackgroundDrawable(mactivity.getResources()
					.getDrawable(R.drawable.share));
			mPopupWindow.setTouchable(true);
			// Outside-touchable and focusable together let a tap outside the popup close it.
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.update();
			// A tap on the popup's own background also closes it. The two text rows below have
			// their own listeners.
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			});
			// The views with ids share and collect serve here as the current and past buttons.
			mTextView_Current = (TextView) contentView.findViewById(R.id.share);
			mTextView_Past = (TextView) contentView.findViewById(R.id.collect);
			mTextView_Current.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setAdapter(mCurrentOrders);
				}
			});
			mTextView_Past.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setAdapter(mPastOrders);
				}
			});

		}
		// The animation style is set before every show, including when a cached popup is reused.
		mPopupWindow.setAnimationStyle(R.style.TypeSelAnimationFade);
		mimgView_nearsky_listdetail_share.getLocationInWindow(location);
		
		// The popup is placed just under the icon and 5 px right of its left edge. For example, an
		// icon at (100, 40) with height 48 puts the popup's corner at (105, 88).
		mPopupWindow.showAtLocation(mactivity.getWindow().getDecorView(), Gravity.NO_GRAVITY,
				location[0] + 5, location[1] + mimgView_nearsky_listdetail_share.getHeight());
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mPopupWindow.dismiss();
			}
		});
	}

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
		// Always false, so back is never consumed here.
		return false;
	}

	
	@Override
	public void refresh() {

	}
	
	@Override
	public void onResume() {
		// Paired with onPageEnd in onPause under the same page name for Umeng tracking.
		MobclickAgent.onPageStart("OrderListView");
		System.out.println("已经请求！");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("OrderListView");
	}

}
