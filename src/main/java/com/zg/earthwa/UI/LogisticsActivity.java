/*
 * Shows the tracking history of one order. It posts the user id and the "order_sn" extra, turns
 * each entry of the reply's data.Traces array into a row of station and time, and lists the rows
 * newest first. The request is sent from bindUIValue, once per onCreate, and the list is filled
 * only when the listener parses a successful reply.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 物流信息："order_sn" 订单的物流轨迹，最新的在前
 */
public class LogisticsActivity extends BaseActivity {

    private ListView lv_logistics;

    @Override
    protected int bindLayout() {
        return R.layout.activity_logistics;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.fanhui);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });
        ((TextView) findViewById(R.id.tv_top_title)).setText("物流信息");
        lv_logistics = (ListView) findViewById(R.id.lv_logistics);
        RequestParams params = new RequestParams();
        params.put("user_id", getUserId_2());
        // The caller must put "order_sn" in the extras. BaseActivity.startActivity always passes a
        // Bundle, but getString returns null when the key is absent.
        params.put("order_sn", getIntent().getExtras().getString("order_sn"));
        RequestManager.post("https://www.shop.example/ecmobile/?url=/order/logistics", this, params, requestListener());
    }

    private RequestListener requestListener() {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    JSONObject jostatus = jo.getJSONObject("status");
                    if (jostatus.getInt("succeed") == 1) {
                        // An empty Traces array yields an empty list and a blank ListView. A
                        // missing data or Traces, or a trace lacking either field, throws here and
                        // nothing is shown.
                        JSONArray traces = jo.getJSONObject("data").getJSONArray("Traces");
                        ArrayList<Map<String, String>> list = new ArrayList<>();
                        for (int i = 0; i < traces.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put("AcceptStation", traces.getJSONObject(i).getString("AcceptStation"));
                            map.put("AcceptTime", traces.getJSONObject(i).getString("AcceptTime"));
                            list.add(map);
                        }
                        // This is a descending string comparison, not a parsed time. With
                        // fixed-width times such as "12:30" and "09:15", "12:30" comes first.
                        Collections.sort(list, (a, b) -> b.get("AcceptTime").compareTo(a.get("AcceptTime")));
                        // SimpleAdapter pairs the two arrays by position. AcceptStation fills
                        // tv_accept_station and AcceptTime fills tv_accept_time, giving one
                        // item_logistics row per map.
                        lv_logistics.setAdapter(new SimpleAdapter(LogisticsActivity.this, list, R.layout.item_logistics,
                                new String[]{"AcceptStation", "AcceptTime"}, new int[]{R.id.tv_accept_station, R.id.tv_accept_time}));
                    } else {
                        showShortToast(jostatus.getString("error_desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                showShortToast("网络连接失败");
                e.printStackTrace();
            }
        };
    }
}
