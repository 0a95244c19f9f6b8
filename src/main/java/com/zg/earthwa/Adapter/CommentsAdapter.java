/*
 * Shows product comments, each a map of objects, as rows with author, time, rank stars, text and
 * an optional grid of pictures. Rows are recycled through a ViewHolder tag. Each call therefore
 * resets the stars and the grid adapter before it fills in the item. The pictures go to a
 * CommentsPicAdapter built from the item's "thumbList" and "imgList" lists and are shown in a
 * MyGridView.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zg.earthwa.R;
import com.zg.earthwa.customview.MyGridView;

import java.util.ArrayList;
import java.util.Map;

public class CommentsAdapter extends BaseAdapter {
    /**
     * Text fields are read through toString(). "thumbList" and "imgList" are cast to
     * ArrayList<String>.
     */
    private ArrayList<Map<String, Object>> comments;
    private LayoutInflater inflater;
    private Context context;

    public CommentsAdapter(Context context, ArrayList<Map<String, Object>> comments) {
        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Map<String, Object> map = comments.get(position);
        // A null convertView means a new row: its views are looked up once and stored in the tag.
        // Otherwise the holder is taken from the recycled row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.comments_item, null);

            viewHolder.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
            viewHolder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            viewHolder.ll_start = (LinearLayout) convertView.findViewById(R.id.ll_start);
            viewHolder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
            viewHolder.gv_pic = (MyGridView) convertView.findViewById(R.id.gv_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The rank stars are rebuilt on every call, so a reused row shows this comment's rank.
        // "comment_rank" must be present; values other than "1" to "5" show no stars.
        viewHolder.ll_start.removeAllViews();
        View startView = null;
        if (map.get("comment_rank").equals("1")) {
            startView = inflater.inflate(R.layout.start_1, null);
        } else if (map.get("comment_rank").equals("2")) {
            startView = inflater.inflate(R.layout.start_2, null);
        } else if (map.get("comment_rank").equals("3")) {
            startView = inflater.inflate(R.layout.start_3, null);
        } else if (map.get("comment_rank").equals("4")) {
            startView = inflater.inflate(R.layout.start_4, null);
        } else if (map.get("comment_rank").equals("5")) {
            startView = inflater.inflate(R.layout.start_5, null);
        }
        if (startView != null) viewHolder.ll_start.addView(startView);

        // toString() is called on each value, so "author", "create" and "content" must be present.
        viewHolder.tv_comment_name.setText(map.get("author").toString());
        viewHolder.tv_comment_time.setText(map.get("create").toString());
        viewHolder.tv_context.setText(map.get("content").toString());
        // The cast is unchecked for the element type. A value that is not an ArrayList throws
        // ClassCastException here.
        ArrayList<String> thumbList = (ArrayList<String>) map.get("thumbList");
        // A comment without thumbnails empties the grid, which a reused row may have filled.
        if (thumbList != null && thumbList.size() > 0) {
            // A new picture adapter is built on every call, even for a reused row, so the grid
            // always matches this comment. "imgList" is passed on without a check.
            CommentsPicAdapter commentsPicAdapter = new CommentsPicAdapter(context, (ArrayList<String>) map.get("thumbList"),
                    (ArrayList<String>) map.get("imgList"));
            viewHolder.gv_pic.setAdapter(commentsPicAdapter);
        } else {
            viewHolder.gv_pic.setAdapter(null);
        }

        return convertView;
    }

    /**
     * Built once per inflated row and reused through the tag.
     */
    private static class ViewHolder {
        TextView tv_comment_name;
        TextView tv_comment_time;
        LinearLayout ll_start;
        TextView tv_context;
        MyGridView gv_pic;
    }
}
