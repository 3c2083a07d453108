/*
 * Holds a single OrderListview, added only while the view list is empty, so a repeated onCreate
 * adds no duplicate before base setup runs.
 */
package com.obbetor.sky.android.ui.tab;

import android.app.Activity;

public class OrderListTab extends BaseTab {

	public OrderListTab(Activity activity, int tabId) {
		super(activity, tabId);
	}

	@Override
	public void onCreate() {
		if (mContentViewList.isEmpty()) {
			OrderListview view = new OrderListview(mActivity,mTabId);			
			mContentViewList.add(view);
		}

		super.onCreate();
	}
	
}
