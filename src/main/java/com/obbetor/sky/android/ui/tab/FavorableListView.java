/*
 * Content view that inflates a list layout, fetches favorable entries with a GET request as soon
 * as it is created, and shows them in the ListView. The request callback parses the raw result
 * string; on success the list goes to setAdapter, which reuses the attached FavorableAdapter or
 * creates one, and on failure the error message appears in a long toast. onResume and onPause mark
 * the page start and end for the analytics agent, and the other hooks do nothing.
 */
package com.obbetor.sky.android.ui.tab;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.adapter.FavorableAdapter;
import com.obbetor.sky.android.bean.Favorable;
import com.obbetor.sky.android.bean.RequestFavorable;
import com.obbetor.sky.android.bean.ResponseFavorable;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FavorableListView extends BaseContentView implements
		View.OnClickListener {

	public FavorableListView(Activity activity, int tabId) {
		super(activity, tabId);
	}

	@Override
	public void onCreate() {
		mContentView = mActivity.getLayoutInflater().inflate(
				R.layout.activity_favorableactivity, null);
		findViews();
		setListeners();
		// The request goes out only after findViews, because the callback writes to the list view
		// field, which must be set before a response arrives.
		requestfavorable(new RequestFavorable());
	}

	private ListView mlVi_favorableactivity_list;

	private void findViews() {
		mlVi_favorableactivity_list = (ListView) mContentView
				.findViewById(R.id.lVi_favorableactivity_list);
	}

	private void setListeners() {
	}

	@Override
	public void onClick(View v) {

	}

	private void requestfavorable(RequestFavorable reqfavorable) {
		Request<ResponseFavorable> request = new Request<ResponseFavorable>(
				this.mActivity);
		request.setHttpMethod("get");
		request.load(reqfavorable, new ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				// Parses from the result string, not from the response object passed in.
				ResponseFavorable res = (ResponseFavorable) ResponseFavorable
						.parse(result);
				if (res.isOk()) {
					setAdapter(res.list);
				} else {
					Toast.makeText(mActivity, res.errMsg, Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}
	
	private void setAdapter(List<Favorable> list){
		// The first response creates the adapter and attaches it; later ones swap the list into
		// the existing adapter and notify it. The cast expects any adapter on this list to be a
		// FavorableAdapter.
		ListAdapter adapter = mlVi_favorableactivity_list.getAdapter();
		if(adapter != null){
			FavorableAdapter favorableadapter = (FavorableAdapter) adapter;
			favorableadapter.setList(list);
			favorableadapter.notifyDataSetChanged();
		}else{
			FavorableAdapter favorableadapter = new FavorableAdapter(mActivity, list);
			mlVi_favorableactivity_list.setAdapter(favorableadapter);
		}
		
	}
	
	
	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void refresh() {

	}

	@Override
	public boolean onBack() {

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onResume() {
		// Page tracking follows resume and pause here, while LoginView ties it to start and stop.
		MobclickAgent.onPageStart("FavorableListView");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("FavorableListView");
	}
}
