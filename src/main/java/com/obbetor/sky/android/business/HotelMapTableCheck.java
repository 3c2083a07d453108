/*
 * Keeps a local hotel table in step with the server. insertHotelMapTable seeds an empty table from
 * a JSON string resource. check sends the saved "hotel_map_dateline2" value, and a worker thread
 * applies each returned hotel as a delete, update or insert. On success the handler saves the
 * response's dateline for the next check.
 */
package com.obbetor.sky.android.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.ThankApplication;
import com.obbetor.sky.android.bean.HotelMapModel;
import com.obbetor.sky.android.bean.RequestMapList;
import com.obbetor.sky.android.bean.ResponseMapList;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.db.HotelMapTableManager;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.utils.LocalLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelMapTableCheck {

	private static final String TAG = "HotelMapTableCheck";
	
	private static final String ACTION_INSERT = "1";    // 新增
	private static final String ACTION_DELETE = "3";    // 删除
	private static final String ACTION_UPDATE = "5";    // 更新
	private static final String ACTION_READED = "7";	// 已读
	
	private Context mContext;
	/**
	 * Runs on the Looper of the thread that first creates the instance. Message 1 carries the
	 * ResponseMapList whose dateline is saved, and -1 only logs.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ResponseMapList res = (ResponseMapList) msg.obj;
				SharedPreferences.Editor editor = ThankApplication.instance.mPreference
						.edit();
				editor.putString("hotel_map_dateline2", res.dateline);
				editor.commit();
				break;
			case -1:
				LocalLog.e(TAG, "******  error ***** ");
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	private static HotelMapTableCheck mInstance;
	private HotelMapTableCheck(Context context){
		mContext = context;
	}
	public static HotelMapTableCheck getInstance(Context context){
		if(mInstance==null){
			mInstance = new HotelMapTableCheck(context);
		}
		return mInstance;
	}
	
	/**
	 * 判断酒店表是否为空
	 */
	public boolean ifHotelTableEmpty(Context context){
		HotelMapTableManager manager = HotelMapTableManager.getTableManager(context);
		return manager.getCount()<=0;
	}
	
	/**
	 * 将所有酒店插入数据表
	 */
	public void insertHotelMapTable(){
		try {
			if(ifHotelTableEmpty(mContext)){
				LocalLog.i(TAG, "hotel_map empty");
				String hotelJson = mContext.getString(R.string.hotel_list);
				// Expects resource text shaped as {"data":{"list":[...]}}. A missing level yields
				// null, and the resulting NullPointerException is caught below, so nothing is
				// inserted.
				JSONArray jsonArr = new JSONObject(hotelJson).optJSONObject("data").optJSONArray("list");
				int length = jsonArr.length();
				List<HotelMapModel> list = new ArrayList<HotelMapModel>();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObj = jsonArr.optJSONObject(i);
					HotelMapModel hotel = HotelMapModel.createFromJson(jsonObj);
					list.add(hotel);
				}
				
				HotelMapTableManager manager = HotelMapTableManager.getTableManager(mContext);
				manager.insertList(list);
			}else{
				LocalLog.e(TAG, "hotel_map not empty");
			}
		} catch (Exception e) {
			LocalLog.e(TAG, "exception when insert ", e);
		}
	}
	
	public void check() {
		String dateline = ThankApplication.instance.mPreference.getString(
				"hotel_map_dateline2", "");
		// With no dateline saved by an earlier successful run, the table is recreated and an empty
		// dateline is sent.
		if (dateline == null || dateline.length() <= 0) {
			HotelMapTableManager manager = HotelMapTableManager
					.getTableManager(mContext);
			manager.recreateTable();
		}

		RequestMapList requestObj = new RequestMapList();
		requestObj.dateline = dateline;
		Request<ResponseMapList> task = new Request<ResponseMapList>(mContext);
		task.setHttpMethod("get");
		task.setProgressShow(false);
		task.load(requestObj, new ICallback() {

			@Override
			public void callback(ResponseObject response_, String json) {
				// The json is parsed in DbRunnable's constructor on the callback's thread, while
				// the table writes run on the new thread.
				new Thread(new DbRunnable(json, mContext)).start();
			}
		});
	}

	private class DbRunnable implements Runnable {

		private ResponseMapList mResponse;
		private Context mContext;

		public DbRunnable(String json, Context context) {
			mResponse = ResponseMapList.parse_2(json);
			mContext = context;
		}

		@Override
		public void run() {
			// An error or an empty change list sends -1. The saved dateline stays as is, so the
			// next check repeats the same request.
			if (!mResponse.isOk() || mResponse.list.isEmpty()) {
				LocalLog.e(TAG, "errCode = " + mResponse.errCode + ",errMsg = "
						+ mResponse.errMsg);
				Message msg = mHandler.obtainMessage(-1);
				msg.sendToTarget();
				return;
			}

			HotelMapTableManager manager = HotelMapTableManager
					.getTableManager(mContext);

			List<HotelMapModel> list = mResponse.list;
			int size = list.size();
			// Locking on the class object serializes the write loop across overlapping DbRunnable
			// instances.
			synchronized (HotelMapTableCheck.class) {
				for (int i = 0; i < size; i++) {
					HotelMapModel hotel = list.get(i);
					if (hotel.status.equals(ACTION_DELETE)) {
						manager.delete(hotel);
					} else if (manager.ifExist(hotel.hotelid)) {
						manager.update(hotel);
					} else {
						manager.insert(hotel);
					}
				}
			}

			// This is reached only after every row is applied, so the dateline is saved only once
			// the changes are in the table.
			Message msg = mHandler.obtainMessage(1, mResponse);
			msg.sendToTarget();
		}

	}

}
