package com.obbetor.sky.android.ui.tab;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/**
 * One page of a tab. The tabs only construct their views and add them to their stack, so the
 * constructor builds the page by calling onCreate; mContentView must be set there. Like BaseTab,
 * onCreate runs inside the constructor: a subclass field initializer runs after it and overwrites
 * what onCreate stored in that field.
 */
public abstract class BaseContentView {
	protected Activity mActivity;
	protected int mTabId;
	protected View mContentView;

	public BaseContentView(Activity activity, int tabId) {
		this.mActivity = activity;
		this.mTabId = tabId;
		this.onCreate();
	}

	/**
	 * The page's root view, which MainActivity puts into its container.
	 */
	public View getContentView() {
		return this.mContentView;
	}

	public abstract void onCreate();

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onDestroy();

	public abstract void refresh();

	/**
	 * @return true when the page handled Back itself
	 */
	public abstract boolean onBack();

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
