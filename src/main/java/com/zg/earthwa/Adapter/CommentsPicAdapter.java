/*
 * Binds thumbnail URLs to grid cells, loading each one through ImageCacheManager, and on a tap
 * opens the matching entry of bigUrls in BigImageViewActivity. bigUrls is read at the same index,
 * so it needs at least as many entries as urls.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zg.earthwa.R;
import com.zg.earthwa.UI.BigImageViewActivity;
import com.zg.earthwa.volley.ImageCacheManager;

import java.util.ArrayList;

/**
 * Thumbnails of one comment. Tapping one opens its big picture (the same position of bigUrls) in
 * BigImageViewActivity (extra "url").
 */
public class CommentsPicAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> urls;
    private ArrayList<String> bigUrls;
    private LayoutInflater inflater;

    public CommentsPicAdapter(Context context, ArrayList<String> urls, ArrayList<String> bigUrls) {
        this.context = context;
        this.urls = urls;
        this.bigUrls = bigUrls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comments_pic_item, parent, false);
        }
        final String url = urls.get(position);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_comments_pic);
        // Clears the recycled cell first, so it does not show the previous row's picture while the
        // new load is still running.
        iv.setImageDrawable(null);
        ImageCacheManager.loadImage(url, ImageCacheManager.getImageListener(iv, null, null));
        // Set again on each bind; position is final, so the listener opens this row's large
        // picture.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BigImageViewActivity.class);
                intent.putExtra("url", bigUrls.get(position));
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
