/*
 * Binds comment records to rows showing card number, score, comment text and time, reusing row
 * views through a holder kept in each view's tag. The score is shown with a decimal place added
 * when its printed form has none. Callers can clear, replace or extend the list and must then
 * refresh the list view themselves.
 */
package com.obbetor.sky.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.bean.CommentList;
import com.java.net.imagecache.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private List<CommentList> mList;
    private LayoutInflater mInflater;
    private int mUnReadColor;
    private View.OnClickListener mOnItemClick;
    private ImageCacheManager mImageCacheManager;
    Context cxt;
    public CommentListAdapter(Context context, List<CommentList> list) {
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        mUnReadColor = context.getResources().getColor(R.color.text_color_orange);
        if (list == null) {
            // A null list becomes empty so getCount, clear and addAll work without null checks.
            mList = new ArrayList<CommentList>();
        }
        cxt = context;
        // Gets a least-recently-used image cache under the name sky, the same call the favorable
        // list makes.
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
    public void setList(List<CommentList> l){
        // Stores the reference, so the caller's list is what clear and addAll later change.
        mList=l;
    }
    public void addAll(List<CommentList> l){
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
            convertView = mInflater.inflate(R.layout.item_comment, null);
            holder = new ViewHolder();
            holder.user_name=(TextView)convertView.findViewById( R.id.username);
            holder.comment_type=(TextView)convertView.findViewById( R.id.com_degree);
            holder.content=(TextView)convertView.findViewById( R.id.com_content);
            holder.comment_time=(TextView)convertView.findViewById( R.id.com_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommentList comentlist = (CommentList) getItem(position);
        // The holder keeps the record so code holding the row view can find which comment it
        // shows.
        holder.comentlist=comentlist;
        holder.user_name.setText(comentlist.cardno);// 设置卡号
        // Checks the printed score for a decimal point: a score printed as 4.5 shows as 4.5分, one
        // printed as 4 gets .0 added and shows as 4.0分.
        if(String.valueOf(comentlist.type).contains(".")){
            holder.comment_type.setText(comentlist.type+"分");// 设置分数
        }else {
            holder.comment_type.setText(comentlist.type+".0分");// 设置分数
        }

        holder.content.setText(comentlist.text);
        holder.comment_time.setText(comentlist.dateline);

        return convertView;
    }
    class ViewHolder {

        TextView user_name;//用户名
        TextView comment_time;//评论时间
        TextView comment_type;//评论评分
        TextView content;// 评论内容
        CommentList comentlist;
    }
}
