/*
 * Shows a promotion page in a WebView, loading the URL passed in the "favorableurl" extra with
 * JavaScript enabled and the cache cleared first. The back image finishes the activity, and
 * onResume and onPause report page time to Umeng analytics.
 */
package com.obbetor.sky.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obbetor.sky.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Suppresses the lint warning that the setJavaScriptEnabled call in onCreate triggers.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FavorableDetailActivity extends Activity {

	private ImageView mimgView_nearsky_fillorder_back;
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		String favorableurl = getIntent().getStringExtra( "favorableurl" );
		setContentView( R.layout.activity_favorabledetail );
		mimgView_nearsky_fillorder_back = (ImageView)findViewById( R.id.imgView_nearsky_fillorder_back );
		mimgView_nearsky_fillorder_back.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick( View v ) {
				finish();
			}
		} );
		WebView web_favorabledetail = (WebView)findViewById( R.id.web_favorabledetail );
		WebSettings webSettings = web_favorabledetail.getSettings();
		webSettings.setJavaScriptEnabled( true );
		// clearCache(true) also drops disk files, so the page is fetched again instead of being
		// served from an earlier visit.
		web_favorabledetail.clearCache( true );
		web_favorabledetail.loadUrl( favorableurl );
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FavorableDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FavorableDetailActivity"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
	}
}
