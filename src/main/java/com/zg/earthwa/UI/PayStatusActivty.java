/*
 * Shows the outcome of a payment and then fetches the order's details. bindUIValue binds the views
 * and calls init, which reads an order number and a success flag from the intent, sets the status
 * texts and posts the order number to the server. On a successful reply, initData fills the
 * consignee views and stores order_id. onClick later uses order_id to choose between the order
 * list and one order's detail screen, so where it leads depends on whether that reply has arrived.
 */
package com.zg.earthwa.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PayStatusActivty extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.tv_top_title)
    TextView tv_top_title;

    @Bind(R.id.tv_pay_status)
    TextView tv_pay_status;

    @Bind(R.id.tv_b_status)
    TextView tv_b_status;

    @Bind(R.id.tv_u_name)
    TextView tv_u_name;

    @Bind(R.id.tv_u_tel)
    TextView tv_u_tel;

    @Bind(R.id.tv_u_ads)
    TextView tv_u_ads;

    @Bind(R.id.tv_total_p)
    TextView tv_total_p;

    /**
     * Starts empty so that onClick can test it before any reply. initData replaces it only when
     * the server answers with succeed equal to 1.
     */
    String order_id="";


    @Override
    protected int bindLayout() {
        return R.layout.activity_pay_status;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // init writes to the bound views, so it must run after ButterKnife.bind.
        init();
    }

    private void init() {
        Intent it = getIntent();
        // These defaults apply when there is no intent: an empty order number, and a false flag
        // that shows the failure state.
        String order_no = "";
        boolean pay_state = false;
        if (it != null) {
            order_no = it.getStringExtra("order_no");
            pay_state = it.getBooleanExtra("pay_state", false);
        }
        // The flag alone picks the texts. tv_b_status is shown only on success and is GONE, taking
        // no layout space, otherwise.
        if (pay_state) {
            tv_pay_status.setText("支付成功");
            tv_top_title.setText("支付成功");
            tv_b_status.setVisibility(View.VISIBLE);
        } else {
            tv_pay_status.setText("支付失败");
            tv_top_title.setText("支付失败");
            tv_b_status.setVisibility(View.GONE);
        }
        Log.d("dddddddddddddd",order_no);
        RequestParams params = new RequestParams();
        // The request is sent whichever way the flag went, so the detail views can fill in even on
        // the failure screen.
        params.put("order_sn",order_no);
        getOrderPayStatus(params);
    }

    /**
     * 获取订单支付成功之后信息
     */
    private void getOrderPayStatus(RequestParams params) {
        post("https://shop.example/ecmobile/?url=/order/pay_s_e", params,
                requestListener("https://shop.example/ecmobile/?url=/order/pay_s_e"));
    }

    /**
     * RequestManager is given this activity along with the url, params and listener. The reply
     * comes back through the listener's requestSuccess or requestError.
     */
    protected void post(String url, RequestParams params, RequestListener requestListener) {
        RequestManager.post(url, this, params, requestListener);
    }

    /**
     * Builds a listener that shows a toast on a network error or an unparsable reply, and passes a
     * reply with succeed equal to 1 on to initData.
     */
    private RequestListener requestListener(final String url) {
        return new RequestListener() {
            @Override
            public void requestSuccess(final String result) {
                Log.d("dddddd", result.toString());
                try {
                    JSONObject jo = new JSONObject(result);
                    // The reply must hold a "status" object. A "succeed" of 1 fills the views;
                    // anything else toasts "error_desc". A missing key throws JSONException, which
                    // is toasted; the views keep their earlier text.
                    JSONObject josta = jo.getJSONObject("status");
                    if (josta.getInt("succeed") == 1) {
                        initData(jo);
                    } else {
                        showShortToast(josta.getString("error_desc"));
                    }
                } catch (JSONException e) {
                    showShortToast("数据解析失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError error) {
                showShortToast("网络连接失败");
                error.printStackTrace();
            }
        };
    }

    /**
     * Fields are set in order, and the first missing key throws JSONException, which
     * requestSuccess catches and shows as a toast. For example, if "mobile" is absent, order_id,
     * name and address are already updated, while phone and total keep their old text.
     */
    private void initData(JSONObject jo) throws JSONException {
        JSONObject json = jo.getJSONObject("data");
        order_id =  json.getString("order_id");
        tv_u_name.setText(json.getString("consignee"));
        tv_u_ads.setText(json.getString("address"));
        tv_u_tel.setText(json.getString("mobile"));
        tv_total_p.setText("￥" + json.getString("order_amount"));
    }

    @OnClick({R.id.tv_order_msg, R.id.tv_to_main})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_order_msg:
                // An empty order_id, meaning no successful reply yet, opens the general order
                // list. Otherwise the id goes in a bundle to OrderMsgActivity.
                if (order_id.equals("")) {
                    startActivity(OrderActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", order_id);
                    startActivity(OrderMsgActivity.class, bundle);
                }

                break;
            case R.id.tv_to_main:
                // The static index is set to 0 before the launch, so it holds that value when
                // MainActivity starts.
                MainActivity.index=0;
                startActivity(MainActivity.class);
                break;
        }
    }
}
