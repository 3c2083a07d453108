/*
 * Binds a list of HotelItem rows to the nearsky_view layout for a ListView, and opens the hotel
 * detail screen when a row is tapped. The constructor keeps the caller's list and the check-in,
 * check-out and arrival strings. Every click passes those strings on unchanged as extras. getView
 * reuses recycled rows through a ViewHolder stored in the row's tag, and the one shared click
 * listener reads that same tag to find the row's hotel. Pictures load asynchronously from an
 * ImageCacheManager in least-recently-used mode, and ImgCacheCallback draws a result only when the
 * image view still belongs to the row that asked for it.
 */
package com.obbetor.sky.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.HotelItem;
import com.obbetor.sky.android.ui.NearSkyListDetail;
import com.obbetor.sky.android.utils.DistanceUtils;
import com.obbetor.sky.android.utils.StringUtils;
import com.java.net.imagecache.ImageCacheManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述: 酒店列表的adapter </p>
 */
public class NearSkyAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private String mcheckin;
    private String mcheckout;
    private String marrivetime;
    Context cxt;

    private List<HotelItem> mList;
    private ImageCacheManager mImageCacheManager;
    public NearSkyAdapter(Context context, List<HotelItem> list, 
    		String checkin, String checkout,String arrivetime) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        mcheckin = checkin;
        mcheckout = checkout;
        marrivetime= arrivetime;
        // A null list becomes an empty one, so getCount and getItem never dereference null.
        // Otherwise the caller's own list is kept, so clear and addAll below also change that
        // list.
        if (list == null) {
            mList = new ArrayList<HotelItem>();
        }
        cxt = context;
        mImageCacheManager = ImageCacheManager.getCacheManager(cxt, ImageCacheManager.MODE_LEAST_RECENTLY_USED, "sky");
        // One listener serves every row. It relies on getView having put the ViewHolder, with
        // hotelItem filled in, as the tag of the clicked view.
        mOnItemClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				Intent it = new Intent();
				it.setClass(cxt, NearSkyListDetail.class);
				it.putExtra("hotelid",holder.hotelItem.hotelid);
				it.putExtra("hotelname",holder.hotelItem.hotelname);
				it.putExtra("checkin", mcheckin);
				it.putExtra("checkout", mcheckout);
				it.putExtra("arrivetime", marrivetime);
				// The distance is sent already formatted by DistanceUtils, the same text the row
				// shows, rather than as the raw number.
				it.putExtra("distance", DistanceUtils.getDistance(holder.hotelItem.distance));
				 
				cxt.startActivity(it);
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
        // for the list view to redraw.
        mList.clear();
    }
    
    public void setList(List<HotelItem> list) {
        this.mList = list;
    }
    
    public void addAll(List<HotelItem> list) {
        this.mList.addAll(list);
    }
    
    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nearsky_view, null);
            holder = new ViewHolder();
            
            holder.txt_skyname = (TextView) convertView.findViewById(R.id.txt_skyname);
            holder.txt_skydistance_value = (TextView) convertView.findViewById(R.id.txt_skydistance_value);
            holder.txt_skymoney_start = (TextView) convertView.findViewById(R.id.txt_skymoney_start);
            holder.txt_skycomment = (TextView) convertView.findViewById(R.id.txt_skycomment);
            holder.imgView_nearsky_img = (ImageView) convertView.findViewById(R.id.imgView_nearsky_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            
        }
        // Set on every bind, whether the row is new or recycled, so each row view answers taps.
        convertView.setOnClickListener(mOnItemClick);
        HotelItem mHotelItem = (HotelItem) getItem(position);
        holder.hotelItem = mHotelItem;
        holder.txt_skyname.setText(mHotelItem.hotelname);
        //设置图片
        final HotelItem item = mList.get(position);
        holder.txt_skyname.setText(item.hotelname);
        // The loading drawable and CENTER_INSIDE are reset on every bind, so a recycled row never
        // shows the previous hotel's picture while the new one loads. A loaded bitmap later
        // switches the view to FIT_XY.
        holder.imgView_nearsky_img.setImageResource(R.drawable.ic_loading);
        holder.imgView_nearsky_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Store the picture field on the view as its tag, URL or not. The view may be recycled for
        // another row before the image loads, and the callback draws only while the tag still
        // equals the URL it loaded.
        holder.imgView_nearsky_img.setTag(item.picurl);
        // Only a picture field that StringUtils.isUrl accepts is fetched. Other rows keep the
        // loading drawable.
        if(StringUtils.isUrl(item.picurl)){
        	mImageCacheManager.getFromCache(item.picurl, new ImgCacheCallback(
        			item.picurl, holder.imgView_nearsky_img));
        }
        // A distance of zero or less shows " - " instead of a formatted value.
        if(mHotelItem.distance >0){
        	holder.txt_skydistance_value.setText(DistanceUtils.getDistance(mHotelItem.distance));
        }else{
        	holder.txt_skydistance_value.setText(" - ");
        }
        if(StringUtils.isNull(item.wprice)){
        	holder.txt_skymoney_start.setText("暂无报价");
        }else{
        	// For example, a wprice of "199" shows as "199元起".
        	holder.txt_skymoney_start.setText(item.wprice+"元起");
        }
        // Ratings always show one decimal place. "4" becomes "4.0分", "4.5" stays "4.5分", and a
        // rating that StringUtils.isNull flags shows "0.0分".
        if(StringUtils.isNull(item.dianping)){
        	holder.txt_skycomment.setText("0.0分");	
        }else{
	        if(item.dianping.contains(".")){
	        	holder.txt_skycomment.setText(item.dianping+"分");
	        }else{
	        	holder.txt_skycomment.setText(item.dianping+".0分");
	        }
        }
        return convertView;
    }
    
    private class ImgCacheCallback implements ImageCacheManager.ICallback {

		private ImageView iv;

		public ImgCacheCallback(String url, ImageView imageView) {
			this.iv = imageView;
		}

		@Override
		public void callback(String url, SoftReference<Bitmap> bmp) {
			// The soft reference may already have been cleared by the garbage collector, so both
			// the reference and the bitmap it holds are checked before drawing.
			if (iv != null) {
				String imgUrl = iv.getTag().toString();
				if (imgUrl.equals(url) && (bmp != null) && bmp.get() != null) {
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setImageBitmap(bmp.get());
				}
			}
		}
	}
    
    /**
     * Cached per row view so recycled rows skip findViewById. hotelItem is the hotel currently
     * bound to the row, and it is what the click listener opens.
     */
    class ViewHolder {
        TextView txt_skyname;
        TextView txt_skydistance_value;
        TextView txt_skymoney_start;
        TextView txt_skycomment;
        HotelItem hotelItem;
        ImageView imgView_nearsky_img;
        HotelItem item;
    }
    private View.OnClickListener mOnItemClick;


}
