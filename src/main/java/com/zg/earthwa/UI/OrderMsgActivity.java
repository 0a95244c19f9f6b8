/*
 * Shows one order's details, fetched from the shop server each time the screen resumes, and lets
 * the user act on that order. onResume posts the order id and user id to the detail endpoint, and
 * the shared response listener passes the parsed JSON to initData. initData fills the text views,
 * builds one row per product, and calls getStatus to choose which action buttons are visible for
 * the order's status code. Taps on the buttons reach click, which either posts a cancel, delete or
 * confirm-receipt request whose success closes the screen, or opens the payment, logistics or
 * review screens. Those screens receive values that initData saved in fields during the last
 * successful detail load.
 */
package com.zg.earthwa.UI;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.utils.SerializableMap;
import com.zg.earthwa.utils.SerializableObjectMap;
import com.zg.earthwa.volley.IRequest;
import com.zg.earthwa.volley.ImageCacheManager;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderMsgActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.tv_order_status)
    TextView tv_order_status;
    @Bind(R.id.tv_fee)
    TextView tv_fee;
    @Bind(R.id.tv_order_price)
    TextView tv_order_price;
    @Bind(R.id.rl_logistics)
    RelativeLayout rl_logistics;
    @Bind(R.id.tv_logistics_content)
    TextView tv_logistics_content;
    @Bind(R.id.tv_logistics_time)
    TextView tv_logistics_time;
    @Bind(R.id.tv_u_name)
    TextView tv_u_name;
    @Bind(R.id.tv_ads)
    TextView tv_ads;
    @Bind(R.id.tv_tel)
    TextView tv_tel;
    @Bind(R.id.tv_business_name)
    TextView tv_business_name;
    @Bind(R.id.ll_product)
    LinearLayout ll_product;
    @Bind(R.id.ll_product_more)
    LinearLayout ll_product_more;
    @Bind(R.id.tv_order_num)
    TextView tv_order_num;
    @Bind(R.id.tv_order_create_time)
    TextView tv_order_create_time;
    @Bind(R.id.tv_pay_time)
    TextView tv_pay_time;
    @Bind(R.id.tv_more)
    TextView tv_more;
    @Bind(R.id.tv_cancel)
    TextView tv_cancel;
    @Bind(R.id.tv_logistcs)
    TextView tv_logistcs;
    @Bind(R.id.tv_customer)
    TextView tv_customer;
    @Bind(R.id.tv_del)
    TextView tv_del;
    @Bind(R.id.tv_pay)
    TextView tv_pay;
    @Bind(R.id.tv_confirm)
    TextView tv_confirm;
    @Bind(R.id.tv_evaluate)
    TextView tv_evaluate;
    @Bind(R.id.tv_apply_back)
    TextView tv_apply_back;
    @Bind(R.id.tv_apply_dis)
    TextView tv_apply_dis;
    @Bind(R.id.tv_isapply)
    TextView tv_isapply;
    /**
     * Holds the raw order_amount string from the last detail response and is passed unchanged to
     * the payment screen; the displayed price adds a currency sign, but this value does not.
     */
    private String total;//订单价格
    /**
     * Filled from invoice_no in the detail response; it starts as an empty string rather than
     * null.
     */
    private String invoice_no = "";
    /**
     * Set from order_sn in initData, then copied into every product map and into the pay and
     * logistics bundles.
     */
    private String orderNo;//订单号
    /**
     * Taken from the launching intent rather than from the response, so delete, cancel and confirm
     * all use the id the screen was opened with.
     */
    private String orderId;//订单id
    /**
     * Data handed to the multi-product review screen: the supplier_name and order_id strings plus
     * pList, the list of per-product maps built in initData. Each later load overwrites the same
     * keys.
     */
    private Map<String, Object> mapObj = new HashMap<String, Object>();
    /**
     * Set from supplier_name and sent to the payment screen as order_name.
     */
    private String orderName;//供应商名称
    @Override
    protected int bindLayout() {
        return R.layout.activity_order_msg;
    }

    /**
     * Runs the view setup. ButterKnife.bind must come first, because toolbar and tv_top_title stay
     * null until it fills them.
     */
    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.fanhui);
        // The empty toolbar title leaves tv_top_title as the only place the screen title is shown.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The back arrow closes the screen through defaultFinish.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });
        tv_top_title.setText(getString(R.string.order_msg_title));
    }

    /**
     * Loading here rather than in bindUIValue refreshes the details and button states every time
     * the screen returns to the foreground, for example after coming back from the payment screen.
     * The intent must carry an order_id extra, and that id is saved in orderId for the action
     * requests in click.
     */
    @Override
    protected void onResume() {
        super.onResume();
        orderId = getIntent().getExtras().getString("order_id");
        RequestParams params = new RequestParams();
        params.put("order_id", getIntent().getExtras().getString("order_id"));
        params.put("user_id", getUserId_2());
        getOrderMsg(params);
    }

    /**
     * 订单详情
     */
    private void getOrderMsg(RequestParams params) {
        // The four requests are told apart only by the URL string given to requestListener. The
        // string passed to post and to requestListener must therefore match the one tested in
        // requestSuccess.
        post("https://www.shop.example/ecmobile/?url=/order/detail", params,
                requestListener("https://www.shop.example/ecmobile/?url=/order/detail"));
    }

    /**
     * 取消订单
     */
    private void getOrderCancel(RequestParams params) {
        post("https://www.shop.example/ecmobile/?url=/order/cancel", params,
                requestListener("https://www.shop.example/ecmobile/?url=/order/cancel"));
    }

    /**
     * 删除订单
     */
    private void getOrderDel(RequestParams params) {
        post("https://www.shop.example/ecmobile/?url=/order/delete", params,
                requestListener("https://www.shop.example/ecmobile/?url=/order/delete"));
    }

    /**
     * 确认收货
     */
    private void getOrderEnter(RequestParams params) {
        post("https://www.shop.example/ecmobile/?url=/order/enter_consignee", params,
                requestListener("https://www.shop.example/ecmobile/?url=/order/enter_consignee"));
    }

    /**
     * Forwards to IRequest.post with this activity as the context; the fixed string argument is
     * passed through unchanged.
     */
    protected void post(String url, RequestParams params, RequestListener l) {
        IRequest.post(this, url, params, " ", l);
    }

    /**
     * Builds a listener that remembers which endpoint it was made for. On success the body is
     * parsed as JSON and status.succeed decides the outcome: a value of 1 routes by URL, and any
     * other value shows status.error_desc as a toast.
     */
    private RequestListener requestListener(final String url) {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.d("dddddd", json.toString());
                try {
                    JSONObject jo = new JSONObject(json);
                    JSONObject jostatus = jo.getJSONObject("status");
                    // A body with status.succeed set to 0 never reaches the URL checks. A failed
                    // cancel therefore leaves the screen open and shows the server's message.
                    if (jostatus.getInt("succeed") == 1) {
                        // Only the detail request redraws the screen. Delete, cancel and confirm
                        // receipt close it on success without reading any response data.
                        if (url.equals("https://www.shop.example/ecmobile/?url=/order/detail")) {
                            initData(jo);
                        } else if ("https://www.shop.example/ecmobile/?url=/order/delete".equals(url)) {
                            finish();
                        } else if ("https://www.shop.example/ecmobile/?url=/order/cancel".equals(url)) {
                            finish();
                        } else if ("https://www.shop.example/ecmobile/?url=/order/enter_consignee".equals(url)) {
                            finish();
                        }
                    } else {
                        showShortToast(jostatus.getString("error_desc"));
                    }
                } catch (JSONException e) {
                    // A missing key or a wrongly typed value anywhere in the response lands here,
                    // including one inside initData. Views that initData already filled before
                    // reaching the failing key keep their new values.
                    showShortToast("数据解析失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // Network and HTTP failures reported by Volley only produce a toast and a stack
                // trace; no retry is made, and the screen keeps whatever it last showed.
                showShortToast("网络连接失败");
                e.printStackTrace();
            }
        };
    }

    /**
     * Fills the screen from data.order_detail and throws JSONException on any absent key, which
     * requestSuccess catches. getStatus runs first, so button visibility is already set even if
     * parsing stops at a later key.
     */
    private void initData(JSONObject jo) throws JSONException {
        JSONObject object = jo.getJSONObject("data");
        JSONObject job = object.getJSONObject("order_detail");
        tv_order_status.setText(getStatus(job.getInt("status")));
        tv_fee.setText("￥" + job.getString("shipping_fee"));
        tv_order_price.setText("￥"+job.getString("order_amount"));
        // Saved without the currency sign, for the payment bundle.
        total=job.getString("order_amount");
        tv_order_create_time.setText(job.getString("add_time"));
        tv_pay_time.setText(job.getString("pay_time"));
        tv_order_num.setText(job.getString("order_sn"));
            orderNo=job.getString("order_sn");
        invoice_no = job.getString("invoice_no");
        orderName = job.getString("supplier_name");
        // Status 1 hides the logistics row and never reads data.logistics. Any other status
        // requires that object with AcceptStation and AcceptTime; without it, parsing stops here
        // before the address and the products are filled.
        if (job.getInt("status")==1){
            rl_logistics.setVisibility(View.GONE);
        }else{
            rl_logistics.setVisibility(View.VISIBLE);
            JSONObject logistics = object.getJSONObject("logistics");
            tv_logistics_content.setText(logistics.getString("AcceptStation"));
            tv_logistics_time.setText(logistics.getString("AcceptTime"));
        }
        tv_u_name.setText(job.getString("consignee"));
        tv_ads.setText(job.getString("address"));
        tv_tel.setText(job.getString("mobile"));
        tv_business_name.setText(job.getString("supplier_name"));
        // mapObj keeps the supplier name and the order id as strings for the review screens; pList
        // is added after the loop.
        mapObj.put("supplier_name", job.getString("supplier_name"));
        mapObj.put("order_id", job.getString("order_id"));
        JSONArray jarry = job.getJSONArray("goods_list");
        ArrayList<Map<String, String>> plist = new ArrayList<Map<String, String>>();
        // ishowmor decides whether products after the second one go into the collapsible list.
        boolean ishowmor = false;
        // The expand link appears only for more than two products and a status other than 1. For
        // example, three products at status 3 show it, while five products at status 1 do not, and
        // all five then go into ll_product.
        if (jarry.length() > 2&&Integer.parseInt(job.getString("status"))!=1) {
            tv_more.setVisibility(View.VISIBLE);
            ishowmor = true;
        } else {
            tv_more.setVisibility(View.GONE);
        }
        // Both containers are cleared because initData runs on every resume; without this, each
        // reload would append the products again.
        ll_product.removeAllViews();
        ll_product_more.removeAllViews();
        for (int i = 0; i < jarry.length(); i++) {
            // From here on job is reused for the current product, so every order-level field must
            // be read before the loop.
            job = jarry.getJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("goods_id", job.getString("goods_id"));
            map.put("thumb", job.getString("goods_thumb"));
            map.put("brand_name", job.getString("brand_name"));
            map.put("name", job.getString("goods_name"));
            map.put("goods_format", job.getString("goods_format"));
            map.put("shop_price", job.getString("goods_price"));
            map.put("market_price", job.getString("market_price"));
            map.put("goods_number",job.getString("goods_number"));
            map.put("pingjia", job.getString("comment_state"));
            // Each product map also carries the order number, so the review screens get it
            // alongside the product data.
            map.put("orderNo",orderNo);
            plist.add(map);
            // Each row is inflated without a parent and then added to one of the two containers
            // below.
            View view = LayoutInflater.from(this).inflate(R.layout.order_msg_item_item, null);
            ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            ImageCacheManager.loadImage(job.getString("goods_thumb"), ImageCacheManager.getImageListener(iv_pic, null, null));
            TextView tv_brand_name = (TextView) view.findViewById(R.id.tv_brand_name);
            tv_brand_name.setText(job.getString("brand_name"));
            TextView tv_p_name = (TextView) view.findViewById(R.id.tv_p_name);
            tv_p_name.setText(job.getString("goods_name"));
            TextView tv_goods_format = (TextView) view.findViewById(R.id.tv_goods_format);
            tv_goods_format.setText(job.getString("goods_format"));
            TextView tv_shop_price = (TextView) view.findViewById(R.id.tv_shop_price);
            tv_shop_price.setText("￥"+job.getString("goods_price"));
            TextView tv_market_price = (TextView) view.findViewById(R.id.tv_market_price);
            tv_market_price.setText("￥" + job.getString("market_price"));
            // OR-ing in the flag keeps the paint's existing flags and adds a strike-through to the
            // market price.
            tv_market_price.getPaint().setFlags(tv_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            TextView tv_goods_number = (TextView) view.findViewById(R.id.tv_goods_number);
            tv_goods_number.setText("X" + job.getString("goods_number"));
            TextView tv_goods_back = (TextView) view.findViewById(R.id.tv_goods_back);
            // Only a refund status of 2 shows the label, with its own background and text colour;
            // a status of 1 or any other value hides it.
            if (job.getString("goods_refund_status").equals("1")) {
                tv_goods_back.setVisibility(View.GONE);
            } else if (job.getString("goods_refund_status").equals("2")) {
                tv_goods_back.setVisibility(View.VISIBLE);
                tv_goods_back.setText("退货处理中");
                tv_goods_back.setBackgroundResource(R.color.h_color);
                tv_goods_back.setTextColor(getResources().getColor(R.color.b_color));
            } else {
                tv_goods_back.setVisibility(View.GONE);
            }
            // The check i > 1 selects the third product onward. With five products and ishowmor
            // true, indexes 0 and 1 go into ll_product and indexes 2, 3 and 4 go into
            // ll_product_more, which stays hidden until tv_more is tapped.
            if (i > 1 && ishowmor) {
                ll_product_more.addView(view);
                ll_product_more.setVisibility(View.GONE);
            } else {
                ll_product.addView(view);
            }
        }
        // Stored after the loop so that pList holds every product in response order; the evaluate
        // case reads it back by this key.
        mapObj.put("pList",plist);
    }

    /**
     * Single handler for the nine action views. The ids listed here match the listeners installed
     * by the view binder, and the switch picks the action by view id.
     */
    @OnClick({R.id.tv_del, R.id.tv_pay, R.id.tv_more, R.id.tv_cancel, R.id.tv_logistcs, R.id.tv_confirm, R.id.tv_evaluate
            ,R.id.tv_apply_back,R.id.tv_apply_dis})
    void click(View v) {
        switch (v.getId()) {
            // Delete, cancel and confirm each send user_id and orderId to their own endpoint; the
            // response listener closes the screen when the server reports success.
            case R.id.tv_del:
                RequestParams params = new RequestParams();
                params.put("user_id", getUserId_2());
                params.put("order_id", orderId);
                getOrderDel(params);
                break;
            // Passes the amount, supplier name and order number that initData saved from the last
            // detail response.
            case R.id.tv_pay:
                Bundle bundle = new Bundle();
                bundle.putString("order_amount", total);
                bundle.putString("order_name", orderName);
                bundle.putString("order_sn", orderNo);
                startActivity(PayActivity.class, bundle);
                break;
            // Shows the extra products and hides the link itself; the next initData sets both
            // again.
            case R.id.tv_more:
                ll_product_more.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                RequestParams params1 = new RequestParams();
                params1.put("user_id", getUserId_2());
                params1.put("order_id", orderId);
                getOrderCancel(params1);
                break;
            // The logistics screen is keyed by order number rather than by order id.
            case R.id.tv_logistcs:
                Bundle bundle1 = new Bundle();
                bundle1.putString("order_sn", orderNo);
                startActivity(LogisticsActivity.class, bundle1);
                break;
            case R.id.tv_confirm:
                RequestParams params2 = new RequestParams();
                params2.put("user_id", getUserId_2());
                params2.put("order_id", orderId);
                getOrderEnter(params2);
                break;
            // Chooses the review screen by product count. Exactly one product sends that product's
            // map, with order_id added, to EvaluationActiviy; any other count sends the whole
            // mapObj to OrderCommentActivity. This screen is finished in both cases.
            case R.id.tv_evaluate:
                ArrayList<Map<String, String>> mlist=(ArrayList<Map<String, String>>) mapObj.get("pList");
              if (mlist.size()==1){
                  SerializableMap smap=new SerializableMap();
                      // This put changes the map object stored in pList, so the added order_id
                      // also stays inside mapObj.
                      mlist.get(0).put("order_id", mapObj.get("order_id").toString());
                      smap.setMap(mlist.get(0));
                  Bundle bundleE = new Bundle();
                  bundleE.putSerializable("map", smap);
                  startActivity(EvaluationActiviy.class, bundleE);
              }else{
                  SerializableObjectMap serializableMap=new SerializableObjectMap();
                  serializableMap.setMap(mapObj);
                  Bundle bundleC=new Bundle();
                  bundleC.putSerializable("map",serializableMap);
                  startActivity(OrderCommentActivity.class, bundleC);
              }
                finish();
                break;
            // The refund and dispute buttons only show a toast pointing the user to the desktop
            // site; no request is sent.
            case R.id.tv_apply_back:
                showShortToast("请到PC端操作");
                break;
            case R.id.tv_apply_dis:
                showShortToast("请到PC端操作");
                break;
        }
    }
    /**
     * 根据订单状态返回状态文字，并设置各操作按钮的显示
     */
    private String getStatus(int i) {
        // Returns the label for a status code and, as a side effect, shows or hides the action
        // buttons for that state, so it must run after ButterKnife.bind. Any code without a case
        // returns the empty string and leaves all buttons as they were.
        String status = "";
        switch (i) {
            // Status 1 is the only state that shows cancel and pay; initData also treats 1 as the
            // state without logistics or the expand link.
            case 1:
                status = "待付款";
                tv_cancel.setVisibility(View.VISIBLE);
                tv_logistcs.setVisibility(View.GONE);
                tv_del.setVisibility(View.GONE);
                tv_customer.setVisibility(View.GONE);
                tv_pay.setVisibility(View.VISIBLE);
                tv_confirm.setVisibility(View.GONE);
                tv_evaluate.setVisibility(View.GONE);
                tv_apply_back.setVisibility(View.GONE);
                tv_apply_dis.setVisibility(View.GONE);
                tv_isapply.setVisibility(View.GONE);
                break;
            // Status 2 shows only the refund button. Statuses 12 and 14 share its label but show
            // the dispute button and the tv_isapply marker (12), or only the marker (14), instead.
            case 2:
                status = "待发货";
                tv_cancel.setVisibility(View.GONE);
                tv_logistcs.setVisibility(View.GONE);
                tv_customer.setVisibility(View.GONE);
                tv_del.setVisibility(View.GONE);
                tv_pay.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.GONE);
                tv_evaluate.setVisibility(View.GONE);
                tv_apply_back.setVisibility(View.VISIBLE);
                tv_apply_dis.setVisibility(View.GONE);
                tv_isapply.setVisibility(View.GONE);
                break;
            // Status 3 is the only state that shows confirm receipt, alongside the logistics link.
            case 3:
                status = "待收货(10天确认收货)";
                tv_cancel.setVisibility(View.GONE);
                tv_logistcs.setVisibility(View.VISIBLE);
                tv_customer.setVisibility(View.GONE);
                tv_del.setVisibility(View.GONE);
                tv_pay.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.VISIBLE);
                tv_evaluate.setVisibility(View.GONE);
                tv_apply_back.setVisibility(View.GONE);
                tv_apply_dis.setVisibility(View.GONE);
                tv_isapply.setVisibility(View.GONE);
                break;
            case 4:
                status = "交易完成";
                tv_cancel.setVisibility(View.GONE);
                tv_logistcs.setVisibility(View.VISIBLE);
                tv_customer.setVisibility(View.GONE);
                tv_del.setVisibility(View.VISIBLE);
                tv_pay.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.GONE);
                tv_evaluate.setVisibility(View.GONE);
                tv_apply_back.setVisibility(View.GONE);
                tv_apply_dis.setVisibility(View.GONE);
                tv_isapply.setVisibility(View.GONE);
                break;
            case 5:
                status = "交易关闭";
                tv_cancel.setVisibility(View.GONE);
                tv_logistcs.setVisibility(View.GONE);
                tv_del.setVisibility(View.VISIBLE);
                tv_customer.setVisibility(View.GONE);
                tv_pay.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.GONE);
                tv_evaluate.setVisibility(View.GONE);
                tv_apply_back.setVisibility(View.GONE);
                tv_apply_dis.setVisibility(View.GONE);
                tv_isapply.setVisibility(View.GONE);
                break;
            // Status 6 is the only state that shows the evaluate button, which opens a review
            // screen and closes this one.
            case 6:
                status = "待评价";
                tv_cancel.setVisibility(View.GONE);
                tv_logistcs.setVisibility(View.VISIBLE);
                tv_del.setVisibility(View.VISIBLE);
                tv_customer.setVisibility(View.GONE);
                tv_pay.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.GONE);
                tv_evaluate.setVisibility(View.VISIBLE);
                tv_apply_back.setVisibility(View.GONE);
                tv_apply_dis.setVisibility(View.GONE);
                tv_isapply.setVisibility(View.GONE);
                break;
            case 12:
                status = "待发货";
                tv_cancel.setVisibility(View.GONE);
                tv_logistcs.setVisibility(View.GONE);
                tv_customer.setVisibility(View.GONE);
                tv_del.setVisibility(View.GONE);
                tv_pay.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.GONE);
                tv_evaluate.setVisibility(View.GONE);
                tv_apply_back.setVisibility(View.GONE);
                tv_apply_dis.setVisibility(View.VISIBLE);
                tv_isapply.setVisibility(View.VISIBLE);
                break;
            case 13:
                status = "待收货";
                tv_cancel.setVisibility(View.GONE);
                tv_logistcs.setVisibility(View.VISIBLE);
                tv_customer.setVisibility(View.GONE);
                tv_del.setVisibility(View.GONE);
                tv_pay.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.GONE);
                tv_evaluate.setVisibility(View.GONE);
                tv_apply_back.setVisibility(View.GONE);
                tv_apply_dis.setVisibility(View.GONE);
                tv_isapply.setVisibility(View.GONE);
                break;
            case 14:
                status = "待发货";
                tv_cancel.setVisibility(View.GONE);
                tv_logistcs.setVisibility(View.GONE);
                tv_customer.setVisibility(View.GONE);
                tv_del.setVisibility(View.GONE);
                tv_pay.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.GONE);
                tv_evaluate.setVisibility(View.GONE);
                tv_apply_back.setVisibility(View.GONE);
                tv_apply_dis.setVisibility(View.GONE);
                tv_isapply.setVisibility(View.VISIBLE);
                break;
            // Status 20 hides the listed buttons but does not set tv_customer, which keeps its
            // previous visibility.
            case 20:
                status = "未知信息";
                tv_cancel.setVisibility(View.GONE);
                tv_logistcs.setVisibility(View.GONE);
                tv_del.setVisibility(View.GONE);
                tv_pay.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.GONE);
                tv_evaluate.setVisibility(View.GONE);
                tv_apply_back.setVisibility(View.GONE);
                tv_apply_dis.setVisibility(View.GONE);
                tv_isapply.setVisibility(View.GONE);
                break;
        }
        // The returned label goes straight into tv_order_status in initData.
        return status;
    }
}
