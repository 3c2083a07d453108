/*
 * Lists a hotel's room types with their prices and a booking button, and sends a booking tap
 * either to the order form or to login. The constructor fixes the hotel id, name, phone and the
 * request code used for login. The hotel response, stay dates and arrival time arrive later
 * through setResponse, setStartDate, setEndDate and setArrivetime, and a booking tap reads
 * whatever they hold at that moment. getView reuses rows through a ViewHolder and attaches a new
 * OrderClickListener holding the row position. On a tap the listener checks room availability,
 * then the hotel response, then the card number in DataCache, and picks a toast, the order form or
 * a login dialog.
 */
package com.obbetor.sky.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.ResponseHotelinfo;
import com.obbetor.sky.android.bean.Roominfo;
import com.obbetor.sky.android.ui.FillOrderActivity;
import com.obbetor.sky.android.ui.MemberLoginActivity;
import com.obbetor.sky.android.utils.DataCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>描述: 酒店房型列表的adapter  </p>
 */
public class NearSkyListDetAdapter extends BaseAdapter {
    private Resources mRes;
    private LayoutInflater mInflater;
    Context cxt;
    private int mLoginRequestCode;
    private List<Roominfo> mList;
    private String mhotelId;
    private String mhotelName;
    private String mtel;
    private Calendar mStartDate;
    private Calendar mEndDate;
    private String mmarrivetime;
    private String marrivetime;
    private ResponseHotelinfo mResponseHotelinfo ;
    public NearSkyListDetAdapter(Context context, List<Roominfo> list, String hotelId,
    		String hotelName, String tel,int requestCode,String arrivetime) {
        mRes = context.getResources();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        // A null list is replaced by an empty one. A non-null list is kept as given, so clear and
        // addAll also change the caller's list.
        if (list == null) {
            mList = new ArrayList<Roominfo>();
        }
        cxt = context;
        mhotelId = hotelId;
        mhotelName = hotelName;
        mtel = tel;
        mLoginRequestCode = requestCode;
        marrivetime=arrivetime;
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }
    
    /**
     * <p>方法描述: 清空列表 </p>
     * <p>返回类型: void</p>
     */
    public void clear() {
        mList.clear();
    }
    
    
    public void setList(List<Roominfo> list) {
        this.mList = list;
    }
    
    public void addAll(List<Roominfo> list) {
        this.mList.addAll(list);
    }
    /**
     * A null response counts as no error when booking. Its lasttime is sent as the latest arrival
     * time, or an empty string when the response is null.
     */
    public void setResponse(ResponseHotelinfo response){
    	this.mResponseHotelinfo = response;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    private String getcardno;
    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nearsky_listdetailview, null);
            holder = new ViewHolder();
            holder.txt_roomname = (TextView) convertView.findViewById(R.id.txt_roomname);
            holder.txt_roomvlaue = (TextView) convertView.findViewById(R.id.txt_roomvlaue);
            holder.txt_phonemembervalue = (TextView) convertView.findViewById(R.id.txt_phonemembervalue);
            
            holder.txt_order = (TextView) convertView.findViewById(R.id.txt_order);
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Roominfo roominfo = (Roominfo) getItem(position);
        holder.info = roominfo;
        holder.txt_roomname.setText(roominfo.roomname);
        // The room's price goes in txt_roomvlaue and the member price mprice in
        // txt_phonemembervalue. mprice is also the price sent when booking.
        holder.txt_roomvlaue.setText("¥"+roominfo.price );
        holder.txt_phonemembervalue.setText("¥"+roominfo.mprice);
      
