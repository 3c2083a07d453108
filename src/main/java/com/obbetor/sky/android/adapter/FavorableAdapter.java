/*
 * Lists promotions with a title, a thumbnail loaded through an image cache and a colour showing
 * whether the user has opened it before. Read state lives in shared preferences as a JSON object
 * whose keys are promotion ids; getView reads it for each row, and a tap adds the id before
 * starting the detail screen with the promotion's url. Thumbnails arrive through a callback, and
 * each image view is tagged with the thumb it waits for so that results for recycled rows are
 * ignored.
 */
package com.obbetor.sky.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.ThankApplication;
import com.obbetor.sky.android.bean.Favorable;
import com.obbetor.sky.android.ui.FavorableDetailActivity;
import com.obbetor.sky.android.utils.LocalLog;
import com.obbetor.sky.android.utils.StringUtils;
import com.java.net.imagecache.ImageCacheManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavorableAdapter extends BaseAdapter {
    private static final String TAG = "FavorableAdapter";
    private List<Favorable> mList;

    private LayoutInflater mInflater;

    private int mUnReadColor;

    Context cxt;
    private ImageCacheManager mImageCacheManager;
    public FavorableAdapter(Context context, List<Favorable> list) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;

        mUnReadColor = context.getResources().getColor(R.color.text_color_orange);

        if (list == null) {
            // A null list becomes empty so getCount, clear and addAll work without null checks.
            mList = new ArrayList<Favorable>();
        }
        cxt = context;
        mImageCacheManager = ImageCacheManager.getCacheManager(cxt, ImageCacheManager.MODE_LEAST_RECENTLY_USED,
                "sky");
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    public void clear(){
        mList.clear();
    }
    public void setList(List<Favorable> l){
        // Keeps the given list itself, so the caller's list is what clear and addAll later change.
        mList=l;
    }
    public void addAll(List<Favorable> l){
        mList.addAll(l);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.favorableactivity_listview,
                    null);
            holder = new ViewHolder();
            holder.txt_favorabledetail = (TextView) convertView
                    .findViewById(R.id.txt_favorabledetail);
            holder.imgView_favorabledetail = (ImageView) convertView
                    .findViewById(R.id.imgView_favorabledetail);
            holder.ic_open = (ImageView )convertView.findViewById(R.id.ic_open);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind; the shared listener finds the current item through the holder in the
        // tag.
        convertView.setOnClickListener(mOnItemClick);
        Favorable favorable = (Favorable) getItem(position);
        holder.favorable = favorable;
        holder.txt_favorabledetail.setText(favorable.title);// 设置优惠详情
        // The loading placeholder goes in first so a recycled row does not keep the previous
        // promotion's image while the new one loads.
        holder.imgView_favorabledetail
                .setImageResource(R.drawable.ic_loading);

        holder.imgView_favorabledetail
                .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Tags the ImageView with this item's thumb, URL or not. The callback compares it, so a
        // late image for a row that has since been rebound is dropped.
        holder.imgView_favorabledetail.setTag(favorable.thumb);
        // Only url thumbs are requested from the cache; any other value leaves the placeholder in
        // place.
        if (StringUtils.isUrl(favorable.thumb)) {
            mImageCacheManager.getFromCache(favorable.thumb,
                    new ImgCacheCallback(favorable.thumb,
                            holder.imgView_favorabledetail));
        }

        // Read rows get dark grey text and the black arrow, unread rows the orange text colour and
        // orange arrow.
        if(ifRead(favorable.id)){
            holder.txt_favorabledetail.setTextColor(Color.rgb(49, 49, 49));
            holder.ic_open.setBackgroundResource(R.drawable.back_balck);
        }else{
            holder.txt_favorabledetail.setTextColor(mUnReadColor);
            holder.ic_open.setBackgroundResource(R.drawable.back_orange);
        }

        return convertView;
    }

    /**
     * Parses the stored JSON on every call and reports whether the id is one of its keys; any
     * exception, such as malformed JSON, is logged and the item counts as unread.
     */
    private boolean ifRead(String id){
        boolean result = false;
        try{
            SharedPreferences pre = ThankApplication.instance.mPreference;
            JSONObject js = new JSONObject(pre.getString("favorable_read_list","{}"));
            if(js.length()>0){
                if(js.has(id))
                    result = true;
            }
        }catch(Exception ex){
            LocalLog.e(TAG,"",ex);
        }
        return result;
    }


    class ViewHolder {
        TextView txt_favorabledetail; // 优惠标题
        ImageView imgView_favorabledetail; // 优惠详情照片
        ImageView ic_open ;
        Favorable favorable;
    }

    private View.OnClickListener mOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            // Marks the row as read at once, matching how getView will draw it once the id is
            // saved.
            holder.txt_favorabledetail.setTextColor(Color.rgb(49, 49, 49));
            holder.ic_open.setBackgroundResource(R.drawable.back_balck);

            try {
                SharedPreferences pre = ThankApplication.instance.mPreference;
                SharedPreferences.Editor edit = pre.edit();
                JSONObject js = new JSONObject(pre.getString("favorable_read_list", "{}"));

                String id = holder.favorable.id;
                // The id becomes a key with value true; a second tap finds it present and adds
                // nothing.
                if(!js.has(id))
                    js.put(id, true);
                edit.putString("favorable_read_list", js.toString());
                edit.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The detail screen starts even if saving the read state failed.
            Intent it = new Intent();
            it.setClass(cxt, FavorableDetailActivity.class);
            it.putExtra("favorableurl", holder.favorable.url);
            cxt.startActivity(it);
        }
    };

    /**
     * Receives a bitmap for one image view once the cache has it.
     */
    private class ImgCacheCallback implements ImageCacheManager.ICallback {

        private ImageView iv;

        public ImgCacheCallback(String url, ImageView imageView) {
            iv = imageView;
        }

        @Override
        public void callback(String url, SoftReference<Bitmap> bmp) {
            if (iv != null && iv.getTag().toString().equals(url)) {
                // A bitmap is shown only if the soft reference still holds one; otherwise the
                // placeholder stays. CENTER_CROP replaces the placeholder's CENTER_INSIDE so the
                // photo fills the view.
                if (bmp != null && bmp.get() != null) {
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setImageBitmap(bmp.get());
                }
            }
        }
    }
}
