/*
 * Shows a product's rich-text description in a tab of the product detail screen. The request is
 * sent in onCreate, once per fragment instance, while the text view exists only while a view is
 * built. For that reason the raw reply is kept in jsonStr and applied again whenever a new view is
 * created.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zg.earthwa.BaseFragment;
import com.zg.earthwa.R;
import com.zg.earthwa.volley.RequestListener;
import com.zg.earthwa.volley.RequestManager;
import com.zg.earthwa.volley.RequestParams;

import org.json.JSONObject;

/**
 * 商品详情的图文标签
 */
public class PicTxtFragment extends BaseFragment {

    private TextView tv_context;

    private String jsonStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestParams params = new RequestParams();
        // The hosting activity must carry a "good_id" extra, which is sent under the key
        // "goods_id".
        params.put("goods_id", getActivity().getIntent().getExtras().getString("good_id"));
        RequestManager.post("https://www.shop.example/ecmobile/?url=/goods_desc", this, params, requestListener());
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_pic_txt;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState, View view) {
        tv_context = (TextView) view.findViewById(R.id.tv_context);
        // A reply that arrived before this view existed, or one kept from an earlier view, is
        // applied here without a new request.
        if (!"".equals(jsonStr)) {
            initData(jsonStr);
        }
    }

    private RequestListener requestListener() {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                // If the view is not built yet, tv_context is null and initData's catch only logs
                // the failure. The saved jsonStr is then applied by bindUIValue.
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
                // Html.fromHtml turns the goods_desc markup into styled text for the TextView.
                tv_context.setText(Html.fromHtml(jo.getJSONObject("data").getString("goods_desc")));
            } else {
                showShortToast(getActivity(), jostatus.getString("error_desc"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