        // A usenum of "0" marks the room full: the button reads 满房 on the but_gree background, and
        // a tap only shows a toast. Any other value shows 预订 on orange.
        if(roominfo.usenum.equals("0")){
        	holder.txt_order.setText("满房");
        	holder.txt_order.setBackgroundResource(R.drawable.but_gree);
        	
        }else{
        	holder.txt_order.setText("预订");
        	holder.txt_order.setBackgroundResource(R.drawable.but_orange);
        }
        	// A new listener is attached on every bind, so a recycled button carries the position
        	// of its current row rather than the row it was first made for.
        	holder.txt_order.setOnClickListener(new OrderClickListener(position));
        return convertView;
    }
    
    
    /**
     * Holds a row's views and the Roominfo bound to it, so getView skips findViewById when a row
     * is reused.
     */
    class ViewHolder {
        TextView txt_roomname;
        TextView txt_roomvlaue;
        TextView txt_phonemembervalue;
        TextView txt_order;
        Roominfo info;
    }
  
    /**
     * 预订按钮的监听事件
     */
    private class OrderClickListener implements View.OnClickListener {  

        private int position;  

        public OrderClickListener(int position) {  
            this.position = position;  
        }  

        /* (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {  
        	// The card number is read from DataCache on each tap. A non-null value sends the user
        	// straight to the order form.
        	getcardno =(String) DataCache.getValue("cardno");
        	// The room is looked up by position at tap time, in whatever list the adapter holds
        	// then.
        	final Roominfo roominfo = mList.get(position);
        	if (roominfo.usenum.equals("0")) {
				Toast.makeText(cxt, R.string.nearskydet_manfang, Toast.LENGTH_SHORT).show();
			} else {
				// Only a response that exists and reports not ok blocks booking; the toast shows
				// its errMsg.
				if (mResponseHotelinfo != null&&!mResponseHotelinfo.isOk()) {
					Toast.makeText(cxt, mResponseHotelinfo.errMsg, Toast.LENGTH_SHORT).show();
				} else {
					if(getcardno != null){
						getcardno =(String) DataCache.getValue("cardno");
					Intent it = new Intent(cxt, FillOrderActivity.class);
					it.putExtra("hotelid", mhotelId);
					it.putExtra("hotelname", mhotelName);
					it.putExtra("roomid", roominfo.roomid);
					it.putExtra("roomname", roominfo.roomname);
					it.putExtra("tel", mtel);
					it.putExtra("price", roominfo.mprice);
					it.putExtra("usenum", roominfo.usenum);
					it.putExtra("cardno",getcardno);
					// Stay dates are sent as yyyy-MM-dd strings, formatted from the Calendars
					// given to setStartDate and setEndDate.
					it.putExtra("checkin",DateFormat.format("yyyy-MM-dd", mStartDate));
					it.putExtra("checkout",DateFormat.format("yyyy-MM-dd", mEndDate));
					// The arrival time sent is the one set through setArrivetime, not the one
					// passed to the constructor.
					it.putExtra("arrivetime2",mmarrivetime);
					it.putExtra("latest_arrivetime", mResponseHotelinfo == null ? "" : mResponseHotelinfo.lasttime);
					cxt.startActivity(it);
				}else{
					// With no card number, a dialog asks the user to log in before booking.
					AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
					builder.setTitle(R.string.promt_title);
					String message=cxt.getString(R.string.message_login_alert);
					builder.setMessage(message);
					builder.setPositiveButton(
						"确认", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								// The room is read again by position when the confirm button is
								// pressed, not when the dialog opened.
								final Roominfo roominfo = mList.get(position);
								Intent it = new Intent();
								it.setClass(cxt, MemberLoginActivity.class);
								// The login screen gets the same room and stay extras as the order
								// form, minus cardno, plus tag_saveorder "notLogin". It is started
								// for a result under mLoginRequestCode, so cxt must be an
								// Activity.
								it.putExtra("tag_saveorder", "notLogin");
								it.putExtra("hotelid", mhotelId);
								it.putExtra("hotelname", mhotelName);
								it.putExtra("roomid", roominfo.roomid);
								it.putExtra("roomname", roominfo.roomname);
								it.putExtra("tel", mtel);
								it.putExtra("price", roominfo.mprice);
								it.putExtra("usenum", roominfo.usenum);
								it.putExtra("checkin",DateFormat.format("yyyy-MM-dd", mStartDate));
								it.putExtra("checkout",DateFormat.format("yyyy-MM-dd", mEndDate));
								it.putExtra("arrivetime2",mmarrivetime);
								it.putExtra("latest_arrivetime", mResponseHotelinfo == null ? "" : mResponseHotelinfo.lasttime);
								((Activity)cxt).startActivityForResult(it, mLoginRequestCode);
							}
						});
					
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
					
				}
			}
        }
    }  
	/**
	 * A booking tap formats this date, so it should be set before rows can be tapped.
	 */
	public void setStartDate(Calendar mStartDate) {
		this.mStartDate = mStartDate;
	}

	public void setEndDate(Calendar mEndDate) {
		this.mEndDate = mEndDate;
	}

	public void setArrivetime(String arrivetime) {
		this.mmarrivetime = arrivetime;
	}

}
