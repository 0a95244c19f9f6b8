/*
 * Builds product rows for a list from string maps in mainList, covering brand, name, format,
 * prices, sales count, an image URL under "small" and a star rating. getView inflates a new row
 * every time and fills its text fields. It then adds one of five star layouts, chosen by the
 * "star" value, into ll_start. The market price is drawn struck through, and the image is loaded
 * through ImageCacheManager into iv_product.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zg.earthwa.R;
import com.zg.earthwa.volley.ImageCacheManager;

import java.util.ArrayList;
import java.util.Map;

public class ProductListAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    ArrayList<Map<String, String>> mainList;
    private Context context;

    public ProductListAdapter(Context context, ArrayList<Map<String, String>> mainList) {
        this.context = context;
        this.mainList = mainList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mainList.size();
    }

    @Override
    public Object getItem(int position) {
        return mainList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position must lie in 0..size-1, or get throws IndexOutOfBoundsException; all fields of
        // the row below come from this one map.
        Map<String, String> map = mainList.get(position);

        // A fresh row is inflated on every call and convertView is ignored, so ll_start starts
        // empty and gets at most one star layout.
        ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.product_list_item, null);
        holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
        holder.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
        holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
        holder.tv_format = (TextView) convertView.findViewById(R.id.tv_format);
        holder.tv_shop_price = (TextView) convertView.findViewById(R.id.tv_shop_price);
        holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
        holder.tv_salenum = (TextView) convertView.findViewById(R.id.tv_salenum);
        holder.ll_start = (LinearLayout) convertView.findViewById(R.id.ll_start);
        View start = null;
        // Only "1" to "5" pick a layout, any other value shows no stars; every map must hold
        // "star", or this call throws.
        if (map.get("star").equals("1")) {//一级星
            start = mInflater.inflate(R.layout.start_1, null);
        } else if (map.get("star").equals("2")) {//两级星
            start = mInflater.inflate(R.layout.start_2, null);
        } else if (map.get("star").equals("3")) {//三级星
            start = mInflater.inflate(R.layout.start_3, null);
        } else if (map.get("star").equals("4")) {//四级星
            start = mInflater.inflate(R.layout.start_4, null);
        } else if (map.get("star").equals("5")) {//五级星
            start = mInflater.inflate(R.layout.start_5, null);
        }
        // When "star" matched none of the five values, start is still null and ll_start stays
        // empty.
        if (start != null) holder.ll_start.addView(start);
        convertView.setTag(holder);
        holder.tv_brand_name.setText(map.get("brand_name"));
        holder.tv_product_name.setText(map.get("name"));
        holder.tv_format.setText(map.get("format"));
        // Both prices are shown exactly as stored, with no currency sign added here, unlike the
        // order rows in OrderCommentAdapter.
        holder.tv_shop_price.setText(map.get("shop_price"));
        holder.tv_market_price.setText(map.get("market_price"));
        // 添加中划线
        holder.tv_market_price.getPaint().setFlags(holder.tv_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_salenum.setText("销量：" + map.get("salenum"));
        // The image request starts again on every getView, since each call builds a new ImageView
        // for the row.
        ImageCacheManager.loadImage(map.get("small"),
                ImageCacheManager.getImageListener(holder.iv_product, null, null));
        return convertView;
    }

    /**
     * Holds the looked-up views only within one getView call, because each call builds its own
     * row.
     */
    private static class ViewHolder {
        ImageView iv_product;
        TextView tv_brand_name;
        TextView tv_product_name;
        TextView tv_format;
        TextView tv_shop_price;
        TextView tv_market_price;
        TextView tv_salenum;
        LinearLayout ll_start;
    }

}
