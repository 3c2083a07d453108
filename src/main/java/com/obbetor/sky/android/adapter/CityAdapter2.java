/*
 * Shows city rows for a sectioned list, each row carrying its section title as well as the city
 * name. The section list calls back for each row to say whether it is the first of its group, and
 * only then is the title made visible, so each group shows its heading once. Callers can clear,
 * swap or extend the list, and none of these methods refreshes the view on its own.
 */
package com.obbetor.sky.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.ui.citylist.SectionCityModel;
import com.obbetor.sky.android.view.section.SectionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter2 extends BaseAdapter implements SectionListAdapter.IPositionInSection {
    private List<SectionCityModel> mList;
    private LayoutInflater mInflater;

    Context cxt;
    public CityAdapter2(Context context, List<SectionCityModel> list) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        if (list == null) {
            // A null list becomes empty so getCount and addAll work without null checks.
            mList = new ArrayList<SectionCityModel>();
        }
        cxt = context;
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
    public void setList(List<SectionCityModel> l){
        // Keeps the caller's list itself, so later clear or addAll change that list too.
        mList=l;
    }
    public void addAll(List<SectionCityModel> l){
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
            convertView = mInflater.inflate(R.layout.city_section_list_item, null);
            holder = new ViewHolder();
            holder.txt_cityname=(TextView)convertView.findViewById(R.id.txt_cityname);
            holder.txt_citytitle=(TextView)convertView.findViewById(R.id.tv_section_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SectionCityModel mCity = (SectionCityModel) getItem(position);
        holder.cityid=mCity.cityid;
        holder.cityname=mCity.cityname;
        holder.txt_cityname.setText(mCity.cityname);
        // Every row gets its title text; whether it shows is decided separately by
        // ifFirstPositionInSection.
        holder.txt_citytitle.setText(mCity.section);
        return convertView;
    }
    class ViewHolder {
        TextView txt_cityname;//城市
        TextView txt_citytitle;//分组标题
        String cityid;
        String cityname;
    }

    // 是否为各组别的第1个，据此决定是否显示组别标题
    public void ifFirstPositionInSection(View view, int position,
                                         boolean ifFirst) {
        // Expects a view built by getView, since the holder comes from its tag.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (ifFirst) {
            holder.txt_citytitle.setVisibility(View.VISIBLE);
        } else {
            holder.txt_citytitle.setVisibility(View.GONE);
        }
    }

    /**
     * The last row of a group needs no change.
     */
    public void ifLastPositionInSection(View view, int position,
                                        boolean ifLast) {
    }
    private View.OnClickListener mOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
}
