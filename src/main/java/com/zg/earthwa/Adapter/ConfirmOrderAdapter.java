/*
 * Builds the order confirmation list, one row per group, each a map of objects that holds the
 * group's products, shipping, totals and an editable note. getView inflates a new row on every
 * call. It fills a nested product list by inflating one confirm_order_item_product view per entry
 * of "plist". The note EditText is seeded from the map's "postscript", and a TextChangeListener
 * writes every edit back to that same map. After the user types, the notes can be read from
 * orderList.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zg.earthwa.R;
import com.zg.earthwa.volley.ImageCacheManager;

import java.util.ArrayList;
import java.util.Map;

public class ConfirmOrderAdapter extends BaseAdapter {
    private ArrayList<Map<String, Object>> orderList;
    private LayoutInflater inflater;
    private Context context;

    public ConfirmOrderAdapter(Context context, ArrayList<Map<String, Object>> orderList) {
        this.context = context;
        this.orderList = orderList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> map = orderList.get(position);
        ViewHolder viewHolder = new ViewHolder();
        // A new row is inflated on every call, so ll_product starts empty and the loop below adds
        // each product exactly once.
        convertView = inflater.inflate(R.layout.confirm_order_item, null);

        viewHolder.tv_bussiness_name = (TextView) convertView.findViewById(R.id.tv_bussiness_name);
        viewHolder.tv_ems_name = (TextView) convertView.findViewById(R.id.tv_ems_name);
        viewHolder.tv_p_money = (TextView) convertView.findViewById(R.id.tv_p_money);
        viewHolder.tv_ems_price = (TextView) convertView.findViewById(R.id.tv_ems_price);
        viewHolder.et_content = (EditText) convertView.findViewById(R.id.et_content);
        // The new row shows the note typed before (the blank placeholder shows as empty), then
        // adds its own watcher bound to this item's map. Notes typed by the user are then kept in
        // the data, not only in the view.
        viewHolder.et_content.setText(map.get("postscript").toString().trim());
        viewHolder.et_content.addTextChangedListener(new TextChangeListener(map, viewHolder.et_content));
        viewHolder.ll_product = (LinearLayout) convertView.findViewById(R.id.ll_product);

        // "plist" must be present. An empty list leaves the product area empty, and a list of two
        // adds two product views in order.
        ArrayList<Map<String, String>> pList = (ArrayList<Map<String, String>>) map.get("plist");
        for (int i = 0; i < pList.size(); i++) {
            View view = inflater.inflate(R.layout.confirm_order_item_product, null);
            ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            // "goods_thumb" is treated as a path and appended to a fixed base address before
            // loading.
            ImageCacheManager.loadImage("http://www.shop.example/" + pList.get(i).get("goods_thumb"),
                    ImageCacheManager.getImageListener(iv_pic, null, null));

            TextView tv_brand = (TextView) view.findViewById(R.id.tv_brand);
            tv_brand.setText(pList.get(i).get("brand_name"));

            TextView tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
            tv_product_name.setText(pList.get(i).get("goods_name"));

            TextView tv_specifications = (TextView) view.findViewById(R.id.tv_specifications);
            tv_specifications.setText(pList.get(i).get("goods_format"));

            TextView tv_discount_price = (TextView) view.findViewById(R.id.tv_discount_price);
            // The price is shown after a currency sign, and the quantity after "X ": a
            // "goods_number" of "3" shows "X 3".
            tv_discount_price.setText("￥" + pList.get(i).get("goods_price"));

            TextView tv_sales_volume = (TextView) view.findViewById(R.id.tv_sales_volume);
            tv_sales_volume.setText("X " + pList.get(i).get("goods_number"));

            viewHolder.ll_product.addView(view);
        }
        convertView.setTag(viewHolder);

        // These four keys must be present, since toString() is called on each value.
        viewHolder.tv_bussiness_name.setText(map.get("goods_brand").toString());
        viewHolder.tv_ems_name.setText(map.get("shipping_name").toString());
        viewHolder.tv_p_money.setText(map.get("supplier_goods_amount").toString());
        viewHolder.tv_ems_price.setText(map.get("supplier_shipping_fee").toString());

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_bussiness_name;
        TextView tv_ems_name;
        TextView tv_ems_price;
        TextView tv_p_money;
        EditText et_content;
        LinearLayout ll_product;
    }

    /**
     * Holds the item's map and its EditText. Only afterTextChanged does any work.
     */
    private class TextChangeListener implements TextWatcher {
        Map<String, Object> map;
        EditText editText;

        private TextChangeListener(Map<String, Object> map, EditText editText) {
            this.map = map;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the whole current text, not the changed span: typing "ab" writes "a" and then
            // "ab".
            map.put("postscript", editText.getText().toString());
        }
    }
}
