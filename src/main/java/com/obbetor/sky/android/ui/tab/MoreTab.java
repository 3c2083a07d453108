/*
 * Tab whose onCreate adds a single MoreView when its content list is empty, then runs BaseTab's
 * onCreate.
 */
package com.obbetor.sky.android.ui.tab;

import android.app.Activity;

public class MoreTab extends BaseTab {
	public MoreTab(Activity activity, int id) {
		super(activity, id);
	}

	@Override
	public void onCreate() {
		if (mContentViewList.isEmpty()) {
			MoreView moreview = new MoreView(mActivity, mTabId);
			mContentViewList.add(moreview);
		}
		super.onCreate();
	}
}
