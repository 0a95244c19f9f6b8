/*
 * Shows the picked photos after one leading add tile, so every index shifts by one between grid
 * position and list. With two photos getCount is 3, and position 2 shows list item 1.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zg.earthwa.R;
import com.zg.earthwa.utils.ImageItem;

import java.util.ArrayList;

/**
 * Photo grid of an upload: position 0 is the "添加" tile, positions 1..n the picked photos.
 */
public class EvaluationAdapter extends BaseAdapter {
    private ArrayList<ImageItem> list;
    private LayoutInflater inflater;

    public EvaluationAdapter(Context context, ArrayList<ImageItem> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add tile has no data item, so callers get null for position 0.
        return position == 0 ? null : list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.evaluation_item, parent, false);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_evaluation);
        // Tile 0 gets a null bitmap so that a recycled photo view drops its old picture; the add
        // label shows only on tile 0.
        iv.setImageBitmap(position == 0 ? null : list.get(position - 1).getBitmap());
        convertView.findViewById(R.id.tv_evaluation_add).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
