/*
 * Fills a popup's list with contact-name records and lets the user pick one. Tapping a row copies
 * that record's name into the text view the caller passed in, then closes the popup. Rows are
 * recycled through a view holder stored as the view's tag. The holder also keeps the row's current
 * record, so one shared click listener can find it from the tapped view alone.
 */
package com.obbetor.sky.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.Comname;

import java.util.ArrayList;
import java.util.List;

public class SellinkmenAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Comname> mList;
	private PopupWindow mPopupWindow;
	Context cxt;
	private TextView mtxtview;

	public SellinkmenAdapter(Context context, List<Comname> list,
			TextView txt_fillorder_contactnamevalue, PopupWindow popupWindow) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = list;
		mPopupWindow = popupWindow;// POP WINDOW
		// A null list becomes an empty one, so getCount and clear work before any data arrives.
		if (null == list) {
			mList = new ArrayList<Comname>();
		}
		cxt = context;
		mtxtview = txt_fillorder_contactnamevalue;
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

	public void setList(List<Comname> list) {
		mList = list;
	}

	public void addAll(List<Comname> list) {
		mList.addAll(list);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sellinkmen_view, null);
			holder = new ViewHolder();
			holder.txt_linkmenname = (TextView) convertView
					.findViewById(R.id.txt_linkmenname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置点击事件处理
		convertView.setOnClickListener(mOnItemClick);

		Comname comname = (Comname) getItem(position);
		// The record is rebound on every call because a recycled row may still hold another
		// position's record.
		holder.comname = comname;

		holder.txt_linkmenname.setText(comname.name);

		return convertView;
	}

	private View.OnClickListener mOnItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the holder set in getView, so its record is the one the tapped row shows
			// now.
			ViewHolder h = (ViewHolder) v.getTag();

			mtxtview.setText(h.comname.name);
			mPopupWindow.dismiss();
		}
	};

	class ViewHolder {
		TextView txt_linkmenname;
		Comname comname;
	}

}
