/*
 * Tab whose onCreate, called from BaseTab's constructor, puts one FavorableListView on the stack
 * when the stack is still empty.
 */
package com.obbetor.sky.android.ui.tab;

import android.app.Activity;

public class FavorableListTab extends BaseTab {
	public FavorableListTab(Activity activity, int tabId) {
		super(activity, tabId);
	}

	public void onCreate() {
		if (this.mContentViewList.isEmpty()) {
			FavorableListView cv = new FavorableListView(this.mActivity,
					this.mTabId);
			this.mContentViewList.add(cv);
		}
		super.onCreate();
	}
}
