/*
 * Shows a confirmation screen for buying a single product and walks it through pricing to order
 * creation. Product details come from a JSON intent extra, and the default delivery address comes
 * from the server. Every later change of address or quantity reposts a one-item goods list to a
 * pricing endpoint, and that reply sets the totals, shipping, duty-free flag and whether
 * submitting is allowed. Submitting posts the same goods list to the order endpoint and, on
 * success, opens the payment screen and closes this one. All three requests share one listener
 * factory that routes each reply by the URL it was sent to.
 */
package com.zg.earthwa.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.customview.EditDialog;
import com.zg.earthwa.utils.MapToString;
import com.zg.earthwa.utils.SerializableMap;
import com.zg.earthwa.volley.ImageCacheManager;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOneOrderActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.tv_u_name)
    TextView tv_u_name;
    @Bind(R.id.tv_ads)
    TextView tv_ads;
    @Bind(R.id.tv_tel)
    TextView tv_tel;
    @Bind(R.id.tv_bussiness_name)
    TextView tv_bussiness_name;
    @Bind(R.id.iv_pic)
    ImageView iv_pic;
    @Bind(R.id.tv_brand)
    TextView tv_brand;
    @Bind(R.id.tv_product_name)
    TextView tv_product_name;
    @Bind(R.id.tv_specifications)
    TextView tv_specifications;
    @Bind(R.id.tv_discount_price)
    TextView tv_discount_price;
    @Bind(R.id.tv_p_money)
    TextView tv_p_money;
    @Bind(R.id.et_mum)
    EditText et_mum;
    @Bind(R.id.tv_ems_name)
    TextView tv_ems_name;
    @Bind(R.id.tv_ems_price)
    TextView tv_ems_price;
    @Bind(R.id.et_content)
    EditText et_content;
    @Bind(R.id.tv_all_price)
    TextView tv_all_price;

    private String productMsg = "";
    private String adsId = "";
    private String goods_id = "";
    /**
     * The quantity last sent for pricing. It starts at 1 to match the "1" that initProduct writes
     * into et_mum.
     */
    private int goodsNum = 1;
    /**
     * Stays false until a pricing reply reports the goods as available, so tapping submit before
     * any reply only shows a toast.
     */
    private boolean isCreate = false;
    private String toalMoney = "";
    private String orderName = "";
    /**
     * Set when the user is sent to the address list because no default address exists. onResume
     * uses it to close this screen if they come back still without one.
     */
    private  boolean isAddress = false;

    @Override
    protected int bindLayout() {
        return R.layout.activity_confirm_one_order;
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

        tv_top_title.setText(getString(R.string.activity_confirm_title));
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", getUserId_2());
        getDefauleAds(requestParams);
        initProduct();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume isAddress is still false, so this only acts after a trip to the
        // address list opened with startActivity rather than for a result.
        if(adsId.equals("") && isAddress){
            finish();
        }
    }

    @OnClick({R.id.tv_comment, R.id.rl_user_ads, R.id.iv_add_num, R.id.iv_del_num})
    void onClick(View v) {
        switch (v.getId()) {
            // A duty-free order needs an ID number and a name first. When is_duty_free is 0, both
            // are passed as empty strings and so are left out of the request.
            case R.id.tv_comment:
                if (isCreate) {
                    if (is_duty_free == 0) {
                        getProductMsg("", "");
                    } else {
                        EditDialog editDialog = new EditDialog(ConfirmOneOrderActivity.this);
                        editDialog.setText("输入身份信息", "请输入身份证", "请输入姓名");
                        editDialog.setOnOffClickListener(new EditDialog.OnOffClickListener() {
                            @Override
                            public void onOffClick(View v) {

                            }
                        });
                        editDialog.setOnOKClickListener(new EditDialog.OnOKClickListener() {
                            @Override
                            public void onOkClick(String msg, String msg2) {
                                // If either field is blank, no request is sent.
                                if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(msg2)) {
                                    getProductMsg(msg, msg2);
                                }
                            }
                        });
                        editDialog.show();
                    }
                } else {
                    showShortToast("有不可送达商品请重新结算！");
                }
                break;
            case R.id.rl_user_ads:
                // The static flag is set before launching so the list opens in the mode that
                // returns a chosen address through onActivityResult.
                AddressListActivity.isShowType = true;
                Intent toAds = new Intent(ConfirmOneOrderActivity.this, AddressListActivity.class);
                startActivityForResult(toAds, 0);
                break;
            // num is an instance field reused as scratch space here. For example, a field showing
            // "3" gives num 3 and goodsNum 4, and et_mum only changes to 4 once changeNum handles
            // the pricing reply.
            case R.id.iv_add_num:
                // A cleared field counts as the number the order was last priced with.
                num = et_mum.getText().length() == 0 ? goodsNum : Integer.parseInt(et_mum.getText().toString());
                goodsNum = num + 1;
                updateProduct();
                break;
            case R.id.iv_del_num:
                num = et_mum.getText().length() == 0 ? goodsNum : Integer.parseInt(et_mum.getText().toString());
                // A field showing "1" is left alone, so the quantity never drops below 1. A field
                // showing "2" becomes goodsNum 1.
                if (num > 1) {
                    goodsNum = num - 1;
                    updateProduct();
                }
                break;
        }
    }

    private void getDefauleAds(RequestParams requestParams) {
        post("https://www.shop.example/ecmobile/?url=/address/info", requestParams, requestListener("https://www.shop.example/ecmobile/?url=/address/info"));
    }

    private void createOrder(RequestParams requestParams) {
        post("https://www.shop.example/ecmobile/?url=/create_order", requestParams, requestListener("https://www.shop.example/ecmobile/?url=/create_order"));
    }

    /*
     * 修改商品数量
     * */
    int num;
    /**
     * Posts to the pricing endpoint. Its reply is handled by changeNum.
     */
    private void searchOrder(RequestParams requestParams) {
        post("https://www.shop.example/ecmobile/?url=/change_order_amount", requestParams, requestListener("https://www.shop.example/ecmobile/?url=/change_order_amount"));
    }


    /**
     * Set from each pricing reply with optInt, so a reply without the key counts as 0 and asks for
     * no identity details.
     */
    private int is_duty_free = 0;

    /**
     * Sends the current address and goods list without user_id, unlike getProductMsg. The goods
     * list is a JSON-array string wrapping the single map, with rec_id sent as the literal text
     * null.
     */
    private void updateProduct() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("address_id", adsId);
        Map<String, String> map = new HashMap<String, String>();
        map.put("goods_count", goodsNum + "");
        map.put("goods_id", goods_id);
        map.put("rec_id", "null");
        map.put("postscript", et_content.getText().toString());
        requestParams.put("goods_list", "[" + MapToString.mapToString(map) + "]");
        searchOrder(requestParams);
    }

    /**
     * Builds the same goods list as updateProduct but adds user_id and, when they are non-empty,
     * the identity fields, then posts it to the order endpoint.
     */
    private void getProductMsg(String id_card, String real_name) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("address_id", adsId);
        requestParams.put("user_id", getUserId_2());
        if (!TextUtils.isEmpty(id_card)) {
            requestParams.put("id_card", id_card);
        }
        if (!TextUtils.isEmpty(real_name)) {
            requestParams.put("real_name", real_name);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("goods_count", goodsNum + "");
        map.put("goods_id", goods_id);
        map.put("rec_id", "null");
        map.put("postscript", et_content.getText().toString());
        requestParams.put("goods_list", "[" + MapToString.mapToString(map) + "]");

        createOrder(requestParams);
    }



    /**
     * Every request goes through RequestManager with this activity as the context.
     */
    protected void post(String url, RequestParams params, RequestListener l) {
        RequestManager.post(url, this, params, l);
    }

    /**
     * The captured url is compared with the three endpoint strings, so a reply is routed by where
     * it was sent rather than by anything in its body.
     */
    private RequestListener requestListener(final String url) {
        return new RequestListener() {
            @Override
            public void requestSuccess(String str) {
                Log.d("dddddd",str.toString());
                try {
                    JSONObject jo = new JSONObject(str);
                    JSONObject jostatus = jo.getJSONObject("status");
                    if (jostatus.getInt("succeed") == 1) {
                        if (url.equals("https://www.shop.example/ecmobile/?url=/address/info")) {
                            initAds(jo);
                        } else if (url.equals("https://www.shop.example/ecmobile/?url=/change_order_amount")) {
                            changeNum(jo);
                        } else if (url.equals("https://www.shop.example/ecmobile/?url=/create_order")) {
                            createOrder(jo);
                        }
                    } else {
                        // A failed address lookup is treated as having no default address and
                        // sends the user to pick or add one. Any other failure shows the server's
                        // error_desc.
                        if (url.equals("https://www.shop.example/ecmobile/?url=/address/info")) {
                            isAddress = true;
                            AddressListActivity.isShowType = true;
                            startActivity(AddressListActivity.class);
                        }else {
                            showShortToast(jostatus.getString("error_desc"));
                        }
                    }
                } catch (JSONException e) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked. The chosen address arrives as a SerializableMap under "map",
        // and its parts are joined without separators to form the address line.
        if (resultCode == 0 && data != null) {
            SerializableMap myMap = (SerializableMap) data.getExtras().get("map");
            Map<String, String> map = myMap.getMap();
            tv_u_name.setText(map.get("consignee"));
            tv_ads.setText(map.get("province_name") + map.get("city_name") + map.get("district_name") + map.get("address"));
            tv_tel.setText(map.get("mobile"));
            adsId = map.get("id");
            updateProduct();
        }
        // Runs even when nothing was returned, so backing out of the list with no address ever set
        // closes this screen.
        if (adsId.equals("")) {
            finish();
        }
    }

    private void initAds(JSONObject jo) throws JSONException {
        JSONObject jsonObject = jo.getJSONObject("data");
        tv_u_name.setText(jsonObject.getString("consignee"));
        tv_ads.setText(jsonObject.getString("province_name") + jsonObject.getString("city_name") + jsonObject.getString("district_name") + jsonObject.getString("address"));
        tv_tel.setText(jsonObject.getString("mobile"));
        adsId = jsonObject.getString("id");
        // An empty id from the server means no usable default address, so pricing is skipped and
        // the user is sent to add one.
        if (adsId.equals("")) {
            showLongToast("请添加收货地址");
            isAddress = true;
            AddressListActivity.isShowType = true;
            startActivity(AddressListActivity.class);
        } else {
            updateProduct();
        }
    }


    private void initProduct() {
        // The extra is expected to hold data.goods_basic with the product fields and
        // data.goods_img, whose first entry is loaded into iv_pic.
        productMsg = getIntent().getExtras().getString("productMsg");
        try {
            JSONObject jobj = new JSONObject(productMsg).getJSONObject("data");
            JSONObject jo = jobj.getJSONObject("goods_basic");
            goods_id = jo.getString("goods_id");
            tv_product_name.setText(jo.getString("goods_name"));
            tv_bussiness_name.setText(jo.getString("supplier_name"));
            tv_discount_price.setText(jo.getString("shop_price"));
            tv_brand.setText(jo.getString("brand_name"));
            tv_specifications.setText(jo.getString("goods_format"));
            et_mum.setText("1");
            orderName = jo.getString("supplier_name");
            ImageCacheManager.loadImage(jobj.getJSONArray("goods_img").get(0).toString(), ImageCacheManager.getImageListener(iv_pic, null, null));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void changeNum(JSONObject jo) throws JSONException {
        // The field is rewritten only after the server has priced the new count, so it shows what
        // was actually priced.
        et_mum.setText(goodsNum + "");
        JSONObject jsonObject = jo.getJSONObject("data");
        is_duty_free = jsonObject.optInt("is_duty_free");
        Log.d("result", "is_duty_free = " + is_duty_free);
        tv_all_price.setText("￥" + jsonObject.getString("order_amount"));
        toalMoney = jsonObject.getString("order_amount");
        // Any is_available value other than 0 allows submitting.
        if (jsonObject.getInt("is_available") == 0) {
            isCreate = false;
        } else {
            isCreate = true;
        }
        JSONArray jsonArray = jsonObject.getJSONArray("supllier");
        // Each entry overwrites the same three views, so the last supplier in the array is the one
        // shown. An empty array leaves the previous values in place.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            tv_ems_price.setText(jsonObject1.getString("supplier_shipping_fee")); // 运费
            tv_ems_name.setText(jsonObject1.getString("shipping_name")); //快递方式
            tv_p_money.setText("￥" + jsonObject1.getString("supplier_goods_amount")); // 商品总计
        }
    }

    /**
     * Hands the server's amount and order number, plus the supplier name kept in orderName, to the
     * payment screen, then finishes so that going back from payment does not return to this
     * screen.
     */
    private void createOrder(JSONObject jo) throws JSONException {
        JSONObject jsonObject = jo.getJSONObject("data");
        Bundle bundle = new Bundle();
        bundle.putString("order_amount", jsonObject.getString("order_amount"));
        bundle.putString("order_name", orderName);
        bundle.putString("order_sn", jsonObject.getString("order_sn"));
        startActivity(PayActivity.class, bundle);
        finish();
    }


}
