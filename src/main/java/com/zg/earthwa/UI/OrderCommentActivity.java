/*
 * Shows the products of one order so they can be evaluated. init reads the serialized map passed
 * under "map", shows the supplier name, and hands pList and order_id to OrderCommentAdapter. When
 * a started screen returns result code 0 with data, onActivityResult marks the row named by
 * "porstion" and rebuilds the adapter over the same list.
 */
package com.zg.earthwa.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zg.earthwa.Adapter.OrderCommentAdapter;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.utils.SerializableObjectMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * 订单评价
 *
 */
public class OrderCommentActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.tv_business_name)
    TextView tv_business_name;
    @Bind(R.id.lv_procuct)
    ListView lv_procuct;

    OrderCommentAdapter orderCommentAdapter;
    private ArrayList<Map<String, String>> pList;
    private Map<String, Object> map;

    @Override
    protected int bindLayout() {
        return R.layout.activity_order_comment;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.fanhui);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });
        tv_top_title.setText(getString(R.string.order_wait_evaluated));
        init();
    }

    private void init() {
        Intent mIntent = getIntent();
        // Precondition: the intent must carry extras whose "map" is a SerializableObjectMap with
        // non-null supplier_name, pList and order_id, otherwise a cast or toString call below
        // throws.
        SerializableObjectMap smap = (SerializableObjectMap) mIntent.getExtras().get("map");
        map = smap.getMap();
        tv_business_name.setText(map.get("supplier_name").toString() + "  >");
        // The same list object is given to the adapter and later changed in onActivityResult.
        pList = (ArrayList<Map<String, String>>) map.get("pList");
        orderCommentAdapter = new OrderCommentAdapter(this, pList, map.get("order_id").toString(), false);
        lv_procuct.setAdapter(orderCommentAdapter);
    }

    /**
     * 上个界面的结果
     *
     * @see Activity#onActivityResult(int, int, Intent)
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0) {
            if (data != null) {
                //评价过之后页面刷新
                pList.get(Integer.parseInt((data.getStringExtra("porstion")))).put("pingjia", "1");
                // A new adapter is built over the changed list, so the rows are redrawn from the
                // updated maps.
                orderCommentAdapter = new OrderCommentAdapter(this, pList, map.get("order_id").toString(), false);
                lv_procuct.setAdapter(orderCommentAdapter);
                orderCommentAdapter.notifyDataSetChanged();
            }
        }
    }


}
