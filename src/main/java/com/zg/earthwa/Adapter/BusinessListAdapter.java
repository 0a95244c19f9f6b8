/*
 * Lists products from string maps as rows with a thumbnail, brand, name, format, shop price,
 * struck-through market price, star rating and sale count. getView reuses a recycled row when the
 * list passes one: it finds the views only once and keeps them in a ViewHolder tag. It then
 * rewrites every field from the item's map, so nothing from the previous item remains. The rating
 * is drawn by inflating one of five star layouts into ll_start. The thumbnail is fetched through
 * ImageCacheManager, with a listener bound to the row's ImageView.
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

public class BusinessListAdapter extends BaseAdapter {
    ArrayList<Map<String, String>> mainList;
    LayoutInflater mInflater;
    private Context context;

    public BusinessListAdapter(Context context, ArrayList<Map<String, String>> mainList) {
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
        ViewHolder viewHolder;
        Map<String, String> map = mainList.get(position);
        // convertView is null only when a row slot is first built. After that the list hands back
        // a scrolled-off row whose holder is in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.product_list_item, null);

            viewHolder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
            viewHolder.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
            viewHolder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.tv_format = (TextView) convertView.findViewById(R.id.tv_format);
            viewHolder.tv_shop_price = (TextView) convertView.findViewById(R.id.tv_shop_price);
            viewHolder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
            viewHolder.tv_salenum = (TextView) convertView.findViewById(R.id.tv_salenum);
            viewHolder.ll_start = (LinearLayout) convertView.findViewById(R.id.ll_start);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The star strip is rebuilt on every call, so a reused row shows this item's stars.
        viewHolder.ll_start.removeAllViews();
        // Stays null unless the rating matches. The map must hold "star", since equals is called
        // on its value.
        View startView = null;
        // Only "1" to "5" choose a layout. Any other value shows no stars.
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
        if (startView != null) viewHolder.ll_start.addView(startView);
        // A load is started on every call, including for reused rows, and the listener writes into
        // this row's ImageView. Both extra arguments are null.
        ImageCacheManager.loadImage(map.get("goods_thumb"),
                ImageCacheManager.getImageListener(viewHolder.iv_product, null, null));

        viewHolder.tv_brand_name.setText(map.get("brand_name"));
        viewHolder.tv_product_name.setText(map.get("goods_name"));
        viewHolder.tv_format.setText(map.get("goods_format"));
        viewHolder.tv_shop_price.setText(map.get("shop_price"));
        viewHolder.tv_market_price.setText(map.get("market_price"));
        // 中划横线
        viewHolder.tv_market_price.getPaint().setFlags(viewHolder.tv_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The sale count follows a label; a missing "sale_num" shows as "null".
        viewHolder.tv_salenum.setText("销量：" + map.get("sale_num"));
        return convertView;
    }

    /**
     * Built once per inflated row and carried in its tag, so findViewById runs only when a row is
     * first built.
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
