/*
 * Feeds a looping list of promotion titles and opens the matching detail screen on a tap. The
 * count is huge and each position maps back into the list by remainder, so scrolling appears
 * endless. A tap also records the promotion id in a JSON object kept in shared preferences under
 * the read-list key, which the favorable list reads to show items as read.
 */
package com.obbetor.sky.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.ThankApplication;
import com.obbetor.sky.android.bean.Favorable;
import com.obbetor.sky.android.ui.FavorableDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertAdapter extends BaseAdapter {
    private List<Favorable> mList;

    private LayoutInflater mInflater;

    private Context mContext;

    public AdvertAdapter(Context context, List<Favorable> list) {
        mContext = context;
        mList = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (list == null) {
            // A null list becomes empty, so getCount returns 0 and no position is ever taken
            // modulo zero.
            mList = new ArrayList<Favorable>();
        }
    }

    @Override
    public int getCount() {
        // 循环滚动，列表为空时不显示任何项
        return mList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position into the list: with 3 items, position 7 gives 7 % 3 = 1, the second
        // item.
        return mList.get(position % mList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.advert_item, null);
            holder.tv = (TextView) convertView.findViewById(R.id.txt_ad);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.value = mList.get(position % mList.size());//实例化每一个对象
        holder.tv.setText(holder.value.title);//为每一个内容项设置数据
        // The listener reads the holder back from the view tag, which is why the holder keeps the
        // item it is showing.
        convertView.setOnClickListener(mItemClickListener);//为每一个内容项设置监听器
        return convertView;
    }

    class ViewHolder {
        TextView tv;
        Favorable value;
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ViewHolder holder = (ViewHolder) v.getTag();
            Intent it = new Intent();
            it.setClass(mContext, FavorableDetailActivity.class);
            it.putExtra("favorableurl", holder.value.url);

            try {
                SharedPreferences pre = ThankApplication.instance.mPreference;

                SharedPreferences.Editor edit = pre.edit();
                JSONObject js = new JSONObject(pre.getString("favorable_read_list",
                        "{}"));
                String id = holder.value.id;
                // Ids are stored as JSON keys, so a repeat tap leaves the object unchanged, though
                // it is still written back.
                if (!js.has(id))
                    js.put(id, true);
                edit.putString("favorable_read_list", js.toString());
                edit.commit();
            } catch (JSONException e) {
                // Malformed stored JSON only skips the read marking; the detail screen still
                // opens.
                e.printStackTrace();
            }

            mContext.startActivity(it);
        }
    };
}
