/*
 * Shows points records as rows of hotel name, time earned and valid points, recycling row views
 * through a holder stored in each view's tag. All rows share one click listener built in the
 * constructor. Callers can clear, replace or extend the list and must then refresh the list view
 * themselves.
 */
package com.obbetor.sky.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.Jifeninfo;

import java.util.ArrayList;
import java.util.List;

public class JifeninfoAdapter extends BaseAdapter {
    private List<Jifeninfo> mList;
    private LayoutInflater mInflater;
    private View.OnClickListener mOnItemClick;

    Context cxt;
    public JifeninfoAdapter(Context context, List<Jifeninfo> list) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        if (list == null) {
            // A null list becomes empty so getCount, clear and addAll work without null checks.
            mList = new ArrayList<Jifeninfo>();
        }
        cxt = context;
        mOnItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }};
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
    public void setList(List<Jifeninfo> l){
        // Stores the reference itself, so later clear and addAll change the caller's list.
        mList=l;
    }
    public void addAll(List<Jifeninfo> l){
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
            convertView = mInflater.inflate(R.layout.personalcenter_integral_listview, null);
            holder = new ViewHolder();
            holder.txt_personalcenter_integral=(TextView)convertView.findViewById( R.id.txt_personalcenter_integral);
            holder.txt_personalcenter_time=(TextView)convertView.findViewById( R.id.txt_personalcenter_time);
            holder.txt_personalcenter_validintegral=(TextView)convertView.findViewById( R.id.txt_personalcenter_validintegral);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on recycled views too, since one listener instance serves every row.
        convertView.setOnClickListener(mOnItemClick);

        Jifeninfo jifeninfo = (Jifeninfo) getItem(position);
        // The holder keeps the record so code holding the row view can find which entry it shows.
        holder.jifeninfo=jifeninfo;
        holder.txt_personalcenter_integral.setText(jifeninfo.hotelname);// 设置酒店名称
        holder.txt_personalcenter_time.setText(jifeninfo.jftime);
        holder.txt_personalcenter_validintegral.setText(jifeninfo.jifen);
        return convertView;
    }
    class ViewHolder {
        TextView txt_personalcenter_integral;//酒店名称
        TextView txt_personalcenter_time;//积分获得时间
        TextView txt_personalcenter_validintegral;//有效积分
        Jifeninfo jifeninfo;
    }

}
