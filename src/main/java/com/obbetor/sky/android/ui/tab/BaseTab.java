/*
 * Keeps a stack of content views for one tab and passes lifecycle and navigation events to them.
 * The last list entry is the visible view: onStart, onResume, onPause, onStop, refresh,
 * onActivityResult and onBack forward only to it, while onDestroy reaches every entry. The
 * constructor builds the list before calling onCreate, so subclasses can push their first view
 * there. Each removal method stops and then destroys the views it takes out.
 */
package com.obbetor.sky.android.ui.tab;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BaseTab {
	protected int mTabId;
	protected List<BaseContentView> mContentViewList;
	protected Activity mActivity;
	public BaseTab(Activity activity,int tabId){
		this.mActivity = activity;
		this.mTabId = tabId;
		this.mContentViewList = new ArrayList<BaseContentView>();
		// onCreate runs inside this constructor, so a subclass override runs before the subclass
		// constructor body and its field initializers; the list is assigned first so the override
		// can add to it.
		this.onCreate();
	}
	public void onStart(){
		// Expects at least one view; with an empty stack get(-1) throws IndexOutOfBoundsException,
		// as in refresh and getCurrentContentView.
		BaseContentView cv = this.mContentViewList.get(this.mContentViewList.size()-1);
		cv.onStart();
	}
	public int getTabId(){
		return this.mTabId;
	}
	public void onStop(){
		// last is -1 for an empty stack, so nothing is called.
		int last = this.mContentViewList.size()-1;
		if(last>=0){
			BaseContentView cv = this.mContentViewList.get(last);
			cv.onStop();
		}
	}
	public void onCreate(){}
	
	public void onResume(){
		int last = this.mContentViewList.size()-1;
		if(last>=0){
			BaseContentView cv = this.mContentViewList.get(last);
			cv.onResume();
		}
	}
	
	public void onPause(){
		int last = this.mContentViewList.size()-1;
		if(last>=0){
			BaseContentView cv = this.mContentViewList.get(last);
			cv.onPause();
		}
	}
	
	public void onDestroy(){
		int size = this.mContentViewList.size();
		// Destroys every view from first to last without stopping them first, and leaves them in
		// the list.
		for(int i=0;i<size;i++){
			BaseContentView cv = this.mContentViewList.get(i);
			cv.onDestroy();
		}
	}
	
	
	public void refresh(){
		BaseContentView cv = this.mContentViewList.get(this.mContentViewList.size()-1);
		cv.refresh();
	}
	
	public BaseContentView getCurrentContentView(){
		return this.mContentViewList.get(this.mContentViewList.size()-1);
	}
	
	public List<BaseContentView> getContentViewList(){
		// Returns the live list rather than a copy, so a caller's changes alter the stack
		// directly.
		return this.mContentViewList;
	}
	
	public BaseContentView removeView(int index){
		BaseContentView cv = null;
		int size = this.mContentViewList.size();
		// An index at or past the size returns null, e.g. size 2 with index 2; a negative index
		// goes on to remove, which throws IndexOutOfBoundsException.
		if(index >= size){//没有这个数
			return null;
		}else{
			cv = this.mContentViewList.remove(index);
			// The removed view is stopped and destroyed, but the view now on top is not started or
			// resumed.
			cv.onStop();
			cv.onDestroy();
		}
		return cv;
	}
	
	public BaseContentView removeLastView(){
		BaseContentView cv = null;
		int size = this.mContentViewList.size();
		if(size>0)
			cv = this.mContentViewList.remove(size-1);
		if(cv!=null){
			cv.onStop();
			cv.onDestroy();
		}
		return cv;
	}
	public void removeAllViews(){
		int size = this.mContentViewList.size();
		// Walks from the end down so each removal takes the current last entry and the remaining
		// indexes stay valid, e.g. size 3 removes 2, then 1, then 0.
		for(int i=size-1;i>=0;i--){
			BaseContentView cv = this.mContentViewList.remove(i);
			cv.onStop();
			cv.onDestroy();
		}
	}
	
	public void addView(BaseContentView cv){
		// Pushes without calling any lifecycle method, yet the new view becomes the one the tab
		// forwards to.
		this.mContentViewList.add(cv);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// As in onStop, an empty stack has no view to call.
		int last = this.mContentViewList.size()-1;
		if(last>=0){
			BaseContentView cv = this.mContentViewList.get(last);
			cv.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public boolean onBack(){
		// An empty stack leaves Back to the caller.
		int last = this.mContentViewList.size()-1;
		if(last<0){
			return false;
		}
		BaseContentView cv = this.mContentViewList.get(last);
		// The tab returns whatever the top view answers.
		return cv.onBack();
	}
}
