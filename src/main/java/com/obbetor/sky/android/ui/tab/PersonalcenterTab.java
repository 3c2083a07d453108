/*
 * Holds one PersonalcenterView, created only while the view list is empty, so later onCreate calls
 * reuse it before base setup.
 */
package com.obbetor.sky.android.ui.tab;

import android.app.Activity;

public class PersonalcenterTab extends BaseTab {

	public PersonalcenterTab(Activity activity, int tabId) {
		super(activity, tabId);
	}

	@Override
	public void onCreate() {
		if (mContentViewList.isEmpty()) {
			PersonalcenterView view = new PersonalcenterView(mActivity,mTabId);			
			mContentViewList.add(view);
		}

		super.onCreate();
	}

}
