/*
 * Shows saved hotels as rows with name, address, a delete button and a comment button. Tapping a
 * row opens a hotel detail screen for a one-night stay from today to tomorrow, and the comment
 * button opens a comment screen for that hotel. Delete first asks for confirmation, then sends a
 * get request with the cached card number and the record id. On a successful response the row at
 * the remembered position is removed and the list refreshed. That position lives in
 * mDeletePosition, which the confirm dialog and the response callback share, and it is reset to -1
 * after success.
 */
package com.obbetor.sky.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.RequestDelStorehotel;
import com.obbetor.sky.android.bean.ResponseDelStorehotel;
import com.obbetor.sky.android.bean.ResponseObject;
import com.obbetor.sky.android.bean.Storehotel;
import com.obbetor.sky.android.net.ICallback;
import com.obbetor.sky.android.net.Request;
import com.obbetor.sky.android.ui.CommentDetailActivity;
import com.obbetor.sky.android.ui.NearSkyListDetail;
import com.obbetor.sky.android.utils.DataCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StorehotelAdapter extends BaseAdapter {
	Context cxt;
	private LayoutInflater mInflater;
	private String getcardno;
	private List<Storehotel> mList;
	/**
	 * Row index waiting for a server-confirmed delete; -1 means nothing is pending, and the
	 * response callback checks this before removing.
	 */
	private int mDeletePosition = -1;
	/**
	 * Created on the first delete and reused for later ones.
	 */
	private Request mRequestTask = null;

	public StorehotelAdapter(Context context, List<Storehotel> list) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = list;
		if (null == list) {
			mList = new ArrayList<Storehotel>();
		}
		cxt = context;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public void clear() {
		mList.clear();
	}

	public void setList(List<Storehotel> list) {
		mList = list;
	}

	public void addAll(List<Storehotel> list) {
		mList.addAll(list);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.personalcenter_collectlist_listview, null);
			holder = new ViewHolder();
			holder.txt_shopname = (TextView) convertView
					.findViewById(R.id.txt_shopname);
			holder.txt_shopaddress = (TextView) convertView
					.findViewById(R.id.txt_shopaddress);
			holder.but_delet = (Button) convertView.findViewById(R.id.but_delet);
			holder.but_comment = (Button) convertView.findViewById(R.id.but_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置点击事件处理
		convertView.setOnClickListener(mOnItemClick);
		
		// The holder's record is replaced on each bind because a recycled row may have shown
		// another hotel before.
		Storehotel storehotel = mList.get(position);
		holder.storehotel = storehotel;

		holder.txt_shopname.setText(storehotel.hotelname);
		holder.txt_shopaddress.setText(storehotel.hoteladdress);
		// A new listener on each bind fixes the position this row shows now; an older listener
		// would target the wrong record.
		holder.but_delet.setOnClickListener(new DeleteListener(position));
		holder.but_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(cxt, CommentDetailActivity.class);
                intent.putExtra("name", storehotel.hotelname);
                intent.putExtra("address", storehotel.hoteladdress);
                intent.putExtra("score", "");
                intent.putExtra("id", storehotel.shopid);
                cxt.startActivity(intent);
            }
        });

		return convertView;
	}

	private View.OnClickListener mOnItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The record comes from the holder tag rather than from a position, so every row can
			// share this one listener.
			ViewHolder h = (ViewHolder) v.getTag();
            Intent it = new Intent(cxt,NearSkyListDetail.class );
            it.putExtra("hotelid", h.storehotel.shopid);//去到酒店信息页面所需要的shopid
            Date starttime = new Date();
			String mcheckin = DateFormat.format("yyyy-MM-dd",starttime).toString();
			Date endtime = new Date();
			// Date normalises an out-of-range day, so 31 January plus one becomes 1 February and
			// checkout is the day after checkin.
			endtime.setDate(endtime.getDate() + 1);
			String mcheckout = DateFormat.format("yyyy-MM-dd",endtime).toString();
			String arrivetime = DateFormat.format("yyyy-MM-dd kk:mm:ss",starttime).toString();
			
            it.putExtra("hotelname",h.storehotel.hotelname);
            it.putExtra("checkin",mcheckin);
            it.putExtra("checkout",mcheckout);
            it.putExtra("arrivetime",arrivetime);
            
            cxt.startActivity(it);
		}
	};

	class ViewHolder {
		TextView txt_shopname;
		TextView txt_shopaddress;
		Button but_delet;
		Button but_comment;
		Storehotel storehotel;
	}

	private class DeleteListener implements View.OnClickListener {
		private int deletePosition = 0;

		public DeleteListener(int position) {
			deletePosition = position;
		}

		@Override
		public void onClick(View v) {
			if (deletePosition >= 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
				builder.setTitle("提示");
				builder.setMessage("您确定要删除收藏吗？");

				builder.setPositiveButton("确认",// 确定按键监听事件
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// The record is read when the user confirms, using the position
								// captured when the row was bound.
								Storehotel st = mList
										.get(deletePosition);
								// Stored in the shared field because the network callback receives
								// only the response and must still know which row to drop.
								mDeletePosition = deletePosition;
								delstorehotel(st);
							}
						});

				builder.setNegativeButton("取消",// 取消按键监听事件
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
		}
	}

	private void delstorehotel(Storehotel st) {
		 RequestDelStorehotel reqdelstorehotel=new RequestDelStorehotel();
		 // The card number comes from the app-wide cache and is cast on the expectation that a
		 // String is stored under "cardno".
		 getcardno= (String) DataCache.getValue("cardno");
		 reqdelstorehotel.cardno= getcardno;
		 reqdelstorehotel.id=st.id;
		 requestDelStorehotel(reqdelstorehotel);
	}
	
	private void requestDelStorehotel(RequestDelStorehotel reqdelstorehotel)
	{
		if (mRequestTask == null) {
			mRequestTask = new Request<>(cxt);
		}
		
		mRequestTask.setProgressCancelable(false);
		mRequestTask.setHttpMethod("get");
		mRequestTask.load(reqdelstorehotel, new  ICallback() {

			@Override
			public void callback(ResponseObject response, String result) {
				// The raw result text is parsed into the delete response, and both outcomes show
				// its errMsg as a long toast.
				ResponseDelStorehotel res = (ResponseDelStorehotel)ResponseDelStorehotel.parse(result);
	            if(res.isOk()){
	            	// Removal is skipped when no position is pending.
	            	if (mDeletePosition >= 0) {
	            		mList.remove(mDeletePosition);
	            		notifyDataSetChanged();
	            	}
		            // Resetting means a later response cannot remove a row unless a new
		            // confirmation sets a position again.
		            mDeletePosition = -1;
	            	Toast.makeText(cxt, res.errMsg, Toast.LENGTH_LONG).show();
	            }else{
	            	Toast.makeText(cxt, res.errMsg, Toast.LENGTH_LONG).show();
	            }
				
			}

		
		});
	}
	
}
