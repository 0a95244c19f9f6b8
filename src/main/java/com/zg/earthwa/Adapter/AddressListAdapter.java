/*
 * Shows a list of shipping addresses, each a string map, as rows with name, phone, full address
 * and a check image. getView builds each row and records its check image in checkView by position.
 * Tapping a check image runs OnClick, which walks checkView and adsList together: the tapped entry
 * gets "isCheck" = "1" and every other laid-out entry gets "0". The row of the default address
 * gets a highlighted background and the hook image. isShowType decides whether the check images
 * are shown at all.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zg.earthwa.R;

import java.util.ArrayList;
import java.util.Map;

public class AddressListAdapter extends BaseAdapter {
    private ArrayList<Map<String, String>> adsList;   //存储地址信息的List
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Set only in the constructor. When false, the check images are hidden and no row can be
     * picked.
     */
    boolean isShowType = false;
    /**
     * Holds one check image per laid-out row. OnClick relies on index i here meaning the same item
     * as index i in adsList.
     */
    private ArrayList<ImageView> checkView = new ArrayList<ImageView>();

    public AddressListAdapter(Context context, ArrayList<Map<String, String>> adsList, boolean isShowTyp) {
        this.context = context;
        this.adsList = adsList;
        mInflater = LayoutInflater.from(context);
        this.isShowType = isShowTyp;
    }

    @Override
    public int getCount() {
        return adsList.size();
    }

    @Override
    public Object getItem(int position) {
        return adsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and a freshly inflated row are made on every call and convertView is
        // ignored, so nothing from a previous item carries over.
        ViewHolder viewHolder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.address_list_item, null);
        viewHolder.addressItemName = (TextView) convertView.findViewById(R.id.address_item_name);
        viewHolder.addressItemTel = (TextView) convertView.findViewById(R.id.address_item_tel);
        viewHolder.addressCheck = (ImageView) convertView.findViewById(R.id.address_item_check);
        viewHolder.addressItemAdr = (TextView) convertView.findViewById(R.id.address_item_addr);
        // Each row's check image is kept at the row's position (rows are laid out from the first on),
        // and a row laid out again replaces its old image. OnClick matches an index in this list
        // against the tapped row position.
        if (position < checkView.size()) checkView.set(position, viewHolder.addressCheck);
        else checkView.add(viewHolder.addressCheck);
        if (!isShowType) {
            viewHolder.addressCheck.setVisibility(View.GONE);
        } else {
            viewHolder.addressCheck.setVisibility(View.VISIBLE);
        }

        convertView.setTag(viewHolder);
        // Every map must hold "default_address", or this call throws. Only "1" changes the row;
        // other values keep the layout's defaults.
        if (adsList.get(position).get("default_address").equals("1")) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.m_color));
            viewHolder.addressCheck.setImageResource(R.mipmap.hook);
        }
        viewHolder.addressItemName.setText(adsList.get(position).get("consignee"));
        // Province, city, district and street are joined with no separator: "A", "B", "C" and "D"
        // give "ABCD", and a missing key adds the text "null".
        viewHolder.addressItemAdr.setText(adsList.get(position).get("province_name") + adsList.get(position).get("city_name")
                + adsList.get(position).get("district_name") + adsList.get(position).get("address"));
        viewHolder.addressItemTel.setText(adsList.get(position).get("mobile"));

        // The listener captures this row's position, which OnClick compares with checkView
        // indexes.
        viewHolder.addressCheck.setOnClickListener(new OnClick(position));
        return convertView;
    }

    private class OnClick implements View.OnClickListener {
        private int porstion;

        public OnClick(int porstion) {
            this.porstion = porstion;
        }

        @Override
        public void onClick(View v) {
            // The loop runs over checkView, not adsList, so only rows laid out so far are updated.
            // With three rows shown and position 1 tapped, entries 0 and 2 get hook2 and "0", and
            // entry 1 gets hook and "1".
            for (int i = 0; i < checkView.size(); i++) {
                if (porstion == i) {
                    checkView.get(i).setImageResource(R.mipmap.hook);
                    adsList.get(i).put("isCheck", "1");
                } else {
                    checkView.get(i).setImageResource(R.mipmap.hook2);
                    adsList.get(i).put("isCheck", "0");
                }
            }
        }
    }

    /**
     * The holder is stored as the row's tag but is not read back here, since getView always builds
     * a new row.
     */
    private static class ViewHolder {
        TextView addressItemName;   //名字
        TextView addressItemTel;    //电话
        TextView addressItemAdr;    //地址
        ImageView addressCheck;     //选择框
    }
}
