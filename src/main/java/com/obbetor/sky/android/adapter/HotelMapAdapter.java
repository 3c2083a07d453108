/*
 * Shows hotel names both in rows and in drop-down lists, so it can back a spinner as well as a
 * list; both paths share one row builder. The list passed in is kept and later refilled in place
 * by setList, so the caller's list and getList always show the same contents.
 */
package com.obbetor.sky.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.HotelMapModel;

import java.util.List;

public class HotelMapAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<HotelMapModel> mList;
    private Context mContext;

    public HotelMapAdapter(Context context, List<HotelMapModel> list) {
        this.mContext = context;
        // The list must not be null, since getCount and setList use it without checks.
        this.mList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HotelMapModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<HotelMapModel> getList() {
        return mList;
    }

    public void setList(List<HotelMapModel> list) {
        // Clears before copying, so passing getList() itself would leave the list empty.
        mList.clear();
        mList.addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView);
    }

    /**
     * Reuses convertView and its tagged holder when one is given, inflating a new row only
     * otherwise.
     */
    private View getRowView(int pos,View convertView){
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.list_item_in_map_adapter, null);
            holder.tv = (TextView)convertView.findViewById(R.id.tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HotelMapModel hotel = mList.get(pos);
        holder.tv.setText(hotel.hotelname);

        return convertView;
    }

    private class ViewHolder {
        TextView tv;
    }
}
