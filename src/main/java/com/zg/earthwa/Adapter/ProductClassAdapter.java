/*
 * Renders second-level categories from maps that carry "cat_name", "cat_id" and a "thirdClass"
 * list of maps with their own "cat_name" and "cat_id". The row's title and each third-level tag
 * get an OpenList bound to their own id, so one click class serves both levels.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zg.earthwa.R;
import com.zg.earthwa.UI.ProductListActivity;
import com.zg.earthwa.customview.AutoBreakLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * Second-level categories of the chosen top category, each with its third-level names as tags.
 * Tapping a name opens ProductListActivity for that category.
 */
public class ProductClassAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Map<String, Object>> secondClass;
    private LayoutInflater inflater;

    public ProductClassAdapter(Context context, ArrayList<Map<String, Object>> secondClass) {
        this.context = context;
        this.secondClass = secondClass;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return secondClass.size();
    }

    @Override
    public Object getItem(int position) {
        return secondClass.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_class_item, parent, false);
        }
        Map<String, Object> map = secondClass.get(position);
        TextView tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
        tv_class_name.setText(map.get("cat_name").toString());
        tv_class_name.setOnClickListener(new OpenList(map.get("cat_id").toString()));
        AutoBreakLayout abl_third = (AutoBreakLayout) convertView.findViewById(R.id.abl_third);
        // Rows are recycled, so old tags are cleared before this row's tags are added; otherwise
        // tags from earlier rows would pile up.
        abl_third.removeAllViews();
        // An unchecked cast: "thirdClass" must hold a list of string maps, or the loop fails with
        // a ClassCastException.
        for (Map<String, String> third : (ArrayList<Map<String, String>>) map.get("thirdClass")) {
            // Inflated with abl_third as parent but not attached, so its layout params suit
            // AutoBreakLayout before addView.
            TextView tv = (TextView) inflater.inflate(R.layout.product_class_third_item, abl_third, false);
            tv.setText(third.get("cat_name"));
            tv.setOnClickListener(new OpenList(third.get("cat_id")));
            abl_third.addView(tv);
        }
        return convertView;
    }

    /**
     * Carries one category id to ProductListActivity with type "class"; the extras are the same
     * whichever level was tapped.
     */
    private class OpenList implements View.OnClickListener {
        private String categoryId;

        OpenList(String categoryId) {
            this.categoryId = categoryId;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ProductListActivity.class);
            intent.putExtra("type", "class");
            intent.putExtra("category_id", categoryId);
            context.startActivity(intent);
        }
    }
}
