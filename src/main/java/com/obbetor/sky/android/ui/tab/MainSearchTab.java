/*
 * Tab that puts a single MainSearchView on its stack in onCreate, which BaseTab's constructor
 * calls, when the stack is still empty.
 */
package com.obbetor.sky.android.ui.tab;

import android.app.Activity;

public class MainSearchTab extends BaseTab{

	public MainSearchTab(Activity activity, int tabId) {
		super(activity, tabId);
		
	}
	public void onCreate(){
		if(this.mContentViewList.isEmpty()){
			MainSearchView cv = new MainSearchView(this.mActivity, this.mTabId);
			this.mContentViewList.add(cv);
		}
		super.onCreate();
	}
	
}
