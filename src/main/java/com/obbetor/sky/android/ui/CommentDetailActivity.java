/*
 * Shows one hotel's details and its comment list, reading the name, address, score, distance and
 * id from the launching Intent's extras before any view is filled. onCreate runs prase before
 * init, so the fields init displays are already set; init wires the views and fetches comments
 * with sort type "1". The two sort buttons move the highlight and refetch with type "1" or "2",
 * and each successful response goes to setComAdapter, which creates the adapter once and then only
 * swaps its list.
 */
package com.obbetor.sky.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.adapter.CommentListAdapter;
import com.obbetor.sky.android.bean.CommentList;
import com.obbetor.sky.android.bean.RequestCommentList;
import com.obbetor.sky.android.bean.ResponseCommentList;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.ui.tab.BaseTab;

import java.util.List;

public class CommentDetailActivity extends Activity implements OnClickListener {
	private BaseTab mCurrentTab;
	private FrameLayout mFLayout_Container;
	private List<BaseTab> mTabList;
	private Activity mActivity;
	private LinearLayout btn_time, btn_comment,choose;
	private TextView txt_time,txt_price,txt_name,txt_comment,txt_distance,txt_address;
	/**
	 * Copied from the extras by prase; mhotelid and the current sort are the two values each
	 * comment request carries.
	 */
	private String mhotelname,maddress,mcomment,mdistance,mhotelid;
	private ListView com_list;
	/**
	 * Sort type sent to the server: "1" for the time tab and "2" for the price tab; init sets it
	 * to "1".
	 */
	private String sort;
	private ImageView add_comment,img_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_detail);
		mActivity = this;
		prase();
		init();
	}
	

	/**
	 * All five values are read as strings, and Bundle.getString gives null for a missing key.
	 */
	private void prase() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mhotelname=bundle.getString("name");
		maddress=bundle.getString("address");
		mcomment=bundle.getString("score");
		mdistance=bundle.getString("distance");
		mhotelid = bundle.getString("id");
	}


	private void init() {
		choose=(LinearLayout) findViewById( R.id.layout_nearsky );
		btn_time = (LinearLayout) findViewById( R.id.btn_nearsky_time );
		btn_comment = (LinearLayout) findViewById( R.id.btn_nearsky_price );
		txt_time = (TextView) findViewById( R.id.txt_nearsky_time );
		txt_price = (TextView) findViewById( R.id.txt_nearsky_price );
		txt_name = (TextView) findViewById( R.id.textname );
		
		txt_comment = (TextView) findViewById( R.id.pingjia );
		txt_distance = (TextView) findViewById( R.id.distance );
		txt_address = (TextView) findViewById( R.id.text_addrress );
		
		txt_name.setText(mhotelname);
		// The score is shown with one decimal and the unit 分: "4" has no dot, so ".0" is appended
		// to read "4.0分", while "4.5" is shown as "4.5分".
		if(mcomment.contains(".")){
			txt_comment.setText(mcomment+"分");
		}else{
			txt_comment.setText(mcomment+".0分");
		}
		
		txt_distance.setText(mdistance);
		txt_address.setText(maddress);
		
		btn_time.setOnClickListener( this );
		btn_comment.setOnClickListener( this );
		com_list = (ListView) findViewById( R.id.com_list );
		add_comment = (ImageView) findViewById( R.id.imgView_nearsky_map );
		img_back = (ImageView) findViewById( R.id.imgView_nearsky_back );
		
		add_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, AddComment.class);
				mActivity.startActivity(intent);
			}
		});
		
		img_back.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				finish();
			}
		} );
		
		// Starts on the time tab, matching the time case in onClick, and loads the comments right
		// away.
		sort = "1";
		reqComment();
	}
	
	public void onClick( View v ) {
		// Each tab press swaps the highlight drawable on the shared container, flips the two label
		// colours, stores the new sort type and refetches; pressing the tab that is already
		// selected refetches too.
		switch( v.getId() ) {
		case R.id.btn_nearsky_price:
			choose.setBackgroundResource( R.drawable.nearsky_price );
			txt_time.setTextColor( getResources().getColor( R.color.darkgray ) );
			txt_price.setTextColor( getResources().getColor( R.color.white ) );
			sort="2";
			reqComment();
			break;
		case R.id.btn_nearsky_time:
			choose.setBackgroundResource( R.drawable.nearsky_distance );
			txt_time.setTextColor( getResources().getColor( R.color.white ) );
			txt_price.setTextColor( getResources().getColor( R.color.darkgray ) );
			sort="1";
			reqComment();
			break;
		}
	}
	
	public void reqComment(){
		RequestCommentList req = new RequestCommentList();
		req.type=sort;
		req.hotelid=mhotelid;
		requestCommentList( req );
	}
	
	private void requestCommentList( RequestCommentList reqcom ) {
		Request<ResponseCommentList> request = new Request<ResponseCommentList>( mActivity );
		request.setHttpMethod( "get" );
		// No progress indicator is requested, so switching tabs reloads the list without one.
		request.setProgressShow( false );
		request.load( reqcom, new ICallback() {

			@Override
			public void callback( ResponseObject response, String result ) {
				ResponseCommentList res = (ResponseCommentList) ResponseCommentList.parse( result );
				// On failure the server's errMsg is shown and the list keeps whatever it held
				// before.
				if( res.isOk() ) {
					setComAdapter( res.list );
				} else {
					Toast.makeText( mActivity, res.errMsg, Toast.LENGTH_LONG ).show();
				}
			}
		} );
	}

	/**
	 * The first response creates the adapter; later responses push the new list into it and call
	 * notifyDataSetChanged, so the ListView redraws while keeping the same adapter.
	 */
	private void setComAdapter( List<CommentList> list ) {
		ListAdapter adapter = com_list.getAdapter();
		if( adapter != null ) {
			CommentListAdapter comadapter = ( (CommentListAdapter) adapter );
			comadapter.setList( list );
			comadapter.notifyDataSetChanged();
		} else {
			CommentListAdapter comadapter = new CommentListAdapter( mActivity, list );
			com_list.setAdapter( comadapter );
		}
	}
}
