/*
 * Overrides most of BaseTab with empty bodies or fixed results of null and 0, so this tab seeds no
 * view and its getters and removal methods report nothing. onResume, onPause, onActivityResult and
 * onBack are not overridden, so BaseTab's versions run on the empty list, and onBack returns
 * false.
 */
package com.obbetor.sky.android.ui.tab;

import android.app.Activity;

import java.util.List;

public class CustomTab extends BaseTab{
	public CustomTab(Activity activity,int tabId){
		super(activity, tabId);
	}
	/*
	 * 自定义tab所需要的东西
	 */
	@Override
	public void onCreate(){
		
	}
	@Override
	public void onStart(){
		
	}
	@Override
	public void onStop(){
		
	}
	@Override
	public void onDestroy(){
		
	}
	
	@Override
	public void refresh(){
		
	}
	@Override
	public BaseContentView getCurrentContentView(){
		
		return null;
	}
	@Override
	public List<BaseContentView> getContentViewList() {
		
		return null;
	}
	@Override
	public int getTabId() {
		
		return 0;
	}
	@Override
	public BaseContentView removeView(int index) {
		
		return null;
	}
	@Override
	public BaseContentView removeLastView() {
		
		return null;
	}
	@Override
	public void removeAllViews() {
		
		
	}
}
