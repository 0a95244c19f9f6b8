/*
 * Lists saved suppliers as rows with an optional check box, a logo, the supplier name, a
 * popularity count, and a view that opens the supplier's page. Selection lives in each item's map
 * under "isCheck": getView reads it to set the box, and OnClick writes "1" or "0" when the box is
 * tapped. Tapping tv_in_supper starts BusinessActivity with the item's "supplier_id" in a Bundle.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zg.earthwa.R;
import com.zg.earthwa.UI.BusinessActivity;
import com.zg.earthwa.volley.ImageCacheManager;

import java.util.ArrayList;
import java.util.Map;

public class CollectionSuppliersAdapter extends BaseAdapter {
    private ArrayList<Map<String, String>> collectionList;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Set only in the constructor. It decides on every getView call whether the check boxes are
     * visible.
     */
    private boolean isEdit;

    public CollectionSuppliersAdapter(Context context, ArrayList<Map<String, String>> collectionList, boolean isEdit) {
        this.context = context;
        this.collectionList = collectionList;
        mInflater = LayoutInflater.from(context);
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return collectionList.size();
    }

    @Override
    public Object getItem(int position) {
        return collectionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the anonymous listener below can read this item's map when tapped.
        final Map<String, String> map = collectionList.get(position);
        ViewHolder viewHolder = new ViewHolder();
        // A fresh row is inflated on every call, so the check box starts unchecked and the views
        // need no reset.
        convertView = mInflater.inflate(R.layout.collection_suppliers_item, null);

        viewHolder.ch_product = (CheckBox) convertView.findViewById(R.id.ch_product);
        if (isEdit) {
            viewHolder.ch_product.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ch_product.setVisibility(View.GONE);
        }
        // The comparison starts from the constant, so a map without "isCheck" counts as unchecked.
        if ("1".equals(map.get("isCheck"))) {
            viewHolder.ch_product.setChecked(true);
        }
        viewHolder.ch_product.setOnClickListener(new OnClick(position));
        viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
        viewHolder.tv_super_name = (TextView) convertView.findViewById(R.id.tv_super_name);
        viewHolder.tv_hot = (TextView) convertView.findViewById(R.id.tv_hot);
        viewHolder.tv_in_supper = (TextView) convertView.findViewById(R.id.tv_in_supper);
        convertView.setTag(viewHolder);

        ImageCacheManager.loadImage(map.get("logo"),
                ImageCacheManager.getImageListener(viewHolder.iv_logo, null, null));

        viewHolder.tv_super_name.setText(map.get("supplier_name"));
        // The count follows a label; a missing "count" shows as "null".
        viewHolder.tv_hot.setText("人气：" + map.get("count"));
        viewHolder.tv_in_supper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the captured map at tap time, so whatever "supplier_id"
                // holds then is what gets sent.
                Intent intent = new Intent(context,BusinessActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("supplier_id",map.get("supplier_id"));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        CheckBox ch_product;
        ImageView iv_logo;
        TextView tv_super_name;
        TextView tv_hot;
        TextView tv_in_supper;
    }

    private class OnClick implements View.OnClickListener {
        private int position;

        public OnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The box has already toggled when this runs, so isChecked() gives the state to store.
            CheckBox ch = (CheckBox) v;
            if (ch.isChecked()) {
                collectionList.get(position).put("isCheck", "1");
            } else {
                collectionList.get(position).put("isCheck", "0");
            }
        }
    }
}
