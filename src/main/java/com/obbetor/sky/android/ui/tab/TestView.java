/*
 * Test tab with one button. Its click switches the host MainActivity to the order list tab, first
 * adding a new LoginView to that tab when the tab already exists.
 */
package com.obbetor.sky.android.ui.tab;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.ui.MainActivity;

public class TestView extends BaseContentView implements View.OnClickListener {
	private Button mButton;

	public TestView(Activity activity, int tabId) {
		super(activity, tabId);
	}

	@Override
	public void onCreate() {
		mContentView = mActivity.getLayoutInflater().inflate(
				R.layout.activity_test1, null);
		findViews();
		setListeners();
	}

	private void findViews() {
		mButton = (Button) mContentView.findViewById(R.id.button1);
	}

	private void setListeners() {
		mButton.setOnClickListener(this);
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
	public void onClick(View v) {
		if (v == mButton) {
			show();
		}
	}
	
	private void show(){
		// The cast requires the hosting activity to be a MainActivity; any other activity throws
		// ClassCastException.
		MainActivity mainActivity = (MainActivity) mActivity;
		int tabId = R.id.imgView_orderlist;
		BaseTab bt = mainActivity.getTabById(tabId);
		// When no tab is found, the tab id is only shown. An existing tab gets a fresh LoginView
		// added on every click before it is shown.
		if (bt == null) {
			mainActivity.showView(tabId);
		} else {
			LoginView view = new LoginView(mActivity,tabId);
			bt.addView(view);
			mainActivity.showView(tabId);
		}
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
		
	}

	@Override
	public void onPause() {
		
	}
}
