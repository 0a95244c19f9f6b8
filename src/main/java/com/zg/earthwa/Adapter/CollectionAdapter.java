/*
 * Lists saved products as rows with an optional check box, thumbnail, brand, name, format, prices,
 * stars and sale count. The item maps also hold the selection state. getView checks the box when
 * an item's "isCheck" is "1". Tapping a box runs OnClick, which writes "1" or "0" back to that
 * item's map, so the choice survives rows being rebuilt. isEdit decides whether the boxes are
 * shown.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zg.earthwa.R;
import com.zg.earthwa.volley.ImageCacheManager;

import java.util.ArrayList;
import java.util.Map;

public class CollectionAdapter extends BaseAdapter {
    private ArrayList<Map<String, String>> collectionList;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Set only in the constructor and read on every getView call.
     */
    private boolean isEdit;
    private CheckBox cb_all;

    public CollectionAdapter(Context context, ArrayList<Map<String, String>> collectionList, boolean isEdit, CheckBox cb_all) {
        this.context = context;
        this.collectionList = collectionList;
        mInflater = LayoutInflater.from(context);
        this.isEdit = isEdit;
        this.cb_all = cb_all;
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
        Map<String, String> map = collectionList.get(position);
        // Each call inflates a fresh row and a new holder and ignores convertView. The check box
        // therefore starts unchecked, and only the "1" case needs setting.
        ViewHolder viewHolder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.collection_itme, null);

        viewHolder.ch_product = (CheckBox) convertView.findViewById(R.id.ch_product);
        if (isEdit) {
            viewHolder.ch_product.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ch_product.setVisibility(View.GONE);
        }
        // The comparison starts from the constant, so a map with no "isCheck" key counts as
        // unchecked instead of throwing.
        if ("1".equals(map.get("isCheck"))) {
            viewHolder.ch_product.setChecked(true);
        }
        // The listener captures the position and reads the box's new state on each tap.
        viewHolder.ch_product.setOnClickListener(new OnClick(position));
        viewHolder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
        viewHolder.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
        viewHolder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
        viewHolder.tv_format = (TextView) convertView.findViewById(R.id.tv_format);
        viewHolder.tv_shop_price = (TextView) convertView.findViewById(R.id.tv_shop_price);
        viewHolder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
        viewHolder.tv_salenum = (TextView) convertView.findViewById(R.id.tv_salenum);
        viewHolder.ll_start = (LinearLayout) convertView.findViewById(R.id.ll_start);
        View startView = null;
        // "star" must be present. Values other than "1" to "5" leave startView null, and the row shows
        // no stars.
        if (map.get("star").equals("1")) {
            startView = mInflater.inflate(R.layout.start_1, null);
        } else if (map.get("star").equals("2")) {
            startView = mInflater.inflate(R.layout.start_2, null);
        } else if (map.get("star").equals("3")) {
            startView = mInflater.inflate(R.layout.start_3, null);
        } else if (map.get("star").equals("4")) {
            startView = mInflater.inflate(R.layout.start_4, null);
        } else if (map.get("star").equals("5")) {
            startView = mInflater.inflate(R.layout.start_5, null);
        }
        // No removeAllViews is needed, because ll_start comes from a freshly inflated row and
        // starts empty.
        if (startView != null) viewHolder.ll_start.addView(startView);
        convertView.setTag(viewHolder);

        // The thumbnail comes from the "small" key, and the listener is bound to this row's
        // ImageView.
        ImageCacheManager.loadImage(map.get("small"),
                ImageCacheManager.getImageListener(viewHolder.iv_product, null, null));

        viewHolder.tv_brand_name.setText(map.get("brand_name"));
        // This list reads "name", "format" and "salenum", not the goods_ keys that the product
        // list uses.
        viewHolder.tv_product_name.setText(map.get("name"));
        viewHolder.tv_format.setText(map.get("format"));
        viewHolder.tv_shop_price.setText(map.get("shop_price"));
        viewHolder.tv_market_price.setText(map.get("market_price"));
        // 中划横线
        viewHolder.tv_market_price.getPaint().setFlags(viewHolder.tv_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // A missing "salenum" shows as "null" after the label.
        viewHolder.tv_salenum.setText("销量：" + map.get("salenum"));

        return convertView;
    }

    private static class ViewHolder {
        CheckBox ch_product;
        ImageView iv_product;
        TextView tv_brand_name;
        TextView tv_product_name;
        TextView tv_format;
        TextView tv_shop_price;
        TextView tv_market_price;
        TextView tv_salenum;
        LinearLayout ll_start;
    }

    /**
     * Keeps one item's "isCheck" in step with its check box.
     */
    private class OnClick implements View.OnClickListener {
        private int position;

        public OnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // CheckBox toggles itself before it calls its click listener, so isChecked() is the
            // new state. Tapping an unchecked box stores "1".
            CheckBox ch = (CheckBox) v;
            if (ch.isChecked()) {
                collectionList.get(position).put("isCheck", "1");
            } else {
                collectionList.get(position).put("isCheck", "0");
            }
        }
    }
}
