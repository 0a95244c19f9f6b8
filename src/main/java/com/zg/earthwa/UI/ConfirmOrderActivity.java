/*
 * Drives a checkout screen. Creation requests the user's default address, and a successful reply
 * fills the list header. If that reply carries an address id, the cart groups are read from the
 * intent and the server is asked for the order amount; that reply fills the list and decides
 * whether submitting is allowed. Submitting sends the goods list, plus ID card and name when
 * is_duty_free is set, to create the order, then opens the payment screen. All three requests
 * share one listener that dispatches on the URL. adsId, payList, isCreate and is_duty_free carry
 * state between the steps.
 */
package com.zg.earthwa.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zg.earthwa.Adapter.ConfirmOrderAdapter;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.customview.EditDialog;
import com.zg.earthwa.utils.MapToString;
import com.zg.earthwa.utils.SerializableMap;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.lv_business_order)
    ListView lv_business_order;
    @Bind(R.id.tv_all_price)
    TextView tv_all_price;

    /**
     * These header views are not bound by ButterKnife; init assigns them from the inflated header
     * layout, so they are null until init has run.
     */
    TextView tv_u_name;
    TextView tv_ads;
    TextView tv_tel;

    private ConfirmOrderAdapter confirmOrderAdapter;
    /**
     * Id of the chosen address, sent as address_id. It stays empty while no address is known, and
     * an empty value after the address flow closes the screen.
     */
    private String adsId = "";
    /**
     * Set from is_available in the amount reply; until that reply arrives it is false and
     * submitting only shows a toast.
     */
    private boolean isCreate = false;
    private String orderName = "";
    private int is_duty_free = 0;
    /**
     * Set when the user was sent to the address list for lack of a default address; onResume then
     * closes the screen if adsId is still empty.
     */
    private boolean isAddress = false;
    @Override
    protected int bindLayout() {
        return R.layout.activity_confirm_order;
    }
    /**
     * One map per supplier group, holding at least goods_brand, plist and postscript; getFee adds
     * the shipping and amount fields shown by the adapter.
     */
    private ArrayList<Map<String,Object>> payList = new ArrayList<>();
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

        RequestParams params = new RequestParams();
        params.put("user_id",getUserId_2());
        getDefauleAds(params);

        // init runs after the address request is queued and creates the header TextViews that
        // initAds and onActivityResult write into.
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adsId.equals("") && isAddress){
            finish();
        }
    }

    @OnClick({R.id.tv_comment})
    void onClick(View view){
        switch (view.getId()){
            case R.id.tv_comment://提交订单
                if(isCreate){
                    // Without duty, the order is created with empty ID strings, which
                    // getProductMsg then leaves out of the request.
                    if(is_duty_free == 0) {
                        getProductMsg(getPostStr(), "", "");
                    }else{
                        EditDialog editDialog = new EditDialog(this);
                        editDialog.setText("输入身份信息","请输入身份证","请输入姓名");
                        editDialog.setOnOffClickListener(new EditDialog.OnOffClickListener() {
                            @Override
                            public void onOffClick(View v) {

                            }
                        });
                        editDialog.setOnOKClickListener(new EditDialog.OnOKClickListener() {
                            @Override
                            public void onOkClick(String msg_1, String msg_2) {
                                // If either dialog field is empty, no order request is sent.
                                if(!TextUtils.isEmpty(msg_1) && !TextUtils.isEmpty(msg_2) ){
                                    getProductMsg(getPostStr(), msg_1, msg_2);
                                }
                            }
                        });
                        editDialog.show();
                    }
                }else{
                    showShortToast("有不可送达商品请重新结算！");
                }
                break;
        }
    }
    /**
     * Builds the goods_list body: one serialized map per group, joined by commas, while rebuilding
     * orderName from each group's goods_brand. For a group with products 5 (count 1) and 7 (count
     * 2), goods_id is "5,7," and goods_count is "1,2,", each with a trailing comma. An empty
     * payList yields "", which callers send as "[]".
     */
    private String getPostStr() {
        String str = "";
        orderName = "";
        for(int j = 0;j < payList.size();j++) {
            orderName+=payList.get(j).get("goods_brand").toString();
            String goods_count = "";
            String goods_id = "";
            String rec_id = "";
            String postscript = "";
            // plist is expected to be an ArrayList of string maps; any other type fails this cast.
            ArrayList<Map<String, String>> plist = (ArrayList<Map<String, String>>) payList.get(j).get("plist");
            for (int i = 0; i < plist.size(); i++) {
                goods_count += (plist.get(i).get("goods_number")) + ",";
                goods_id += (plist.get(i).get("goods_id")) + ",";
                rec_id += (plist.get(i).get("rec_id")) + ",";
                // The group's postscript is repeated once per product, so its entry count matches
                // goods_id.
                postscript += (payList.get(j).get("postscript")) + ",";
            }
            Map<String,String> map = new HashMap<>();
            map.put("goods_count",goods_count);
            map.put("goods_id",goods_id);
            map.put("rec_id",rec_id);
            map.put("postscript",postscript);
            // The first map gets no leading comma, so the result reads as array elements once
            // callers add the brackets.
            if (str.equals("")) {
                str = MapToString.mapToString(map);
            } else {
                String json = MapToString.mapToString(map);
                str = str + "," + json;
            }
        }
        return str;
    }
    private void init(){
        View view = LayoutInflater.from(this).inflate(R.layout.confirm_order_header,null);


        tv_u_name = (TextView) view.findViewById(R.id.tv_u_name);
        tv_ads = (TextView) view.findViewById(R.id.tv_ads);
        tv_tel = (TextView) view.findViewById(R.id.tv_tel);
        // The header is added here, before getFee later calls setAdapter.
        lv_business_order.addHeaderView(view);

        // Tapping the header opens the address list for a result, with the static selection flag
        // set first.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressListActivity.isShowType = true;
                Intent intent = new Intent(ConfirmOrderActivity.this,AddressListActivity.class);
                startActivityForResult(intent, 0);
            }
        });


    }

    private void initData() {
        // Takes element 0 of the "list" extra as the whole group list. The intent must carry
        // extras with a non-empty "list".
        payList = (ArrayList<Map<String,Object>> )getIntent().getExtras().getParcelableArrayList("list").get(0);
        // The first amount request uses the adsId that initAds has just stored.
        getSearchOrder(getPostStr());

    }
    private void getProductMsg(String str, String msg_1, String msg_2) {
        RequestParams params = new RequestParams();
        params.put("address_id",adsId);
        params.put("user_id",getUserId_2());

        if(!TextUtils.isEmpty(msg_1)) {
            params.put("id_card", msg_1);
        }
        if(!TextUtils.isEmpty(msg_2)) {
            params.put("real_name", msg_2);
        }
        // Brackets wrap the comma-joined maps, so the server receives an array.
        params.put("goods_list","["+str+"]");
        Log.d("dddddd",str);
        createOrder(params);
    }

    private void getSearchOrder(String str) {
        RequestParams params = new RequestParams();
        params.put("address_id",adsId);
        params.put("user_id",getUserId_2());
        params.put("goods_list","["+str+"]");
        Log.d("dddddd",str);
        searchOrder(params);
    }

    private void getDefauleAds(RequestParams params){
        post("https://www.mall.example/ecmobile/?url=/address/info",params,requestListener("https://www.mall.example/ecmobile/?url=/address/info"));
    }
    private void createOrder(RequestParams params){
        post("https://www.mall.example/ecmobile/?url=/create_order",params,requestListener("https://www.mall.example/ecmobile/?url=/create_order"));
    }

    private void searchOrder(RequestParams params){
        post("https://www.mall.example/ecmobile/?url=/change_order_amount",params,requestListener("https://www.mall.example/ecmobile/?url=/change_order_amount"));
    }
    protected void post(String url, RequestParams params, RequestListener requestListener) {
        Log.d("result", "url = >" + url);
        RequestManager.post(url, this, params, requestListener);
    }
    /**
     * The captured url picks the handler for a reply whose status.succeed is 1. A failed address
     * request instead sends the user to the address list, and any other failure shows error_desc.
     * JSON errors are only printed, leaving the screen as it was.
     */
    private RequestListener requestListener(final String url){
        return new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                Log.d("dddddd", response + "    ====> url = " + url);
                try {
                    JSONObject jo = new JSONObject(response);
                    JSONObject jostatus = jo.getJSONObject("status");
                    if (jostatus.getInt("succeed") == 1) {
                        if (url.equals("https://www.mall.example/ecmobile/?url=/address/info")) {
                            initAds(jo);
                        }else if(url.equals("https://www.mall.example/ecmobile/?url=/create_order")){
                            // This is the JSONObject overload, which opens payment; the
                            // RequestParams overload sends the request.
                            createOrder(jo);
                        }else if(url.equals("https://www.mall.example/ecmobile/?url=/change_order_amount")){
                            getFee(jo);
                        }
                    }else{
                        if (url.equals("https://www.mall.example/ecmobile/?url=/address/info")) {
                            isAddress = true;
                            AddressListActivity.isShowType = true;
                            startActivity(AddressListActivity.class);
                        }else {
                            showShortToast(jostatus.getString("error_desc"));
                        }
                    }
                }catch (JSONException e){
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with code 0 and data is read. The returned map refills the header,
        // replaces adsId, and triggers a new amount request for that address.
        if(resultCode == 0 && data!= null){
            SerializableMap serializableMap = (SerializableMap) data.getExtras().get("map");
            Map<String,String> map = serializableMap.getMap();
            tv_u_name.setText(map.get("consignee"));
            tv_ads.setText(map.get("province_name")+map.get("city_name")+map.get("district_name")+map.get("address"));
            tv_tel.setText(map.get("mobile"));
            adsId = map.get("id");
            getSearchOrder(getPostStr());
        }
        // Runs whether or not a result was read, so returning without any address closes the
        // screen.
        if(adsId.equals("")){
            finish();
        }
    }

    private void initAds(JSONObject jo) throws JSONException {
        JSONObject jsonObject = jo.getJSONObject("data");
        tv_u_name.setText(jsonObject.getString("consignee"));
        tv_ads.setText(jsonObject.getString("province_name") + jsonObject.getString("city_name") + jsonObject.getString("district_name") + jsonObject.getString("address"));
        tv_tel.setText(jsonObject.getString("mobile"));
        adsId = jsonObject.getString("id");
        // An empty id in a successful reply is handled like having no default address.
        if(adsId.equals("")){
            isAddress = true;
            AddressListActivity.isShowType = true;
            startActivity(AddressListActivity.class);
        }else{
            // The cart is loaded and priced only once an address id is known.
            initData();
        }
    }
    private void getFee(JSONObject jo) throws JSONException {
        JSONObject jsonObject = jo.getJSONObject("data");
        tv_all_price.setText("￥"+jsonObject.getString("order_amount"));
        // is_available 0 blocks submission; any other value allows it.
        if(jsonObject.getInt("is_available") == 0){
            isCreate = false;
        }else{
            isCreate = true;
        }
        // optInt yields 0 when the key is missing, so no ID prompt is shown then.
        is_duty_free = jsonObject.optInt("is_duty_free");
        Log.d("result","is_duty_free = "+is_duty_free);

        JSONArray jsonArray = jsonObject.getJSONArray("supllier");
        // Entry i updates group i, so the supplier array must follow payList's order and be no
        // longer than it. Each group's postscript is reset to a single space.
        for(int i = 0;i<jsonArray.length();i++) {
            JSONObject jsonObject_1 = jsonArray.getJSONObject(i);
            payList.get(i).put("shipping_name",jsonObject_1.getString("shipping_name"));
            payList.get(i).put("supplier_shipping_fee", jsonObject_1.getString("supplier_shipping_fee"));
            payList.get(i).put("supplier_goods_amount", jsonObject_1.getString("supplier_goods_amount"));
            payList.get(i).put("postscript"," ");
        }
        // A new adapter is built on every amount reply, so changing the address rebuilds the list.
        confirmOrderAdapter = new ConfirmOrderAdapter(this,payList);
        lv_business_order.setAdapter(confirmOrderAdapter);

    }
    /**
     * Passes the amount and order number from the reply, with orderName from the last getPostStr,
     * then finishes so that Back does not return to this screen.
     */
    private void createOrder(JSONObject jo) throws JSONException {
        JSONObject jsonObject = jo.getJSONObject("data");
        Bundle bundle = new Bundle();
        bundle.putString("order_amount",jsonObject.getString("order_amount"));
        bundle.putString("order_name",orderName);
        bundle.putString("order_sn",jsonObject.getString("order_sn"));
        startActivity(PayActivity.class,bundle);
        finish();
    }
}
