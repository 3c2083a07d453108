/*
 * Shows the user's orders as rows with hotel name, total price, status text and stay dates, and
 * opens the order detail screen for the tapped row. getView binds each Orderlist to a new or
 * recycled row through a ViewHolder kept in the row's tag. The shared click listener reads that
 * tag and copies the bound order's fields into the detail Intent. Rows whose ordercode is "0" or
 * "1" are drawn in orange with the back_orange image; all others are drawn in dark gray with
 * back_balck.
 */
package com.obbetor.sky.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.Orderlist;
import com.obbetor.sky.android.common.Constant;
import com.obbetor.sky.android.ui.MyorderdetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述: 订单列表的adapter </p>
 */
public class OrderListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    Context cxt;
    private String checkouttime;
    private String checkintime;
    private List<Orderlist> mList;
    public OrderListAdapter(Context context, List<Orderlist> list) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        // A null list becomes an empty one. Otherwise the caller's list is kept, so clear and
        // addAll change it too.
        if (list == null) {
            mList = new ArrayList<Orderlist>();
        }
        cxt = context;
        // One listener serves every row. It depends on getView setting the ViewHolder as the row's
        // tag and filling in its orderlist.
        mOnItemClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				
				Intent it = new Intent();
				it.setClass(cxt, MyorderdetailActivity.class);
				// The order number travels under the key "cardno", and ordercode under
				// "orderstatuscode".
				it.putExtra("cardno", holder.orderlist.orderno);
				it.putExtra("totalprice", holder.orderlist.totalprice);
				it.putExtra("hotelname", holder.orderlist.hotelname);
				it.putExtra("hoteladdress", holder.orderlist.hoteladdress);
				it.putExtra("roomname", holder.orderlist.roomname);
				it.putExtra("night", holder.orderlist.night);
				it.putExtra("customername", holder.orderlist.customername);
				it.putExtra("contactphone", holder.orderlist.contactphone);
				it.putExtra("checkin", holder.orderlist.checkin);
				it.putExtra("checkout", holder.orderlist.checkout);
				it.putExtra("muspay", holder.orderlist.muspay);
				it.putExtra("pay", holder.orderlist.pay);
				it.putExtra("roomnum", holder.orderlist.roomnum);
				it.putExtra("orderstatuscode", holder.orderlist.ordercode);
				it.putExtra("orderstatus", holder.orderlist.orderstatus);
				it.putExtra("paystatus", holder.orderlist.paystatus);
				// cxt must be an Activity. The detail screen's result returns under
				// Constant.orderrefresh.
				it.putExtra("paytype", holder.orderlist.paytype);
				 ((Activity) cxt).startActivityForResult(it, Constant.orderrefresh);
			}
		};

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
        // None of clear, setList or addAll calls notifyDataSetChanged, so the caller must call it
        // for the list to redraw.
        mList.clear();
    }
    
    public void setList(List<Orderlist> list) {
        this.mList = list;
        // A null list is swapped for an empty one, so getCount and getItem keep working.
        if(list ==null){
        	mList = new ArrayList<Orderlist>();
        }
    }
    
    public void addAll(List<Orderlist> list) {
        this.mList.addAll(list);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_myorder_view, null);
            holder = new ViewHolder();
            holder.txt_myorder_name = (TextView) convertView.findViewById(R.id.txt_myorder_name);
            holder.txt_myorder_time= (TextView) convertView.findViewById(R.id.txt_myorder_time);
            holder.txt_skymoney_start = (TextView) convertView.findViewById(R.id.txt_skymoney_start);
            holder.txt_myorder_leavebefore = (TextView) convertView.findViewById(R.id.txt_myorder_leavebefore);
            holder.imgView_nearsky_detail = (ImageView) convertView.findViewById(R.id.imgView_nearsky_detail);
            holder.txt_myorder_live = (TextView) convertView.findViewById(R.id.txt_myorder_live);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            
        }
        // Set on each bind, so a reused row still opens the order it currently shows.
        convertView.setOnClickListener(mOnItemClick);
        Orderlist orderlist = (Orderlist) getItem(position);
        holder.orderlist = orderlist;
        // Both branches set all five text colors and the arrow background, so a recycled row never
        // keeps the previous order's look.
        if(orderlist.ordercode.equals("0")||orderlist.ordercode.equals("1")){//判断订单状态，还没入住
			holder.txt_myorder_name.setTextColor(Color.rgb(225, 114, 0));
			holder.txt_myorder_time.setTextColor(Color.rgb(225, 114, 0));
			holder.txt_skymoney_start.setTextColor(Color.rgb(225, 114, 0));
			holder.txt_myorder_leavebefore.setTextColor(Color.rgb(225, 114, 0));
			holder.txt_myorder_live.setTextColor(Color.rgb(225, 114, 0));
			holder.imgView_nearsky_detail.setBackgroundResource(R.drawable.back_orange);
		}else{
			holder.txt_myorder_name.setTextColor(Color.rgb(49, 49, 49));
			holder.txt_myorder_time.setTextColor(Color.rgb(49, 49, 49));
			holder.txt_skymoney_start.setTextColor(Color.rgb(49, 49, 49));
			holder.txt_myorder_leavebefore.setTextColor(Color.rgb(49, 49, 49));
			holder.txt_myorder_live.setTextColor(Color.rgb(49, 49, 49));
			holder.imgView_nearsky_detail.setBackgroundResource(R.drawable.back_balck);
		}
        holder.txt_myorder_name.setText(orderlist.hotelname);
        // The total price gets a full-width yuan sign, for example "￥388".
        holder.txt_skymoney_start.setText("￥"+orderlist.totalprice);
        holder.txt_myorder_leavebefore.setText(orderlist.orderstatus);
        // Stored dates are read in yyyy-MM-dd form and shown as MM月dd日. Check-in and check-out are
        // then joined with "-" into one range.
        SimpleDateFormat formattime = new SimpleDateFormat("yyyy-MM-dd");
		// A date that fails to parse only prints a stack trace. Binding carries on with whatever
		// value the field already holds.
		try {
			checkintime = DateFormat.format("MM月dd日", formattime.parse(orderlist.checkin)).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			checkouttime = DateFormat.format("MM月dd日", formattime.parse(orderlist.checkout)).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.txt_myorder_time.setText(checkintime+"-"+checkouttime);
        return convertView;
    }
    
    
    /**
     * orderlist is the order currently bound to this row view. The shared click listener reads it
     * to build the detail Intent.
     */
    class ViewHolder {
        TextView txt_myorder_name;
        TextView txt_myorder_time;
        TextView txt_skymoney_start;
        TextView txt_myorder_leavebefore;
        Orderlist orderlist;
        ImageView imgView_nearsky_detail;
        TextView txt_myorder_live;
    }
    private View.OnClickListener mOnItemClick;

}
