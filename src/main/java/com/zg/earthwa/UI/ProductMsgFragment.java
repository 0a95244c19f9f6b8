/*
 * Shows one product's attribute fields in six text views: license, standard, barcode, warranty
 * period, net weight and ingredients. onCreate sends the request using the good_id extra of the
 * host activity's intent, before the views are looked up. The raw reply is kept in jsonStr so that
 * bindUIValue can fill the views if the reply came first. initData fills the six views when
 * status.succeed is 1 and otherwise shows the server's error_desc in a toast.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zg.earthwa.BaseFragment;
import com.zg.earthwa.R;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import org.json.JSONObject;

public class ProductMsgFragment extends BaseFragment {

    private TextView tv_license, tv_standard, tv_barcode,
            tv_warranty_period, tv_net_weight, tv_ingredients;

    /**
     * Stays empty until a reply arrives. bindUIValue uses the empty string to tell whether there
     * is a reply to replay.
     */
    private String jsonStr="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestParams params=new RequestParams();
        // good_id is the key ProductListActivity puts in the bundle when it opens
        // ProductDetailsActivity.
        params.put("goods_id", getActivity().getIntent().getExtras().getString("good_id"));
        getProductAttr(params);
    }

    @Override
    protected int bindLayout() {
        return R.layout.fargment_product_msg;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState, View view) {
        tv_license= (TextView) view.findViewById(R.id.tv_license);
        tv_standard= (TextView) view.findViewById(R.id.tv_standard);
        tv_barcode= (TextView) view.findViewById(R.id.tv_barcode);
        tv_warranty_period= (TextView) view.findViewById(R.id.tv_warranty_period);
        tv_net_weight= (TextView) view.findViewById(R.id.tv_net_weight);
        tv_ingredients= (TextView) view.findViewById(R.id.tv_ingredients);

        // The response may have arrived before the views existed
        if (!"".equals(jsonStr)){
            initData(jsonStr);
        }
    }

    private void getProductAttr(RequestParams params){
        String url = "https://www.mall.example/ecmobile/?url=/goods_attr";
        post(url, params, requestListener());
    }

    protected void post(String url,com.zg.earthwa.volley.RequestParams params,RequestListener requestListener){
        RequestManager.post(url,this,params,requestListener);
    }

    private RequestListener requestListener() {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.d("ddddddd",json);
                // initData runs before jsonStr is stored. If the views are not looked up yet, the
                // setText calls throw and initData's catch absorbs it. The stored jsonStr then
                // lets bindUIValue fill the views later.
                initData(json);

                jsonStr=json;
            }

            @Override
            public void requestError(VolleyError e) {
                showShortToast(getActivity(), "网络连接失败");
                e.printStackTrace();
            }
        };
    }

    /**
     * A parse failure or missing key is printed and stops at that point. Views set before it keep
     * their new text, and the rest keep their previous text.
     */
    private void initData(String json){
        try {
            JSONObject jo=new JSONObject(json);
            JSONObject jostatus=jo.getJSONObject("status");
            if(jostatus.getInt("succeed")==1){
                jo=jo.getJSONObject("data");
                tv_license.setText(jo.getString("g_license"));
                tv_standard.setText(jo.getString("g_standard"));
                tv_barcode.setText(jo.getString("g_barcode"));
                tv_warranty_period.setText(jo.getString("g_warranty_period"));
                tv_net_weight.setText(jo.getString("g_net_weight"));
                tv_ingredients.setText(jo.getString("g_ingredients"));
            }else {
                showShortToast(getActivity(), jostatus.getString("error_desc"));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }



}
