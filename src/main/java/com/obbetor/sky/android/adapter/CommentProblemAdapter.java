/*
 * Binds a list of CommentProblem beans to list rows inflated from commentproblem_view, putting
 * each item's title and content into two text views. Row views are recycled through a ViewHolder
 * stored in each view's tag. setList only swaps the backing list, and the count and items are read
 * from whatever list is current.
 */
package com.obbetor.sky.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.CommentProblem;

import java.util.List;

/**
 * 常见问题列表：每行显示问题的标题和内容
 */
public class CommentProblemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CommentProblem> mList;

	public CommentProblemAdapter(Context context, List<CommentProblem> list) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = list;
	}

	/**
	 * Only replaces the reference; rows already on screen keep their old text until the list view
	 * asks the adapter again.
	 */
	public void setList(List<CommentProblem> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the row is inflated and its two
		// text views are looked up once.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.commentproblem_view, null);
			holder = new ViewHolder();
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_message = (TextView) convertView.findViewById(R.id.txt_message);
			// The holder is stored in the tag so that a recycled row skips findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentProblem commentProblem = (CommentProblem) getItem(position);
		holder.txt_title.setText(commentProblem.title);// 问题
		holder.txt_message.setText(commentProblem.content);// 解答
		return convertView;
	}

	class ViewHolder {
		TextView txt_title;
		TextView txt_message;
	}

}
