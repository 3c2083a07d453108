/*
 * Shows a city list fetched from a network request, lets the user filter it by typing, and returns
 * the chosen city's name to the caller. On create it requests the list. A successful reply fills
 * the adapter at once, then a background thread adds lowercase, toneless pinyin to each city and
 * rewrites the database table. Searches query the database with the lowercased box text on a
 * worker thread, and the main-thread handler receives the result as message 1. mIsInDb marks a
 * database job in progress, and mSearchAgain holds back one search until that job ends.
 */
package com.obbetor.sky.android.ui.citylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.adapter.CityAdapter2;
import com.obbetor.sky.android.bean.RequestCitylist;
import com.obbetor.sky.android.bean.ResponseCitylist2;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.db.CityTableManager;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.utils.PinyinUtils;
import com.obbetor.sky.android.utils.Utils;

import java.util.List;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class CityListActivity extends Activity {

	private static final String TAG = "CityListActivity";

	private ListView mLVi_City;
	private EditText mEdtText_Search;
	private ImageView mImgView_Back;
	private MyLetterListView letterListView;
	/**
	 * Full list from the last successful request, and what an empty search box restores; null
	 * until the reply arrives.
	 */
	private List<SectionCityModel> mCityList;
	private CityTableManager mDbManager;
	private Activity mActivity;
	/**
	 * True while the insert thread or a search thread is running; the handler clears it when that
	 * thread's message arrives.
	 */
	private boolean mIsInDb = false;
	/**
	 * Set when a search is asked for while mIsInDb is true; the handler then reruns the search
	 * once with the box's current text.
	 */
	private boolean mSearchAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_citylist_main);
		init();
	}

	private void init() {
		findViews();
		setListeners();
		initOverlay();

		mLVi_City.setOnItemClickListener(new CityListOnItemClick());

		// init runs only from onCreate, where this field is still null, so the list is requested
		// on every create.
		if (mCityList == null) {
			requestcitylist();
		}
	}
	
	private void findViews() {
		mLVi_City = (ListView) findViewById(R.id.city_list);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		mEdtText_Search = (EditText) findViewById(R.id.edtTxt_search);
		mImgView_Back = (ImageView) findViewById(R.id.imgView_logo);
	}

	private void setListeners() {
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		mEdtText_Search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text starts a database search; clearing the box puts back the full
				// list without touching the database.
				if (s != null && s.length() > 0) {
					search(s.toString());
				} else {
					setAdapter(mCityList);
				}
			}
		});
		mLVi_City.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state hides the keyboard.
				Utils.hideSoftInput(mEdtText_Search);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		mImgView_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class CityListOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			
			// Reads from the adapter now set, so while a search result is shown the position maps
			// into that filtered list.
			SectionCityModel cityModel = (SectionCityModel) mLVi_City.getAdapter().getItem(pos);
			Intent intent = new Intent();
			// The caller receives the chosen name under the "cityname" extra.
			setResult(Activity.RESULT_OK, intent.putExtra("cityname", cityModel.cityname));
			finish();
		}
	}

	private void initOverlay() {
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			if (s != null && s.length() > 0) {
				// The first key of the letter bar restores the full list. Any other letter is
				// written into the search box, whose watcher then runs search.
				String key0 = letterListView.getKeys()[0];
				if (s.toString().equals(key0)) {
					setAdapter(mCityList);
				} else {
					mEdtText_Search.setText(s);
				}
			}
		}
	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void requestcitylist() {
		
		RequestCitylist requestObj = new RequestCitylist();
		Request<ResponseCitylist2> request = new Request<ResponseCitylist2>(mActivity);
		request.setHttpMethod("get");
		request.load(requestObj, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				ResponseCitylist2 res = (ResponseCitylist2) ResponseCitylist2.parse(result);
				// On success the list is shown at once, before pinyin exists; the database write
				// follows off the main thread.
				if (res.isOk()) {
					mCityList = res.list;
					setAdapter(res.list);

					// 创建拼音字符串，插入到数据库中
					mIsInDb = true;
					// mIsInDb is already true, so searches typed while the table is rewritten are
					// deferred until the handler clears it.
					new Thread(mDbInsertRunnable).start();

				} else {
					// On failure nothing is stored and no handler message follows.
					Toast.makeText(mActivity, res.errMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Add charactor into table
	 */
	private Runnable mDbInsertRunnable = new Runnable() {

		@Override
		public void run() {

			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			format.setVCharType(HanyuPinyinVCharType.WITH_V);

			// Fills citypinyin in place on the same model objects the adapter is showing.
			int size = mCityList.size();
			for (int i = 0; i < size; i ++) {
				SectionCityModel city = mCityList.get(i);
				city.citypinyin = PinyinUtils.toPinyin(format, city.cityname);
			}

			if (mDbManager == null) {
				mDbManager = CityTableManager.getTableManager(mActivity);
			}
			// The table is emptied first so that it holds only this reply's cities.
			mDbManager.clearTable();
			mDbManager.insert(mCityList);
			// This message carries no list, so the handler only clears mIsInDb and runs any
			// deferred search.
			Message msg = mHandler.obtainMessage(1);
			mHandler.sendMessage(msg);
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Cleared for every message, since each one marks the end of a database job.
			mIsInDb = false;
			switch (msg.what) {
			case 1:
				// A cleared box keeps the full list.
				List<SectionCityModel> list = (List<SectionCityModel>) msg.obj;
				if (list != null && mEdtText_Search.length() > 0) {
					setAdapter(list);
				}
				break;

			default:
				break;
			}
			if (mSearchAgain) {
				mSearchAgain = false;
				if (mEdtText_Search.length() > 0) {
					search(mEdtText_Search.getText().toString());
				}
			}
		};
	};

	/**
	 * Reuses the adapter once one exists, so it must be a CityAdapter2.
	 */
	private void setAdapter(List<SectionCityModel> list) {
		ListAdapter adapter = mLVi_City.getAdapter();
		if (adapter != null) {
			CityAdapter2 cityadapter = (CityAdapter2) adapter;
			cityadapter.setList(list);
			cityadapter.notifyDataSetChanged();
		} else {
			CityAdapter2 cityadapter = new CityAdapter2(mActivity, list);
			mLVi_City.setAdapter(cityadapter);
		}
	}

	private void search(final String keys) {
		// Only one search runs at a time. Text typed while one is running is searched when it ends.
		if (mIsInDb == true) {
			mSearchAgain = true;
			return;
		}
		mIsInDb = true;
		if (mDbManager == null) {
			mDbManager = CityTableManager.getTableManager(mActivity);
		}
		// Reads the box again instead of using the argument, so a deferred search sees the latest
		// text; it is lowercased like the pinyin that the insert thread writes.
		String key = mEdtText_Search.getText().toString().toLowerCase();
		new Thread(new SearchRunnable(key)).start();
	}

	private class SearchRunnable implements Runnable {

		private String key;

		public SearchRunnable(String key) {
			this.key = key;
		}

		@Override
		public void run() {
			// Runs on the worker thread. The result reaches the main thread through the handler,
			// which updates the list.
			List<SectionCityModel> list = mDbManager.selectCityList(key.toCharArray());
			Message msg = mHandler.obtainMessage(1);
			msg.obj = list;
			mHandler.sendMessage(msg);
		}
	}

	public static void main(String[] args) {
	}
}
