/*
 * Lets the user ask for a refund on a whole order. It reads a SerializableObjectMap from the "map"
 * extra and lists its pList products in a ListView. A footer view holds the total, the order
 * number and a reason field. The menu action posts only the order number and the reason. A reply
 * with status.succeed == 1 closes the screen, and any other reply shows error_desc.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.zg.earthwa.Adapter.OrderCommentAdapter;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.utils.SerializableObjectMap;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackMoneyActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.lv_procuct)
    ListView lv_procuct;
    /**
     * These three views live in the footer layout, not the activity layout, so init finds them by
     * hand instead of binding them.
     */
    TextView tv_total;
    TextView tv_order_no;
    EditText et_context;
       String  order_no;
    OrderCommentAdapter orderCommentAdapter;
    @Override
    protected int bindLayout() {
        return R.layout.activity_back_money;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.fanhui);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                defaultFinish();
            }
        });
        tv_top_title.setText("申请退款");
        init();
    }

    private void init() {
        // The footer is inflated with no parent. addFooterView then attaches it to the list.
        View view = LayoutInflater.from(this).inflate(R.layout.back_money_fooder,null);
        tv_total =(TextView) view.findViewById(R.id.tv_total);
        tv_order_no =(TextView) view.findViewById(R.id.tv_order_no);
        et_context =(EditText) view.findViewById(R.id.et_context);
        lv_procuct.addFooterView(view);
        // The extra must be a SerializableObjectMap. total_fee and order_sn must be non-null,
        // because toString is called on them.
        SerializableObjectMap smap =(SerializableObjectMap) getIntent().getExtras().get("map");
        map = smap.getMap();
        tv_total.setText("￥" + map.get("total_fee").toString());
        tv_order_no.setText(map.get("order_sn").toString());
        order_no=map.get("order_sn").toString();
        // The cast is unchecked. Each product map needs brand_name, name and goods_format, which
        // SimpleAdapter places in order into the three ids below. A missing key leaves that text
        // unset.
        pList = (ArrayList<Map<String, String>>) map.get("pList");
        // ListView 有了 adapter 才显示 footer（退款金额、订单号、退款原因）
        lv_procuct.setAdapter(new SimpleAdapter(this, pList, R.layout.order_item_item, new String[]{"brand_name", "name", "goods_format"},
                new int[]{R.id.tv_brand_name, R.id.tv_p_name, R.id.tv_goods_format}));
    }

    /**
     * The order data from the intent. pList is the product list taken from it.
     */
    private Map<String, Object> map;
    private ArrayList<Map<String, String>> pList;

    /**
     *申请退款
     */
    private void getOrderRefund(RequestParams params) {
        String orderReturn = "https://www.shop.example/ecmobile/?url=/order/refund_money";
        post(orderReturn, params, requestListener());

    }

    //发送请求
    protected void post(String url, RequestParams params, RequestListener l) {
        RequestManager.post(url, this, params, l);
    }

    /**
     * Builds the callbacks for the refund post. Each call returns a new listener.
     */
    private RequestListener requestListener() {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.d("dddddd", json.toString());
                try {
                    //公共的状态栏
                    JSONObject jostatus = new JSONObject(json).getJSONObject("status");
                    // status.succeed == 1 closes the screen; otherwise error_desc is shown.
                    // Unparseable JSON is toasted.
                    if (jostatus.getInt("succeed") == 1) {
                        showLongToast("请求成功，等待处理");
                        finish();
                    }else {
                        showShortToast(jostatus.getString("error_desc"));
                    }
                } catch (JSONException e) {
                    showShortToast("数据解析失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // On network failure only a toast is shown, and the screen stays open with the
                // reason kept.
                showShortToast("网络连接失败");
                e.printStackTrace();
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back_money_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Result is true once a request is sent and false when the reason is empty. Other items
        // take the base class's answer.
        boolean is = false;
        if (item.getItemId() == R.id.action_address_update) {
            if (TextUtils.isEmpty(et_context.getText().toString())){
                showShortToast("请填写退款原因");
                is=false;
            }else {
                RequestParams params = new RequestParams();
                // Only the order number and reason are sent. The displayed total is not part of
                // the request.
                params.put("order_sn",order_no);
                params.put("back_reason",et_context.getText().toString());
                getOrderRefund(params);
                is = true;
            }

        } else {
            is = super.onOptionsItemSelected(item);
        }

        return is;
    }
}
