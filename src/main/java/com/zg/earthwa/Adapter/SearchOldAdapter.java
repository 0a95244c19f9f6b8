/*
 * Lists strings one per row, reusing recycled rows and only replacing their text.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zg.earthwa.R;

import java.util.ArrayList;

/**
 * One text row per search term (history or suggestion).
 */
public class SearchOldAdapter extends BaseAdapter {
    /**
     * Held by reference, so a caller that changes this list must call notifyDataSetChanged for the
     * rows to follow.
     */
    private ArrayList<String> list;
    private LayoutInflater inflater;

    public SearchOldAdapter(Context context, ArrayList<String> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_old_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_search_old)).setText(list.get(position));
        return convertView;
    }
}
