/*
 * Lists comment problems fetched from the server once, in onCreate, with a new
 * RequestCommentProblem whose fields are left as constructed. The callback parses the reply and
 * either fills the ListView or shows the error text in a toast. The Request is kept in a field so
 * onDestroy can cancel it, and onResume and onPause report page time to the Umeng analytics agent.
 */
package com.obbetor.sky.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.adapter.CommentProblemAdapter;
import com.obbetor.sky.android.bean.CommentProblem;
import com.obbetor.sky.android.bean.RequestCommentProblem;
import com.obbetor.sky.android.bean.ResponseCommentProblem;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CommentProblemActivity extends Activity {

	private ImageView mimgView_nearsky_fillorder_back;
	private ListView mlVi_problem_list;
	private Activity mActivity;
	/**
	 * Held so onDestroy can cancel a request still in flight when the screen closes.
	 */
	private Request mRequestTask;
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_commentproblem );
		mActivity = this;
		mimgView_nearsky_fillorder_back = (ImageView)findViewById( R.id.imgView_nearsky_fillorder_back );
		mimgView_nearsky_fillorder_back.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				finish();
			}
		} );
		mlVi_problem_list=(ListView) findViewById( R.id.lVi_problem_list );
		RequestCommentProblem reqcommentproblem = new RequestCommentProblem();
		reqcommentproblem(reqcommentproblem);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommentProblemActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommentProblemActivity"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
	}
	
	private void reqcommentproblem( RequestCommentProblem reqcommentproblem ) {
		mRequestTask = new Request( mActivity );
		mRequestTask.setHttpMethod( "get" );
		mRequestTask.load( reqcommentproblem, new ICallback() {
		
			@Override
			public void callback( ResponseObject response, String result ) {
				ResponseCommentProblem res = (ResponseCommentProblem) ResponseCommentProblem.parse( result );
				// isOk on the parsed reply decides between filling the list and showing its
				// errMsg.
				if( res.isOk() ) {					
					setAdapter(res.list);
				} else {
					Toast.makeText( mActivity, res.errMsg, Toast.LENGTH_LONG )
							.show();
				}
				
			}
	
		} );

	}

	/**
	 * If the ListView already has an adapter, it is read as a HeaderViewListAdapter, the wrapper
	 * ListView installs when header or footer views exist, and the wrapped CommentProblemAdapter
	 * receives the new list; otherwise a new adapter is created and set directly.
	 */
	private void setAdapter( List<CommentProblem> list ) {
		ListAdapter adapter = mlVi_problem_list.getAdapter();
		if( adapter != null ) {
			HeaderViewListAdapter headadapter = ( (HeaderViewListAdapter) adapter );
			CommentProblemAdapter commentProblemAdapter = (CommentProblemAdapter) headadapter.getWrappedAdapter();
			commentProblemAdapter.setList( list );
			commentProblemAdapter.notifyDataSetChanged();
		} else {
			CommentProblemAdapter commentProblemAdapter = new CommentProblemAdapter( mActivity, list );
			mlVi_problem_list.setAdapter( commentProblemAdapter );

		}

	}
	@Override
	protected void onDestroy() {
		// Cancels the request started in onCreate, if one exists, before the activity is torn
		// down.
		if(mRequestTask != null){
			mRequestTask.cancel();
		}
		super.onDestroy();
	}
}
