/*
 * Groups one comment record with the four text views that display it.
 */
package com.obbetor.sky.android.adapter;

import android.widget.TextView;

import com.obbetor.sky.android.bean.CommentList;

class ViewHolder {
    CommentList comentlist;
    TextView comment_time;
    TextView comment_type;
    TextView user_name;
    TextView content;
}
