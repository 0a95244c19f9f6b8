/*
 * Shows a product's supplier name and licence image in a tab of the product detail screen, fetched
 * from the goods_supplier endpoint. The request is sent once from onCreate, and the raw reply is
 * kept in jsonStr so that each newly created view can be filled from it.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zg.earthwa.BaseFragment;
import com.zg.earthwa.R;
import com.zg.earthwa.volley.ImageCacheManager;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import org.json.JSONObject;

/**
 * 商品详情的商家资质标签
 */
public class ProductBusinessFragment extends BaseFragment {

    private TextView tv_supplier_name;
    private ImageView iv_license;

    private String jsonStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestParams params = new RequestParams();
        // Reads the hosting activity's "good_id" extra and sends it as "goods_id", so that
        // activity must have been started with it.
        params.put("goods_id", getActivity().getIntent().getExtras().getString("good_id"));
        RequestManager.post("https://www.shop.example/ecmobile/?url=/goods_supplier", this, params, requestListener());
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_product_business;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState, View view) {
        tv_supplier_name = (TextView) view.findViewById(R.id.tv_supplier_name);
        iv_license = (ImageView) view.findViewById(R.id.iv_license);
        // Applies a reply received earlier, either before the first view existed or for a view
        // created again later, without asking the server again.
        if (!"".equals(jsonStr)) {
            initData(jsonStr);
        }
    }

    private RequestListener requestListener() {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                // initData runs before the reply is stored. When the views do not exist yet, the
                // null view throws inside initData's try and is only logged, and bindUIValue fills
                // them later.
                initData(json);
                jsonStr = json;
            }

            @Override
            public void requestError(VolleyError e) {
                showShortToast(getActivity(), "网络连接失败");
                e.printStackTrace();
            }
        };
    }

    private void initData(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject jostatus = jo.getJSONObject("status");
            if (jostatus.getInt("succeed") == 1) {
                // jo is reused for the data object. A missing supplier_name throws before either
                // view is set, while a missing license still leaves the name shown.
                jo = jo.getJSONObject("data");
                tv_supplier_name.setText(jo.getString("supplier_name"));
                // license is taken as the image URL that ImageCacheManager loads into iv_license.
                ImageCacheManager.loadImage(jo.getString("license"), ImageCacheManager.getImageListener(iv_license, null, null));
            } else {
                showShortToast(getActivity(), jostatus.getString("error_desc"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
