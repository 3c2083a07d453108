/*
 * Provides the same city picker as a sectioned list with a pinned header and a letter bar built
 * from the section titles, loading the local database before asking the network. On create, a
 * progress dialog shows while a worker thread reads all saved cities and posts them as message 0.
 * The handler shows them if there are any and then requests a fresh list. A successful reply is
 * processed on a worker thread, which adds pinyin and a section letter, recreates the table,
 * inserts the cities and posts message 1. Searches post message 2. mIsInDb and mSearchAgain let
 * only one database job run at a time.
 */
package com.obbetor.sky.android.ui.citylist;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.adapter.CityAdapter2;
import com.obbetor.sky.android.bean.RequestCitylist;
import com.obbetor.sky.android.bean.ResponseCitylist2;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.db.CityTableManager2;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.utils.PinyinUtils;
import com.obbetor.sky.android.utils.Utils;
import com.obbetor.sky.android.view.dialog.CustomProgressDialog;
import com.obbetor.sky.android.view.section.PinnedHeaderListView;
import com.obbetor.sky.android.view.section.SectionListAdapter;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class CityListActivity2 extends Activity {

	private static final String TAG = "CityListActivity";

	private PinnedHeaderListView mLVi_City;
	private EditText mEdtText_Search;
	private ImageView mImgView_Back;
	private MyLetterListView letterListView;
	/**
	 * List treated as the full one; filled from the database, or from the first successful reply
	 * if the database gave nothing.
	 */
	private List<SectionCityModel> mCityList;
	/**
	 * Latest network reply, kept apart from the shown list while the insert thread works on it.
	 */
	private List<SectionCityModel> mRequestCityList;
	private CityTableManager2 mDbManager;
	private Activity mActivity;
	private boolean mIsInDb = false;
	private boolean mSearchAgain;
	private CustomProgressDialog mProgressDialog = null;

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

		getListFromDb();
	}
	
	private void findViews() {
		mLVi_City = (PinnedHeaderListView) findViewById(R.id.city_list);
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
				// Jumps to the top before the list content changes.
				mLVi_City.setSelection(0);
				if (s != null && s.length() > 0) {
					search(s.toString());
				} else {
					// If no list has arrived yet, setAdapter shows its toast instead.
					setAdapter(mCityList);
				}
			}
		});
		mLVi_City.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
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

	private void changeLetters() {
		ListAdapter adapter = mLVi_City.getAdapter();
		if (adapter != null) {
			@SuppressWarnings("unchecked")
			SectionListAdapter<CityAdapter2> sectionadapter = (SectionListAdapter<CityAdapter2>) adapter;
			// Null, empty and single-space titles are dropped so that the bar lists only real
			// sections; for example, titles {" ", "A", "B"} give keys {"A", "B"}.
			String[] letters = sectionadapter.getSections();
			List<String> keyList = new ArrayList<String>();
			int size = letters.length;
			for (int i = 0; i < size; i ++) {
				if (letters[i] != null && letters[i].length() > 0 && !letters[i].equals(" ")) {
					keyList.add(letters[i]);
				}
			}
			String[] keys = new String[keyList.size()];
			keyList.toArray(keys);
			letterListView.setKeys(keys);
			// Redraws the bar so it shows the new keys.
			letterListView.invalidate();
		}
	}

	class CityListOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			
			// The item comes from the section adapter at the clicked position, and its name is
			// returned under "cityname".
			SectionCityModel cityModel = (SectionCityModel) mLVi_City.getAdapter().getItem(pos);
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent.putExtra("cityname", cityModel.cityname));
			finish();
		}
	}

	private void initOverlay() {
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			
			if (s == null || s.length() <= 0) {
				return;
			}
			
			ListAdapter adapter = mLVi_City.getAdapter();
			if (adapter == null) {
				return;
			}
			
			@SuppressWarnings("unchecked")
			SectionListAdapter<CityAdapter2> sectionadapter = (SectionListAdapter<CityAdapter2>) adapter;
			Object[] sections = sectionadapter.getSections();
			int length = sections.length;
			// Letters match section titles ignoring case. The first match scrolls the list to that
			// section's start, and a letter with no section does nothing.
			for (int i = 0; i < length; i ++) {
				if (sections[i].toString().equalsIgnoreCase(s)) {
					int position = sectionadapter.getPositionForSection(i);
					mLVi_City.setSelection(position);
					return;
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

	/**
	 * init progress dialog
	 */
	public void initProgressDialog() {
		mProgressDialog = CustomProgressDialog.createDialog(mActivity);
		// Not cancelable, so it stays up until the handler or the failure branch dismisses it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	private void requestcitylist() {
		
		RequestCitylist requestObj = new RequestCitylist();
		Request<ResponseCitylist2> request = new Request<ResponseCitylist2>(mActivity);
		request.setHttpMethod("get");

		// The dialog shows only when no list is loaded, so a refresh behind a saved list runs
		// without it.
		if (mCityList == null || mCityList.size() <= 0) {
			if (mProgressDialog == null) {
				initProgressDialog();
			}
			mProgressDialog.show();
		}

		// The request's own progress display is turned off because this dialog is used instead.
		request.setProgressShow(false);
		request.load(requestObj, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				ResponseCitylist2 res = (ResponseCitylist2) ResponseCitylist2.parse(result);
				if (res.isOk()) {
					mRequestCityList = res.list;

					// 创建拼音字符串，插入到数据库中
					mIsInDb = true;
					new Thread(mDbInsertRunnable).start();

				} else {
					// No handler message follows a failed reply, so the dialog goes here.
					mProgressDialog.dismiss();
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

			int size = mRequestCityList.size();
			for (int i = 0; i < size; i ++) {
				SectionCityModel sectionCity = mRequestCityList.get(i);
				sectionCity.cityname.contains("长");
				sectionCity.citypinyin = PinyinUtils.toPinyin(format, sectionCity.cityname);
				// The section is the first pinyin letter in upper case; for example, pinyin
				// "beijing" gives "B".
				sectionCity.section = sectionCity.citypinyin.substring(0, 1).toUpperCase();
			}

			if (mDbManager == null) {
				mDbManager = CityTableManager2.getTableManager(mActivity);
			}
			// drop db table and recreate
			mDbManager.recreateTable();
			mDbManager.insert(mRequestCityList);

			Message msg = mHandler.obtainMessage(1);
			// The new list travels with message 1 so the handler can show it when the database was
			// empty.
			msg.obj = mRequestCityList;
			mHandler.sendMessage(msg);
		}
	};

	private void getListFromDb() {
		if (mProgressDialog == null) {
			initProgressDialog();
		}

		// Avoids calling show on a dialog that is already visible.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		new Thread(mSelectRunnable).start();
	}

	private Runnable mSelectRunnable = new Runnable() {

		@Override
		public void run() {
			if (mDbManager == null) {
				mDbManager = CityTableManager2.getTableManager(mActivity);
			}
			Message msg = mHandler.obtainMessage(0);
			// selectAll runs off the main thread, and its result reaches the handler as message 0.
			msg.obj = mDbManager.selectAll();
			mHandler.sendMessage(msg);
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message (load, insert or search) dismisses the dialog and ends the current
			// database job.
			mProgressDialog.dismiss();
			mIsInDb = false;
			switch (msg.what) {
			case 0:
				mCityList = (List<SectionCityModel>) msg.obj;
				if (mCityList != null && mCityList.size() > 0) {
					setAdapter(mCityList);
				}
				// The request always follows the database load, so the table is refreshed on every
				// create while the saved cities stay on screen.
				requestcitylist();
				break;

			case 1:
				// A fresh reply replaces nothing already shown. It appears only when the database
				// had no cities; otherwise the database holds it for the next open.
				if (mCityList == null || mCityList.isEmpty()) {
					List<SectionCityModel> list = (List<SectionCityModel>) msg.obj;
					if (list != null && list.size() > 0) {
						mCityList = list;
						setAdapter(mCityList);
					}
				}
				break;

			case 2:
				// What 2 is a search result. An empty result keeps the current list and shows no
				// toast, and a cleared box keeps the full list.
				List<SectionCityModel> list = (List<SectionCityModel>) msg.obj;
				if (list != null && list.size() > 0 && mEdtText_Search.length() > 0) {
					setAdapter(list);
				}
				break;
			default:
				break;
			}
			// Text typed while the database was busy is searched now.
			if (mSearchAgain) {
				mSearchAgain = false;
				if (mEdtText_Search.length() > 0) {
					search(mEdtText_Search.getText().toString());
				}
			}
		};
	};

	private void setAdapter(List<SectionCityModel> list) {
		// A null or empty list shows a toast and leaves the current list as it is.
		if (list != null && !list.isEmpty()) {
			ListAdapter adapter = mLVi_City.getAdapter();
			if (adapter != null) {
				@SuppressWarnings("unchecked")
				SectionListAdapter<CityAdapter2> sectionadapter = (SectionListAdapter<CityAdapter2>) adapter;
				// When an adapter exists it is reused: the inner CityAdapter2 takes the new list,
				// then the letter bar is rebuilt from the sections.
				CityAdapter2 cityadapter = sectionadapter.getSourceAdapter();
				cityadapter.setList(list);
				cityadapter.notifyDataSetChanged();
				changeLetters();
			} else {
				CityAdapter2 cityadapter = new CityAdapter2(mActivity, list);
				SectionListAdapter<CityAdapter2> sectionadapter = new SectionListAdapter<CityAdapter2>(mActivity, cityadapter);
				mLVi_City.setAdapter(sectionadapter);
				// The section adapter becomes the scroll listener, replacing the keyboard-hiding
				// listener set in setListeners.
				mLVi_City.setOnScrollListener(sectionadapter);
				mLVi_City.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.city_section_list_section,
						mLVi_City, false));
			}
		} else {
			Toast.makeText(mActivity, "不存在", Toast.LENGTH_SHORT).show();
		}
	}

	private void search(final String keys) {
		// Only one query runs at a time. Input arriving meanwhile is searched when it ends.
		if (mIsInDb == true) {
			mSearchAgain = true;
			return;
		}
		mIsInDb = true;
		if (mDbManager == null) {
			mDbManager = CityTableManager2.getTableManager(mActivity);
		}
		// Reads the box again instead of using the argument, so a deferred search uses the latest
		// text, in lower case.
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
			List<SectionCityModel> list = mDbManager.selectCityList(key.toCharArray());
			// What 2 lets the handler tell search results apart from the load (0) and insert (1)
			// messages.
			Message msg = mHandler.obtainMessage(2);
			msg.obj = list;
			mHandler.sendMessage(msg);
		}
	}
}
