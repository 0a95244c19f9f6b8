/*
 * Lists the goods of one order as ListView rows, each built from a string map in pList that holds
 * the thumbnail URL, brand, name, format, prices, count and "pingjia". getView reuses rows through
 * a ViewHolder kept as the view tag, fills every field, and shows the comment button only for
 * items whose "pingjia" is "0". Tapping that button writes the order id and the row index into
 * that item's map. It then hands the whole map, wrapped in a SerializableMap, to
 * EvaluationActiviy, which is started for a result from the owning OrderCommentActivity.
 */
package com.zg.earthwa.Adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zg.earthwa.R;
import com.zg.earthwa.UI.EvaluationActiviy;
import com.zg.earthwa.UI.OrderCommentActivity;
import com.zg.earthwa.utils.SerializableMap;
import com.zg.earthwa.volley.ImageCacheManager;

import java.util.ArrayList;
import java.util.Map;

public class OrderCommentAdapter extends BaseAdapter {

    private ArrayList<Map<String, String>> pList;
    private LayoutInflater inflater;
    private OrderCommentActivity context;
    private String order_id;
    /**
     * When true, every row hides tv_seven; the flag is fixed for the adapter's life, so a recycled
     * row never has to show it again.
     */
    private boolean isBack;

    /**
     * pList is held as given, not copied: getView reads it on each call and the click handler puts
     * new keys into its maps, so those maps must accept put.
     */
    public OrderCommentAdapter(OrderCommentActivity context, ArrayList<Map<String, String>> pList,
                               String order_id, boolean isBack) {
        this.context = context;
        this.pList = pList;
        this.order_id = order_id;
        inflater = LayoutInflater.from(context);
        this.isBack = isBack;
    }


    @Override
    public int getCount() {
        return pList.size();
    }

    @Override
    public Object getItem(int position) {
        return pList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and its views looked up only when convertView is null; otherwise the
        // holder stored in the tag is reused, so every field below must be set on every call or
        // stale values from another item would remain.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.order_msg_item_item, null);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
            viewHolder.tv_p_name = (TextView) convertView.findViewById(R.id.tv_p_name);
            viewHolder.tv_goods_format = (TextView) convertView.findViewById(R.id.tv_goods_format);
            viewHolder.tv_shop_price = (TextView) convertView.findViewById(R.id.tv_shop_price);
            viewHolder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
            viewHolder.tv_goods_number = (TextView) convertView.findViewById(R.id.tv_goods_number);
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.tv_seven = (TextView) convertView.findViewById(R.id.tv_seven);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageCacheManager.loadImage(pList.get(position).get("thumb"),
                ImageCacheManager.getImageListener(viewHolder.iv_pic, null, null));
        viewHolder.tv_brand_name.setText(pList.get(position).get("brand_name"));
        viewHolder.tv_p_name.setText(pList.get(position).get("name"));
        viewHolder.tv_goods_format.setText(pList.get(position).get("goods_format"));
        viewHolder.tv_shop_price.setText("￥" + pList.get(position).get("shop_price"));
        // The market price is shown struck through.
        viewHolder.tv_market_price.setText("￥" + pList.get(position).get("market_price"));
        // 添加中划线
        viewHolder.tv_market_price.getPaint().setFlags(viewHolder.tv_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.tv_goods_number.setText("X " + pList.get(position).get("goods_number"));

        // This only ever hides tv_seven, which is enough because isBack cannot change after
        // construction.
        if (isBack) {
            viewHolder.tv_seven.setVisibility(View.GONE);
        }

        // Each map must hold "pingjia", or this throws a NullPointerException. Both branches are
        // needed because rows are recycled, so a hidden button must be shown again for an item
        // still waiting for a comment.
        if (pList.get(position).get("pingjia").equals("0")) {
            viewHolder.tv_comment.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_comment.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, so a recycled row's button always acts on the
        // position it now shows.
        viewHolder.tv_comment.setOnClickListener(new OnClick(position));

        return convertView;
    }

    private class OnClick implements View.OnClickListener {

        /**
         * Index into pList captured when the row was bound; the click reads and writes the map at
         * this index.
         */
        private int porstion;

        public OnClick(int porstion) {
            this.porstion = porstion;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, EvaluationActiviy.class);
            SerializableMap map = new SerializableMap();
            // These puts change the item inside pList itself, so the keys stay there after the
            // click. The position is stored as text because the map holds only strings; for
            // example, row 3 becomes "3".
            pList.get(porstion).put("order_id", order_id);
            pList.get(porstion).put("porstion", porstion + "");
            map.setMap(pList.get(porstion));
            Bundle bundle = new Bundle();
            bundle.putSerializable("map", map);
            intent.putExtras(bundle);
            // Request code 0; the reply is delivered to OrderCommentActivity's onActivityResult.
            context.startActivityForResult(intent, 0);
        }
    }

    /**
     * Caches a row's views in its tag so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        ImageView iv_pic;
        TextView tv_brand_name;
        TextView tv_p_name;
        TextView tv_goods_format;
        TextView tv_shop_price;
        TextView tv_market_price;
        TextView tv_goods_number;
        TextView tv_comment;
        TextView tv_seven;
    }
}
